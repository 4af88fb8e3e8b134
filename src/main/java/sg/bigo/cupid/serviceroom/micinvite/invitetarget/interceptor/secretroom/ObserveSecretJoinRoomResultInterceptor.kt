/*
 * Secret-room step of the invite-target chain that watches room join events while a session is in
 * flight. intercept stores the session and subscribes this object to EventCenter before
 * proceeding, and onClear unsubscribes it. onLoginRoom ignores other rooms, reports a failed join
 * and forwards the result code to the session's joinRoomResChannel. onLoginMedia reports every
 * media result. Both callbacks read currentSession, so one arriving before intercept has set it
 * throws.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.log.Log

class ObserveSecretJoinRoomResultInterceptor : InviteTargetInterceptor(), IJoinRoomCallback {

    companion object {
        private val TAG = buildLogTag("ObserveSecretJoinRoomResultInterceptor")
    }

    /**
     * Holds one session at a time; a later intercept call replaces it for all following callbacks.
     */
    lateinit var currentSession: MicInviteTargetSession

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {

        this.currentSession = lastProcess

        // Subscribing before proceeding means results arriving while later interceptors run are
        // already observed.
        EventCenter.subscribe(this)

        return chain.proceed(lastProcess)
    }

    override fun onClear(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        // Without this, the object would stay subscribed and keep pushing codes into a finished
        // session's channel.
        EventCenter.unSubscribe(this)

        return chain.onClear(lastProcess)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        Log.i(TAG, "onLoginRoom resCode: ${resCode}, roomId: $roomId")
        // Events for other rooms are dropped, so only the invited room's result reaches the
        // channel.
        if (roomId != currentSession.roomId) return
        // Only non-success codes are reported here, and they are sent unchanged, unlike the offset
        // used in onLoginMedia.
        if (resCode != EJoinRoomErrorCode.PL_LIVING_SUCCESS.errorCode) {
            SecretRoomReport.SECRET_JOIN_ROOM_RESULT.Event(
                null,
                currentSession.uid,
                currentSession.roomId,
                null,
                resCode,
                ERoomType.CUPID_ROOM.roomType,
                ESecretType.SECRET_ROOM.secretType
            ).send()
        }
        // The send runs in a coroutine launched on appScope, off this non-suspending callback, and
        // both success and failure codes reach the channel.
        appScope.launch(AppDispatchers.Fast_UI) {
            currentSession.joinRoomResChannel.safeSend(resCode)
        }
    }

    override fun onLoginMedia(resCode: Int) {
        Log.i(TAG, "onLoginMedia resCode: ${resCode}")
        // Every media result is reported with no roomId check; non-zero codes get 10000 added, so
        // resCode 3 is reported as 10003 while 0 stays 0.
        SecretRoomReport.SECRET_JOIN_ROOM_RESULT.Event(
            null,
            currentSession.uid,
            currentSession.roomId,
            null,
            if (resCode == 0) 0 else 10000 + resCode,
            ERoomType.CUPID_ROOM.roomType,
            ESecretType.SECRET_ROOM.secretType
        ).send()
    }
}
