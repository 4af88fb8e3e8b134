/*
 * Zero-argument factory that creates a new ThirdLoginFragment and stores it in the activity's
 * thirdLoginFragment field. It returns that same instance, so each call replaces the stored
 * fragment.
 */
package sg.bigo.cupid.featurelogin.activity

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.jvm.internal.Lambda
import sg.bigo.cupid.featurelogin.ThirdLoginFragment

internal class ThirdLoginFragmentFactory(private val activity: PinCodeLoginActivity) :
    Lambda<ThirdLoginFragment>(0), () -> ThirdLoginFragment {

    override fun invoke(): ThirdLoginFragment {
        AppMethodBeat.i(44184)
        activity.thirdLoginFragment = ThirdLoginFragment()
        val thirdLoginFragment = activity.thirdLoginFragment as ThirdLoginFragment
        AppMethodBeat.o(44184)
        return thirdLoginFragment
    }
}
