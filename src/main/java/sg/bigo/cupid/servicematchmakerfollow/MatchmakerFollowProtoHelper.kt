package sg.bigo.cupid.servicematchmakerfollow

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_AddFollowReq
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_AddFollowRsp
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_CheckFollowFansRelationReq
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_CheckFollowFansRelationRsp
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_DeleteFollowReq
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_DeleteFollowRsp
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowFansCountReq
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowFansCountRsp
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowListReq
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowListRsp
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowMeListReq
import sg.bigo.cupid.servicematchmakerfollow.protocol.PCS_GetFollowMeListRsp

// The follow service's requests; each resumes with the answer, or null when none came.

suspend fun checkFollowFansRelation(uids: List<Long>): PCS_CheckFollowFansRelationRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_CheckFollowFansRelationReq().apply {
        seqId = ProtoSourceHelper.getNextSeqId()
        this.uids = uids
    }, PCS_CheckFollowFansRelationRsp.URI)

suspend fun queryFollowList(ts: Long, isDeleteRedDot: Boolean): PCS_GetFollowListRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_GetFollowListReq().apply {
        seqId = ProtoSourceHelper.getNextSeqId()
        timestamp = ts
        deleteRedDot = if (isDeleteRedDot) 1 else 0
    }, PCS_GetFollowListRsp.URI)

suspend fun queryFollowMeList(ts: Long, isDeleteRedDot: Boolean): PCS_GetFollowMeListRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_GetFollowMeListReq().apply {
        seqId = ProtoSourceHelper.getNextSeqId()
        timestamp = ts
        deleteRedDot = if (isDeleteRedDot) 1 else 0
    }, PCS_GetFollowMeListRsp.URI)

suspend fun queryFollowFansCount(isFindRedDot: Boolean): PCS_GetFollowFansCountRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_GetFollowFansCountReq().apply {
        seqId = ProtoSourceHelper.getNextSeqId()
        findRedDot = if (isFindRedDot) 1 else 0
    }, PCS_GetFollowFansCountRsp.URI)

suspend fun addFollow(uid: Long): PCS_AddFollowRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_AddFollowReq().apply {
        seqId = ProtoSourceHelper.getNextSeqId()
        this.uid = uid
    }, PCS_AddFollowRsp.URI)

suspend fun deleteFollow(uid: Long): PCS_DeleteFollowRsp? =
    ProtoSourceHelper.getInstance().ensureSendCoroutine(PCS_DeleteFollowReq().apply {
        seqId = ProtoSourceHelper.getNextSeqId()
        this.uid = uid
    }, PCS_DeleteFollowRsp.URI)
