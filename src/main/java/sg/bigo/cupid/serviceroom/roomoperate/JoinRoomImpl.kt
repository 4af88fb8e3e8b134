/*
 * Takes requests to join or start a room and runs them one at a time through an actor channel, so
 * that each request replaces the previous room job. Each request fills the shared roomSession and
 * roomEntity, chooses StartLivingProcess or JoinRoomProcess by its flag, and then runs doJoin on a
 * new JoinRoomJob. Leaving acts on whichever job is current when the leave coroutine runs. When
 * the RTM token expires, a new media token is fetched and handed to the media service.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.tobrtm.api.ToBRtmApi
import sg.bigo.cupid.serviceroom.tobrtm.listener.RtmTokenExpiredListener
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.ERoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType
import sg.bigo.cupid.serviceroomapi.roomoperate.GetRoomIdRes
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomApi
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class JoinRoomImpl : IJoinRoomApi, IJoinRoomCallback {
  companion object {
    private val TAG = "JoinRoomImpl".buildLogTag()
  }

  private var mMyRoomId: Long = 0
  private var currentJob: IJoinRoomJob? = null

  private var mRoomJobChannel: SendChannel<JoinParams>

  init {
    EventCenter.subscribe(this)
    // Join requests are handled one at a time, in the order they were sent
    mRoomJobChannel = appScope.actor<JoinParams>(AppDispatchers.Fast_UI) {
      consume {
        while (true) {
          val joinParams = receive()
          Log.i(TAG, "start create join ${this@JoinRoomImpl.hashCode()}")
          // The previous job is released before the shared roomSession and roomEntity fields are
          // overwritten, so it does not keep running against the new room's data.
          currentJob?.release()
          val myUid = ProtoConfig.getUid()

          // The session id is reset to 0 for every new request, so a value left from the earlier
          // room is not carried into this join.
          roomSession.sessionId = 0
          roomEntity.myUid = myUid

          roomSession.entrance = joinParams.entrance
          roomSession.enterRoomType = joinParams.joinReason
          roomSession.joinRoomToken = joinParams.roomToken

          roomEntity.roomName = joinParams.roomName
          roomEntity.roomId = joinParams.roomId
          roomEntity.roomType = joinParams.roomType
          roomEntity.secretType = joinParams.secretType
          roomEntity.isVideoEnable = joinParams.videoEnableType
          roomEntity.ownerOnlineStete = ERoomStateType.ONFOREGROUND
          // Only the isLiving path marks this user as the owner. For example, with isLiving true
          // and uid 42, ownerUid becomes 42; otherwise it becomes 0 until later code fills it.
          roomEntity.ownerUid = if (joinParams.isLiving) myUid else 0

          val joinRoomProcess = if (joinParams.isLiving) {
            StartLivingProcess()
          } else {
            JoinRoomProcess()
          }

          currentJob = JoinRoomJob(joinRoomProcess)
          Log.d(TAG, "start create join $currentJob")
          // The stat report is sent before doJoin, so every received request is reported once,
          // whatever the join's result.
          ServiceLocator.getInstance(RoomStatService::class.java).reportJoin(joinParams.statId)
          currentJob?.doJoin()
        }
      }
    }

    // Refresh the media token whenever the RTM token expires
    ServiceLocator.getInstance(ToBRtmApi::class.java)
      .setTokenExpiredListener(object : RtmTokenExpiredListener {
        override fun onTokenExpired() {
          requestNewMediaToken()
        }
      })
  }

  private fun requestNewMediaToken() {
    appScope.launch(AppDispatchers.Fast_UI) {
      val resMediaToken = requestTobMediaToken()
      (resMediaToken?.token)?.also {
        newToken ->
        ServiceLocator.getInstance(ToBMediaApi::class.java).renewToken(newToken)

        // The media service always gets the new token, but roomEntity keeps it only while its join
        // data is valid, so a token is not attached to an empty room record.
        if (roomEntity.isJoinDataValid()) {
          roomEntity.mediaToken = newToken
        }
      }
    }
  }

  override fun onLoginMedia(resCode: Int) {
  }

  override fun onLoginRoom(resCode: Int, roomId: Long) {
  }

  override suspend fun getRoomId(): GetRoomIdRes? {
    // A non-zero cached id is returned without a network call. Otherwise the server code is mapped
    // to ERoomErrorCode, with UNKNOW used for codes not found in valueMap, and a null response
    // gives null.
    if (mMyRoomId != 0L) {
      return GetRoomIdRes(mMyRoomId, ERoomErrorCode.RoomSuccessc)
    }

    return sendGetRoomId()?.let { res ->
      GetRoomIdRes(res.roomId, ERoomErrorCode.valueMap[res.code.toByte()] ?: ERoomErrorCode.UNKNOW)
    }
  }

  override fun joinMyRoom(
    roomName: String,
    roomId: Long,
    roomType: ERoomType,
    secretType: ESecretType,
    isVideoEnableType: EVoiceRoomVideoEnableType,
    entrance: EJoinEntrance,
    joinReason: EJoinReason,
    statId: String) {
    Log.i(TAG, "joinMyRoom roomName: $roomName, roomId: $roomId, roomType: $roomType, secretType: $secretType, isVideoEnableType: $isVideoEnableType, entrance: $entrance, joinReason: $joinReason, statId: $statId")

    // The room token is always null here, and the flag is true, which is the opposite of
    // joinLiving.
    val joinParams = JoinParams(roomName,
      roomId,
      roomType,
      secretType,
      isVideoEnableType,
      null,
      entrance,
      joinReason,
      true,
      statId)

    // send can suspend while the actor is still busy, so it runs in a launched coroutine and the
    // caller returns at once.
    appScope.launch(AppDispatchers.Fast_UI) {
      mRoomJobChannel.send(joinParams)
    }
  }

  override fun joinLiving(
    roomName: String,
    roomId: Long,
    roomToken: ByteArray?,
    entrance: EJoinEntrance,
    joinReason: EJoinReason,
    statId: String) {
    Log.i(TAG, "joinLiving roomName: $roomName, roomId: $roomId, roomToken: $roomToken, entrance: $entrance, joinReason: $joinReason, statId: $statId")
    // Room, secret and video types are unknown on this path and are passed as UNKNOW placeholders,
    // together with the caller's room token.
    val joinParams = JoinParams(
      roomName,
      roomId,
      ERoomType.UNKNOW,
      ESecretType.UNKNOW,
      EVoiceRoomVideoEnableType.UNKNOWN,
      roomToken,
      entrance,
      joinReason,
      false, statId)

    appScope.launch(AppDispatchers.Fast_UI) {
      mRoomJobChannel.send(joinParams)
    }
  }

  override fun leaveCurRoom(leaveRoomReason: ELeaveRoomReason) {
    Log.i(TAG, "leaveCurRoom ${hashCode()} , $currentJob")
    appScope.launch(AppDispatchers.Fast_UI) {
      // currentJob is read when this coroutine runs and not when leaveCurRoom is called, so a join
      // that the actor has already picked up by then is the one that is left. If no job exists,
      // nothing happens.
      currentJob?.doLeave(leaveRoomReason)
    }
  }
}
