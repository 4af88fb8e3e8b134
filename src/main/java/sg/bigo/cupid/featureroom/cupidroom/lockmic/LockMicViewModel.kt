/*
 * Tracks whether one mic seat, keyed by mUserMicInfo, is locked, and toggles that lock.
 * updateUserMicInfo picks the seat and reads its state from roomEntity.micInfos into mIsLock.
 * Between onCreate and onDestroy the model is subscribed to EventCenter, so onMicInfoChange keeps
 * mIsLock current from pushed seat maps. lockMicOp reads the current state, asks MicMuteApi for
 * the opposite one and sends a click stat. updateUserMicInfo must run first, because a null seat
 * key makes lockMicOp do nothing.
 */
package sg.bigo.cupid.featureroom.cupidroom.lockmic

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.EMicState
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class LockMicViewModel : BaseViewModel(), IMicInfoCallback {

    /**
     * Holds null when the seat has no entry in micInfos, since updateUserMicInfo stores
     * getMicIsLock's nullable result as is.
     */
    val mIsLock: SafeLiveData<Boolean> = SafeLiveData()

    /**
     * Seat key used for every micInfos lookup; stays null until updateUserMicInfo sets it.
     */
    var mUserMicInfo: Short? = null

    override fun onCreate() {
        AppMethodBeat.i(38851)
        EventCenter.subscribe(this)
        AppMethodBeat.o(38851)
    }

    override fun onDestroy() {
        AppMethodBeat.i(38852)
        super.onDestroy()
        EventCenter.unSubscribe(this)
        AppMethodBeat.o(38852)
    }

    fun updateUserMicInfo(userMicInfo: Short?) {
        AppMethodBeat.i(38853)
        mUserMicInfo = userMicInfo
        mIsLock.value = getMicIsLock()
        AppMethodBeat.o(38853)
    }

    /**
     * Null when the seat has no entry, true only for MIC_LOCK, and false for any other state.
     */
    fun getMicIsLock(): Boolean? {
        AppMethodBeat.i(38854)
        val info = roomEntity.micInfos[mUserMicInfo]
        val locked = info?.let { it.micState == EMicState.MIC_LOCK }
        AppMethodBeat.o(38854)
        return locked
    }

    /**
     * Uses the same seat lookup as getMicIsLock and returns null when the seat has no entry.
     */
    fun isOnMic(): Boolean? {
        AppMethodBeat.i(38855)
        val info = roomEntity.micInfos[mUserMicInfo]
        val onMic = info?.isOnMic()
        AppMethodBeat.o(38855)
        return onMic
    }

    fun lockMicOp() {
        AppMethodBeat.i(38856)
        viewModelScope.launch {
            AppMethodBeat.i(38848)
            // A null lock state means the seat is unknown, so nothing is sent or reported; inside
            // apply, this is the current lock state.
            getMicIsLock()?.apply {
                Log.i(TAG, "lockMicOp info$this")
                mUserMicInfo?.let {
                    ServiceLocator.getInstance(MicMuteApi::class.java)
                        .setMicMuteType(it, if (this) EMicMuteType.MIC_SEAT_UNLOCK else EMicMuteType.MIC_SEAT_LOCK)
                    reportLockMicOpEvent(this@LockMicViewModel, this)
                }
            }
            AppMethodBeat.o(38848)
        }
        AppMethodBeat.o(38856)
    }

    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        AppMethodBeat.i(38857)
        mutableMap[mUserMicInfo]?.apply {
            val lock = this.micState == EMicState.MIC_LOCK
            // Posts only on a real change; a seat missing from the pushed map leaves mIsLock as it
            // was.
            if (mIsLock.value != lock) {
                mIsLock.value = lock
            }
        }
        AppMethodBeat.o(38857)
    }

    companion object{
        private const val TAG = "LockMicViewModel"

        // lock is the state before the operation, so a locked seat reports an unlock
        private fun reportLockMicOpEvent(cupidLockMicViewModel: LockMicViewModel, lock: Boolean) {
            AppMethodBeat.i(38860)
            if (lock)
                RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MIC_ACTION_UNLOCK_DIALOG_UNLOCK.StatBuilder(
                    roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
            else
                RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MIC_ACTION_DIALOG_LOCK.StatBuilder(
                    roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
            AppMethodBeat.o(38860)
        }
    }
}
