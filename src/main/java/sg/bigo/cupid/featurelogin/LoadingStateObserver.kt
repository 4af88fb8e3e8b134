/*
 * Turns a nullable Boolean loading flag into showing or hiding a progress dialog. The dialog
 * belongs either to a LoginActivity or to the activity that hosts a ThirdLoginFragment. Each
 * public constructor sets exactly one of host and fragment, and onChanged switches to the fragment
 * variant when host is null.
 */
package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.ui.BaseActivity

class LoadingStateObserver private constructor(private val host: LoginActivity?, private val fragment: ThirdLoginFragment?) : Observer<Any> {
    constructor(activity: LoginActivity) : this(activity, null)

    /** The same handling on the third-party login panel (ThirdLoginFragment). */
    constructor(fragment: ThirdLoginFragment) : this(null, fragment)

    override fun onChanged(result: Any?) {
        // A null host means the fragment constructor was used, so fragment is non-null here and
        // the !! cannot throw.
        val activity = host ?: return onChanged(fragment!!, result)
        AppMethodBeat.i(44032)
        (result as Boolean?)?.also {
            if (!it) {
                activity.hideProgress()
            } else {
                activity.showProgress(R.string.login_process_loading)
            }
        }
        AppMethodBeat.o(44032)
    }

    private fun onChanged(fragment: ThirdLoginFragment, result: Any?) {
        val loading = result as Boolean?
        AppMethodBeat.i(44109)
        loading?.let {
            if (it) {
                (fragment.activity as? BaseActivity)?.showProgress(R.string.login_process_loading)
            } else {
                (fragment.activity as? BaseActivity)?.hideProgress() ?: return AppMethodBeat.o(44109)
            }
        }
        AppMethodBeat.o(44109)
    }
}
