package sg.bigo.cupid.featureroom.cupidroom.applymic

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData

/** The owner's apply dialog: the tab it shows (0 the wait list, 1 online users, 2 users once on a mic, 3 friends). */
class ApplyMicDialogViewModel : BaseViewModel() {

    val tab = SafeLiveData<Int>()

    fun setTab(index: Int) {
        tab.value = index
    }
}
