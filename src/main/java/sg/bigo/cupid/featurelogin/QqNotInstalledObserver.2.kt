package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils

class QqNotInstalledObserver(private val fragment: ThirdLoginFragment) : Observer<Int> {
    override fun onChanged(t: Int?) {
        AppMethodBeat.i(44107)
        // Only 3002 shows a toast; every other value, including null, is ignored.
        when (t) {
            3002 -> {
                ToastUtils.show(fragment.getString(R.string.login_not_install_qq))
            }
        }
        AppMethodBeat.o(44107)
    }
}
