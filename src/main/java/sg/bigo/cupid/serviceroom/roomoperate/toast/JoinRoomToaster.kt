/*
 * Subscribes itself to EventCenter when constructed. For each room-login or media-login result, it
 * maps the code to an EJoinRoomErrorCode and shows that code's toast. Only the room-login path is
 * logged.
 */
package sg.bigo.cupid.serviceroom.roomoperate.toast

import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomoperate.toast
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.log.Log

class JoinRoomToaster : IJoinRoomToaster, IJoinRoomCallback {
    companion object {
        private val TAG = buildLogTag("JoinRoomToaster")
    }

    init {
        EventCenter.subscribe(this)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        Log.i(TAG, "onLoginRoom resCode: $resCode")
        EJoinRoomErrorCode.fromCode(resCode).toast()
    }

    override fun onLoginMedia(resCode: Int) {
        EJoinRoomErrorCode.fromCode(resCode).toast()
    }
}
