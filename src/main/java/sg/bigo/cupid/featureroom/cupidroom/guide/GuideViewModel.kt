/*
 * Ties this view model to EventCenter for its lifetime: it subscribes in onCreate and unsubscribes
 * in onDestroy before the base class teardown runs.
 */
package sg.bigo.cupid.featureroom.cupidroom.guide

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.serviceroomapi.EventCenter

class GuideViewModel : BaseViewModel() {

    override fun onCreate() {
        AppMethodBeat.i(38484)
        EventCenter.subscribe(this)
        AppMethodBeat.o(38484)
    }

    override fun onDestroy() {
        AppMethodBeat.i(38485)
        EventCenter.unSubscribe(this)
        super.onDestroy()
        AppMethodBeat.o(38485)
    }
}
