package sg.bigo.cupid.serviceroom.roomoperate

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetRoomIdReq
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetRoomIdRes
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSGetTobRtmSdkTokenRes
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSJoinLiving
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSJoinLivingRes
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSKickOneReq
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSKickOneRes
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSLeavingRoom
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerPing
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerStartLiving
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerStartLivingRes
import sg.bigo.cupid.serviceroom.tobrtm.requestTobRtmToken
import sg.bigo.cupid.serviceroomapi.roomoperate.EAudienceJoinType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType
import sg.bigo.log.Log

/** The join and leave requests of the room server; a request that times out gives null. */
private val TAG = buildLogTag("RoomOperateProtoHelper")

/** Joins another's room, with the invite token of a secret room, as the user's media uid. */
suspend fun sendJoinLiving(roomId: Long, token: ByteArray?, joinType: EAudienceJoinType): PCSJoinLivingRes? {
    val req = PCSJoinLiving()
    req.roomId = roomId
    req.token = token
    req.type = joinType.type
    req.mediaUserId = roomEntity.mediaUid
    Log.i(TAG, "sendJoinLiving: $req")
    return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCSJoinLivingRes>(req)
}

/** The owner starts their own room with its type, secret type, state and video setting. */
suspend fun sendOwnerStartLiving(
    roomId: Long,
    channelName: String,
    ownerId: Long,
    roomType: ERoomType,
    secretType: ESecretType,
    videoEnableType: EVoiceRoomVideoEnableType
): PCSOwnerStartLivingRes? {
    val req = PCSOwnerStartLiving()
    req.roomId = roomId
    req.roomAttr["rt"] = roomType.roomType.toString()
    req.roomAttr["se"] = secretType.secretType.toString()
    req.roomAttr["st"] = roomEntity.ownerOnlineStete.state.toString()
    req.roomAttr["evs"] = videoEnableType.value.toString()
    req.sessionId = roomSession.sessionId
    req.mediaUserId = roomEntity.mediaUid
    Log.i(TAG, "sendOwnerStartLiving: $req, owner: $ownerId, channel: $channelName")
    return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCSOwnerStartLivingRes>(req)
}

suspend fun sendGetRoomId(): PCSGetRoomIdRes? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine<PCSGetRoomIdRes>(PCSGetRoomIdReq())

/** Tells the room server that the user leaves the room; nothing is answered. */
fun sendLeavingRoom(roomId: Long) {
    val req = PCSLeavingRoom()
    req.roomId = roomId
    req.sessionId = roomSession.sessionId
    ProtoSourceHelper.getInstance().send(req)
}

/** The owner's ping with the owner's state (in front or in the background). */
fun sendOwnerPing() {
    val req = PCSOwnerPing()
    req.roomId = roomEntity.roomId
    req.state = roomEntity.ownerOnlineStete.state
    ProtoSourceHelper.getInstance().send(req)
}

suspend fun sendKickOne(uid: Long): PCSKickOneRes? {
    val req = PCSKickOneReq()
    req.roomId = roomEntity.roomId
    req.uid = uid
    return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCSKickOneRes>(req)
}

/** A new media token: the token of the current room's channel. */
suspend fun requestTobMediaToken(): PCSGetTobRtmSdkTokenRes? =
    requestTobRtmToken(2, roomEntity.roomId, roomEntity.channelId)
