package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.ui.BaseActivity

class LoadingStateObserver(private val fragment: ThirdLoginFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        AppMethodBeat.i(44109)
        // Null is ignored, and both branches need a BaseActivity host; otherwise nothing is shown
        // or hidden.
        t?.let {
            if (it) {
                (fragment.activity as? BaseActivity)?.showProgress(R.string.login_process_loading)
            } else {
                (fragment.activity as? BaseActivity)?.hideProgress() ?: return AppMethodBeat.o(44109)
            }
        }
        AppMethodBeat.o(44109)
    }
}
