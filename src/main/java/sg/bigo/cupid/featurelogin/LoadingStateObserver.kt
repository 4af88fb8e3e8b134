package sg.bigo.cupid.featurelogin

import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat

class LoadingStateObserver(private val activity: LoginActivity) : Observer<Any> {

    override fun onChanged(result: Any?) {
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
}
