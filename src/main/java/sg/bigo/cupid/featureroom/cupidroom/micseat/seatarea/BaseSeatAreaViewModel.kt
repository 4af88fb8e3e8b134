package sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.context.Background
import sg.bigo.cupid.common.context.IBackgroundCallback
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.EMicState
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinfo.MicInfoListener
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.log.Log

/**
 * The seats of a room's seat area: from the room service's mic info it tells the seat area which
 * user takes or leaves which seat, and each seat's mic, lock, video and owner permission. The
 * owner's seat (10000) shows the room's owner once the room is logged in to.
 */
abstract class BaseSeatAreaViewModel : BaseViewModel(), IJoinRoomCallback, IMicInfoCallback, MicInfoListener,
    IBackgroundCallback {

    companion object {
        val TAG = getRoomUILogTAG("BaseSeatAreaViewModel")
        private const val OWNER_SEAT: Short = 10000
    }

    class MicEvent(val index: Short, val micEntity: MicEntity)
    class MuteEvent(val index: Short, val isMute: Boolean)
    class LockEvent(val index: Short, val isLock: Boolean)
    class MuteVideoEvent(val index: Short, val isMuteVideo: Boolean)
    class PermissionEvent(val index: Short, val hasOwnerPermission: Boolean)

    /** True once the room is logged in to: the owner's seat shows the owner; */
    val ownerJoinData = SafeLiveData<Boolean>()
    /** true when it is logged in to again (the owner's seat is shown anew). */
    val ownerRejoinData = SafeLiveData<Boolean>()
    val micJoinData = SafeLiveData<MicEvent>()
    val micLeaveData = SafeLiveData<MicEvent>()
    val muteData = SafeLiveData<MuteEvent>()
    val lockData = SafeLiveData<LockEvent>()
    val muteVideoData = SafeLiveData<MuteVideoEvent>()
    val permissionData = SafeLiveData<PermissionEvent>()

    /** The seats as the area shows them, by index. */
    private val seats = mutableMapOf<Short, MicEntity>()
    private var loggedIn = false

    init {
        EventCenter.subscribe(this)
        Background.registerCallback(this)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        if (resCode != 0) {
            return
        }
        if (loggedIn) ownerRejoinData.value = true else ownerJoinData.value = true
        loggedIn = true
        roomService.pullMicInfo(this)
        onActive()
    }

    override fun onLoginMedia(resCode: Int) {
    }

    /** The seats the room service pulled or changed: each seat compared with what is shown. */
    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        viewModelScope.launch {
            for ((index, micEntity) in mutableMap) {
                updateSeat(index, micEntity)
            }
        }
    }

    override fun onUserJoinMic(micEntity: MicEntity) {
        updateSeat(micEntity.micIndex, micEntity)
    }

    override fun onUserLeaveMic(micEntity: MicEntity) {
        updateSeat(micEntity.micIndex, micEntity.copy().apply { reset() })
    }

    private fun updateSeat(index: Short, micEntity: MicEntity) {
        val shown = seats[index]
        seats[index] = micEntity
        // A seat counts as open until the server tells it locked.
        val isLock = micEntity.micState == EMicState.MIC_LOCK
        if ((shown?.micState == EMicState.MIC_LOCK) != isLock) {
            lockData.value = LockEvent(index, isLock)
        }
        // The owner's seat always shows the owner (ownerJoinData); its mic state still follows.
        if (index != OWNER_SEAT) {
            if (shown != null && shown.isOnMic() && shown.uid != micEntity.uid) {
                micLeaveData.value = MicEvent(index, shown)
            }
            if (micEntity.isOnMic() && shown?.uid != micEntity.uid) {
                Log.i(TAG, "seat $index taken by ${micEntity.uid}")
                micJoinData.value = MicEvent(index, micEntity)
            }
        }
        if (micEntity.isOnMic() && (shown == null || shown.uid != micEntity.uid || shown.micOpen != micEntity.micOpen)) {
            muteData.value = MuteEvent(index, !micEntity.micOpen)
        }
    }

    /** The area is shown for a logged-in room. */
    open fun onActive() {
    }

    /** The area is let go (the room finished). */
    open fun onInactive() {
    }

    open fun onBack2foreground() {
    }

    open fun onFore2background() {
    }

    override fun onForeground() {
        onBack2foreground()
    }

    override fun onBackground() {
        onFore2background()
    }

    fun release() {
        EventCenter.unSubscribe(this)
        Background.removeCallback(this)
        seats.clear()
        onInactive()
    }
}
