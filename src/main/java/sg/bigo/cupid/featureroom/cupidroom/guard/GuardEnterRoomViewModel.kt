/*
 * Receives guard-enter-room pushes and room secrecy changes from the room service and republishes
 * them as LiveData for the UI. onCreate registers the push handler, the broadcast callback and the
 * EventCenter subscription, and onDestroy removes all three, so their lifetimes match the view
 * model's. Each incoming event passes a filter first: pushes arriving while the app is in the
 * background are discarded, and secrecy changes arriving outside a business room are logged and
 * ignored.
 */
package sg.bigo.cupid.featureroom.cupidroom.guard

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.AppContext
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.guard.IGuardEnterRoomCallback
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class GuardEnterRoomViewModel : BaseViewModel(), IGuardEnterRoomCallback, RoomSecretChange {


    companion object {
        const val TAG = "GuardEnterRoomViewModel"
    }

    /**
     * Emits one entity for each accepted push; observers see only the latest value.
     */
    val mGuardEnterRoomEntity = SafeLiveData<GuardEnterRoomEntity>()

    var mRoomTypeChangeLD = SafeLiveData<ESecretType>()

    override fun onCreate() {
        AppMethodBeat.i(38460)
        // These three registrations must stay paired with the removals in onDestroy, or callbacks
        // would outlive this view model.
        ServiceLocator.getInstance(IRoomService::class.java).regGuardEnterRoomPushHandler()
        ServiceLocator.getInstance(IRoomService::class.java).registerGuardEnterRoomBroadcast(this)
        EventCenter.subscribe(this)
        AppMethodBeat.o(38460)
    }

    override fun onDestroy() {
        AppMethodBeat.i(38461)
        super.onDestroy()
        ServiceLocator.getInstance(IRoomService::class.java).unRegGuardEnterRoomPushHandler()
        ServiceLocator.getInstance(IRoomService::class.java).removeGuardEnterRoomBroadcast(this)
        EventCenter.unSubscribe(this)
        AppMethodBeat.o(38461)
    }

    override fun onGuardEnterRoom(user: UserBasicInfo, guard: UserBasicInfo) {
        AppMethodBeat.i(38462)
        // dropped while the app is in the background
        if (!AppContext.isForeground()) {
            AppMethodBeat.o(38462)
            return
        }
        // Builds a fresh entity from both users, so each accepted push yields a new value even if
        // the same pair repeats.
        mGuardEnterRoomEntity.value = GuardEnterRoomEntity(user, guard)
        AppMethodBeat.o(38462)
    }

    override fun onRoomSecretChange(roomSecretType: ESecretType) {
        AppMethodBeat.i(38463)
        Log.i(TAG, "onRoomSecretChange roomSecretType: $roomSecretType")
        // Checked on each call, so a change that arrives after the user leaves the business room
        // never reaches mRoomTypeChangeLD.
        if (!roomService.isInBizRoom()) {
            Log.e(TAG, "onRoomSecretChange, not in biz room, do not process")
            AppMethodBeat.o(38463)
            return
        }
        mRoomTypeChangeLD.value = roomSecretType
        AppMethodBeat.o(38463)
    }
}
