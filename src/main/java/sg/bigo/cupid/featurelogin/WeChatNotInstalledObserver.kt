package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils

/**
 * Only code 3002 shows the not-installed toast; null and other codes are ignored.
 */
class WeChatNotInstalledObserver(private val activity: LoginActivity) : Observer<Int> {

    override fun onChanged(result: Int?) {
        AppMethodBeat.i(44030)
        result?.run {
            if (this == 3002) {
                ToastUtils.showToast(activity.getString(R.string.login_not_install_wechat))
            }
        }
        AppMethodBeat.o(44030)
    }
}
