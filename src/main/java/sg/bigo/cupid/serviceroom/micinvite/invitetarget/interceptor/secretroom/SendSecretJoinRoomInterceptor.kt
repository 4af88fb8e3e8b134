/*
 * Starts joining the inviting room once the invite has been accepted, and reports that join. The
 * join and the report need a current activity. The session is always passed to the next
 * interceptor unchanged, and this step never interrupts the chain.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom

import sg.bigo.common.AppContext
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.log.Log

class SendSecretJoinRoomInterceptor : InviteTargetInterceptor() {

  override suspend fun intercept(chain: Interceptor.Chain<MicInviteTargetSession>, session: MicInviteTargetSession): MicInviteTargetSession {
    Log.i(TAG, "start join room, token: ${session.joinLivingToken}, context: ${AppContext.getCurrentActivity()}")
    // With no current activity, nothing is joined or reported, yet the chain still proceeds below.
    AppContext.getCurrentActivity()?.let {
      SecretRoomReport.SECRET_JOIN_ROOM.Report(
        seat = session.micNum,
        uid = session.roomId,
        type = ERoomType.CUPID_ROOM.roomType, secretType = ESecretType.SECRET_ROOM.secretType
      ).send()
      // The room id and join token come from the session, and the join is tagged with the secret
      // invite entrance.
      RoomRouter.joinRoom(it, "", session.roomId, session.joinLivingToken, EJoinEntrance.CPDRoomJoinEntrySecretInvite)
    }
    return chain.proceed(session)
  }

  companion object {
    private val TAG = "SendSecretJoinRoomInterceptor".buildLogTag()
  }
}
