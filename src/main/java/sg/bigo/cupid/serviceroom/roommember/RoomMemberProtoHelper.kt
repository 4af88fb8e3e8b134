/*
 * Sends room-member requests. The pull functions fill a member-list request and suspend until its
 * typed reply arrives. The ping is sent without waiting for anything back. The no-cache variant
 * reuses the general pull with ident and contribution at 0 and no sort factor.
 */
package sg.bigo.cupid.serviceroom.roommember

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.roommember.proto.PCSSecretRoomMaleUserPing
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidPullChatRoomUsersReq
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidPullChatRoomUsersRes

/** One page of the room's members after lastUserId (0: the first page); null when it times out. */
suspend fun sendPullChatRoomUserList(
    roomId: Long,
    enterTimestamp: Long,
    pageSize: Int,
    lastUserId: Long,
    ident: Int,
    contribution: Int,
    lastUserSortFactor: String?,
    sex: Int? = null
): PCS_CupidPullChatRoomUsersRes? {
    // Each call builds a new request object, so concurrent pulls share no state here.
    val req = PCS_CupidPullChatRoomUsersReq()
    req.roomId = roomId
    req.enterTimestamp = enterTimestamp
    req.number = pageSize
    req.lastUserId = lastUserId
    req.ident = ident
    req.contribution = contribution
    // The sort factor goes into others only when non-null, so a first page carries no such key.
    lastUserSortFactor?.let { req.others["lastUserSortFactor"] = it }
    // sex is sent as its decimal text, e.g. 1 becomes "1", and only when given.
    sex?.let { req.others["sex"] = it.toString() }
    // The reply is typed as PCS_CupidPullChatRoomUsersRes, and the call suspends until that reply
    // or a null result.
    return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCS_CupidPullChatRoomUsersRes>(req)
}

/** A page of the members of one sex, asked afresh. */
suspend fun sendPullChatRoomUserListNoCache(roomId: Long, enterTimestamp: Long, pageSize: Int, lastUserId: Long, sex: Int) =
    sendPullChatRoomUserList(roomId, enterTimestamp, pageSize, lastUserId, 0, 0, null, sex)

/**
 * Sends the ping once without awaiting any reply; repeating it is up to the caller.
 */
fun sendSecretRoomMaleUserPing(roomId: Long) {
    val req = PCSSecretRoomMaleUserPing()
    req.roomId = roomId
    ProtoSourceHelper.getInstance().send(req)
}
