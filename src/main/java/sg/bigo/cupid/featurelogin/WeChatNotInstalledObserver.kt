/*
 * Shows a "WeChat not installed" toast when the observed code equals 3002, on whichever host built
 * the observer. Null and every other value are ignored. The activity path uses showToast with the
 * activity's string, and the fragment path uses show with the fragment's string.
 */
package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils

class WeChatNotInstalledObserver private constructor(private val host: LoginActivity?, private val fragment: ThirdLoginFragment?) : Observer<Int> {
    constructor(activity: LoginActivity) : this(activity, null)

    /** The same handling on the third-party login panel (ThirdLoginFragment). */
    constructor(fragment: ThirdLoginFragment) : this(null, fragment)

    override fun onChanged(result: Int?) {
        val activity = host ?: return onChanged(fragment!!, result)
        AppMethodBeat.i(44030)
        // For example, 3002 shows the toast while null skips the block entirely.
        result?.run {
            if (this == 3002) {
                ToastUtils.showToast(activity.getString(R.string.login_not_install_wechat))
            }
        }
        AppMethodBeat.o(44030)
    }

    private fun onChanged(fragment: ThirdLoginFragment, t: Int?) {
        AppMethodBeat.i(44106)
        // A null t matches no branch, so nothing is shown.
        when (t) {
            3002 -> {
                ToastUtils.show(fragment.getString(R.string.login_not_install_wechat))
            }
        }
        AppMethodBeat.o(44106)
    }
}
