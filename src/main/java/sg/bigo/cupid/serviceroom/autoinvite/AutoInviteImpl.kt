/*
 * Subscribes itself to room events when constructed and, after a room login succeeds, listens for
 * auto-invite push messages. Each non-null push has its invite and room info forwarded to every
 * auto-invite event subscriber. The push callback is registered in onLoginRoom and removed in
 * onLeaveRoom, so those calls should pair up around each room session.
 */
package sg.bigo.cupid.serviceroom.autoinvite

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.autoinvite.IAutoInviteEventApi
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log

class AutoInviteImpl : IAutoInviteApi, IJoinRoomCallback,
    ILeaveRoomCallback {

    init {
        EventCenter.subscribe(this)
    }

    companion object {
        private val TAG = "AutoInviteImpl".buildLogTag()
    }

    override fun onLoginMedia(resCode: Int) {

    }


    override fun onLoginRoom(resCode: Int,
        roomId: Long) {

        // A failed room login returns here without registering, so no invite pushes are heard for
        // that attempt.
        if (resCode != EJoinRoomErrorCode.PL_LIVING_SUCCESS.errorCode) return

        ProtoSourceHelper.getInstance()
        ProtoSourceHelper.registerPush(mAutoInviteNotify)

    }

    override fun onLeaveRoom() {
        ProtoSourceHelper.getInstance()
        ProtoSourceHelper.unregisterPush(mAutoInviteNotify)
    }

    private val mAutoInviteNotify = object : PushCallBack<PCupidRoomAutoInviteNotify>() {
        override fun onPush(res: PCupidRoomAutoInviteNotify?) {
            Log.i(TAG, "receive auto invite notify: $res")
            // A null push is logged and otherwise ignored.
            res?.run {
                EventCenter.getPublisher(IAutoInviteEventApi::class.java)
                    .onAutoInvite(userRoomAutoInvite,
                        roomInfo)
            }
        }
    }

}
