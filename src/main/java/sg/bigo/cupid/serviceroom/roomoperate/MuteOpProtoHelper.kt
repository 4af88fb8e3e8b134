package sg.bigo.cupid.serviceroom.roomoperate

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_MuteOneReq
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_MuteOneRes
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_PullUserMuteReq
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCS_PullUserMuteRes

/** Mutes or unmutes the user on the current room's chat board; null on timeout. */
suspend fun sendMuteOneOp(uid: Long, isMute: Boolean): PCS_MuteOneRes? {
    val req = PCS_MuteOneReq()
    req.roomId = roomEntity.roomId
    req.uid = uid
    req.op = if (isMute) 1 else 0
    return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCS_MuteOneRes>(req)
}

/** Whether the user is muted on the current room's chat board; null on timeout. */
suspend fun pullUserIsMute(uid: Long): PCS_PullUserMuteRes? {
    val req = PCS_PullUserMuteReq()
    req.roomId = roomEntity.roomId
    req.uid = uid
    return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCS_PullUserMuteRes>(req)
}
