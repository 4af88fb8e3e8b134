/*
 * Turns each seat operation asked of the room into a request to the room server. The call logs the
 * operation and returns at once, and then a coroutine on Fast_UI picks a sender by the operation's
 * group. For the mute and open kinds, the answer is handled here: no answer shows a timeout toast,
 * and a non-zero code is only logged. The room and session ids are read when the request is sent,
 * not when it is asked for.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import kotlinx.coroutines.launch
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micopt.sendMicOpr
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.log.Log

/**
 * The seat operations of [MicMuteApi], sent to the room server ([sendMicOpr]) by their group: the mic's mute and
 * open state, the seat's lock ([lockMicCoroutine]), its video ([enableVideoCoroutine]) and the owner's permission
 * ([enableOwnerPermissionCoroutine]).
 */
class RoomDevImpl : MicMuteApi {

    private val TAG = buildLogTag("RoomDevImpl")

    /**
     * Returns before anything is sent, so a caller never gets a result or an error back.
     */
    override fun setMicMuteType(micSeat: Short, type: EMicMuteType) {
        Log.i(TAG, "setMicMuteType micSeat: $micSeat, type: $type")
        appScope.launch(AppDispatchers.Fast_UI) {
            // A kind outside these four groups does nothing.
            when (type) {
                EMicMuteType.MIC_SEAT_MUTE, EMicMuteType.MIC_SEAT_UNMUTEX,
                EMicMuteType.MIC_OPEN, EMicMuteType.MIC_CLOSE -> muteMic(micSeat, type)
                EMicMuteType.MIC_SEAT_LOCK, EMicMuteType.MIC_SEAT_UNLOCK -> lockMicCoroutine(micSeat, type)
                EMicMuteType.MIC_VIDEO_ENABLE, EMicMuteType.MIC_VIDEO_DISABLE -> enableVideoCoroutine(micSeat, type)
                EMicMuteType.MIC_OWNER_PERMISSION_ENABLE, EMicMuteType.MIC_OWNER_PERMISSION_DISABLE ->
                    enableOwnerPermissionCoroutine(micSeat, type)
            }
        }
    }

    /**
     * Takes the same path as setMicMuteType. The permission kinds go to
     * enableOwnerPermissionCoroutine, and any other kind passed here is handled by its own group.
     */
    override fun setMicOwnerPermission(micSeat: Short, type: EMicMuteType) = setMicMuteType(micSeat, type)

    private suspend fun muteMic(micSeat: Short, type: EMicMuteType) {
        val result = sendMicOpr(roomEntity.roomId, micSeat, type, roomSession.sessionId)
        // A null result counts as no answer in time, so the user is told. A non-zero resCode is
        // logged but not shown, and a zero code does nothing.
        if (result == null) {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_mic_opt_timeout))
        } else if (result.resCode != 0) {
            Log.e(TAG, "mic operation $type on $micSeat failed: ${result.resCode}")
        }
    }
}
