package sg.bigo.cupid.serviceroom.inviteroom

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteMicListReq
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteMicListRsp
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteOnlineListReq
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteOnlineListRsp
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteSocialListReq
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_GetInviteSocialListRsp
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_InviteUserInRoomReq
import sg.bigo.cupid.serviceroom.inviteroom.model.PCS_InviteUserInRoomRsp

/*
 * The matchmaker's invite requests; each resumes with the server's answer, or null on timeout.
 */

suspend fun sendGetInviteOnlineListReq(roomId: Long, gender: Byte, version: Int, pageIndex: Byte): PCS_GetInviteOnlineListRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_GetInviteOnlineListReq().also {
        it.seqId = ProtoSourceHelper.getNextSeqId()
        it.roomId = roomId
        it.gender = gender
        it.version = version
        it.pageIndex = pageIndex
    }, PCS_GetInviteOnlineListRsp.URI)

suspend fun sendGetInviteEverOnMicListReq(roomId: Long, gender: Byte, version: Int, pageIndex: Byte): PCS_GetInviteMicListRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_GetInviteMicListReq().also {
        it.seqId = ProtoSourceHelper.getNextSeqId()
        it.roomId = roomId
        it.gender = gender
        it.version = version
        it.pageIndex = pageIndex
    }, PCS_GetInviteMicListRsp.URI)

suspend fun sendGetInviteSocialListReq(roomId: Long, gender: Byte, version: Int, pageIndex: Byte): PCS_GetInviteSocialListRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_GetInviteSocialListReq().also {
        it.seqId = ProtoSourceHelper.getNextSeqId()
        it.roomId = roomId
        it.gender = gender
        it.version = version
        it.pageIndex = pageIndex
    }, PCS_GetInviteSocialListRsp.URI)

suspend fun sendInviteUserInRoomReq(uids: List<Long>, roomId: Long): PCS_InviteUserInRoomRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_InviteUserInRoomReq().also {
        it.seqId = ProtoSourceHelper.getNextSeqId()
        it.roomId = roomId
        it.uids.addAll(uids)
    }, PCS_InviteUserInRoomRsp.URI)
