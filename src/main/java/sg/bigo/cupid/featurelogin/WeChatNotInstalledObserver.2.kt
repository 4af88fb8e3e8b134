package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils

class WeChatNotInstalledObserver(private val fragment: ThirdLoginFragment) : Observer<Int> {
    override fun onChanged(t: Int?) {
        AppMethodBeat.i(44106)
        // Only 3002 shows a toast; every other value, including null, is ignored.
        when (t) {
            3002 -> {
                ToastUtils.show(fragment.getString(R.string.login_not_install_wechat))
            }
        }
        AppMethodBeat.o(44106)
    }
}
