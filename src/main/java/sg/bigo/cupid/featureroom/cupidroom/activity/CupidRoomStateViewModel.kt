package sg.bigo.cupid.featureroom.cupidroom.activity

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData

/**
 * The room screen's state that every room fragment watches (one instance per room activity).
 */
class CupidRoomStateViewModel : BaseViewModel() {

    /** true once the room is left or ended: the fragments run their room-finish work. */
    val roomFinished = SafeLiveData<Boolean>()
}
