/*
 * Runs the room secret-mode change and the media preview for the mic seat area. changeRoomModel
 * clears the failure code, marks a change as in progress and asks IRoomOwnerOpApi to change the
 * room's secret setting. The inner callback then clears that mark on the main thread and publishes
 * either the room's new secret type or the failure code. onActive starts the media preview only
 * for the room's owner or a user seated on a mic, while onInactive stops it every time.
 */
package sg.bigo.cupid.featureroom.cupidroom.micseat

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.IRoomOwnerOpApi
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

open class MicSeatAreaViewModel : BaseSeatAreaViewModel(), IJoinRoomCallback {

    val mChangeRoomSecretFail = SafeLiveData<Int>()

    var mRoomTypeChanging = SafeLiveData<Boolean>()

    val mRoomSecretChange = SafeLiveData<ESecretType>()



    fun changeRoomModel() {
        AppMethodBeat.i(39155)
        // Clears any earlier failure code so that observers see 0 until this request's result
        // arrives.
        mChangeRoomSecretFail.value = 0
        mRoomTypeChanging.value = true
        ServiceLocator.getInstance(IRoomOwnerOpApi::class.java).changeRoomSecret(ChangeRoomCallback())
        AppMethodBeat.o(39155)
    }

    final override fun onActive() {
        AppMethodBeat.i(39156)
        super.onActive()
        if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().isMyRoom() ||
            ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().isInMicSeat(ProtoConfig.getUid()) ){
            ServiceLocator.getInstance(ToBMediaApi::class.java).startPreview()
        }
        AppMethodBeat.o(39156)
    }

    final override fun onInactive() {
        AppMethodBeat.i(39157)
        super.onInactive()
        // The preview is stopped here even if onActive never started it.
        ServiceLocator.getInstance(ToBMediaApi::class.java).stopPreview()
        AppMethodBeat.o(39157)
    }



    private inner class ChangeRoomCallback: CupidRoomOperateCallback {

        override fun onSuccess() {
            AppMethodBeat.i(39153)
            Log.i(TAG, "changeRoomType() to normal_room success")
            // Values are assigned inside a coroutine on appScope using the Main dispatcher, so the
            // update runs on the main thread whatever thread delivered the callback.
            appScope.launch(Dispatchers.Main) {
                AppMethodBeat.i(39150)
                mRoomTypeChanging.value = false
                mRoomSecretChange.value = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType
                AppMethodBeat.o(39150)
            }
            AppMethodBeat.o(39153)
        }

        override fun onFailed(code: Int) {
            AppMethodBeat.i(39154)
            Log.i(TAG, "changeRoomType() to normal_room failed code: $code")
            appScope.launch(Dispatchers.Main) {
                AppMethodBeat.i(39147)
                mRoomTypeChanging.value = false
                // The failure code is published exactly as received, and 0 is also the reset value
                // set by changeRoomModel.
                mChangeRoomSecretFail.value = code
                AppMethodBeat.o(39147)
            }
            AppMethodBeat.o(39154)
        }
    }

    companion object {
        private val TAG = getRoomUILogTAG("")
    }
}
