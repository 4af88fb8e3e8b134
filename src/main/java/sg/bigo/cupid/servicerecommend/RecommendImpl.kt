/*
 * Implements the recommendation service by building protocol requests with fresh sequence ids,
 * sending them through ProtoSourceHelper and turning each response into plain results. The
 * callback methods report through lambdas or ILikeListener, while the two suspend methods wrap
 * ensureSend in suspendCancellableCoroutine and return the result directly. Every path treats
 * resCode 0 as success and gives an empty list or map on other codes or on timeout, except like,
 * which also accepts code 3 and forwards failure codes. A successful like runs handleLikeSuccess,
 * which updates IM and friend state before the listener is called.
 */
package sg.bigo.cupid.servicerecommend

import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.RequestCallback
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType
import sg.bigo.cupid.serviceimapi.bean.NewUser
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed
import sg.bigo.cupid.servicerecommend.protocol.FriendStatusRequest
import sg.bigo.cupid.servicerecommend.protocol.FriendStatusResponse
import sg.bigo.cupid.servicerecommend.protocol.LikeRequest
import sg.bigo.cupid.servicerecommend.protocol.LikeResponse
import sg.bigo.cupid.servicerecommend.protocol.OnlineStatusRequest
import sg.bigo.cupid.servicerecommend.protocol.PCS_GetUserOnlineStatusRsp
import sg.bigo.cupid.servicerecommend.protocol.RecommendItemsRequest
import sg.bigo.cupid.servicerecommend.protocol.RecommendItemsResponse
import sg.bigo.cupid.servicerecommend.protocol.RecommendLikeStatusRequest
import sg.bigo.cupid.servicerecommend.protocol.RecommendLikeStatusResponse
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus
import sg.bigo.cupid.servicerecommendapi.listener.ILikeListener
import sg.bigo.cupid.servicerecommendapi.utils.RecommendUtils
import sg.bigo.cupid.statis.startup.StartUpReport
import sg.bigo.log.Log
import sg.bigo.log.TraceLog
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.database2.ThreadGuard
import kotlin.coroutines.resume

class RecommendImpl : IRecommend {
    /**
     * Public because OnlineStatusCallback logs under this same tag through its RecommendImpl
     * reference.
     */
    val TAG: String = "RecommendImpl"
    /**
     * Send options used only by getRecommendItems; the suspend methods use the kotlinex
     * defaultParam instead, and the plain send calls pass no options.
     */
    val defaultParam: SendOptions = SendOptions.Builder()
        .setTimeout(0)
        .setRetryCount(TimeoutConfig.getTimeout(false))
        .setPriority(2)
        .setEncrypted(false)
        .setCompressed(true)
        .setReliable(false)
        .build()

    /**
     * 喜欢后成功返回的业务处理
     */
    private fun handleLikeSuccess(peerId: Long, likeStatus: RecommendLikeStatus) {
        //更新本地状态
        ServiceLocator.getInstance(IIM::class.java).sendLikeMessage(peerId, likeStatus.ordinal)
        //喜欢
        if (likeStatus == RecommendLikeStatus.ILike) {
            //聊天列表升级传递信号
            ServiceLocator.getInstance(IIM::class.java).setChatLikeType(peerId, ChatLikeType.ILike)
            //新用户标记为已回复
            ThreadGuard.runOnImThread {
                // Both the read and the write run inside the IM-thread block, so only peers still
                // marked NewUser.YES there get flagged as replied.
                if (ServiceLocator.getInstance(IIM::class.java).getNewUser(peerId) == NewUser.YES) {
                    ServiceLocator.getInstance(IIM::class.java).setNewUserReplyed(peerId, NewUserReplyed.YES)
                }
            }
        }
        //断开喜欢
        if (likeStatus == RecommendLikeStatus.NONE) {
            // Reached only for NONE, so it never runs together with the ILike branch; it passes
            // the current wall-clock time and the fixed value 2. Any other status gets just the
            // like message.
            ServiceLocator.getInstance(FriendService::class.java).notifyBecomeFriend(peerId, System.currentTimeMillis(), 2)
        }
    }

    /**
     * Builds the request from hasLocation and location and answers through callback: a list of
     * items on resCode 0, an empty list on any other code or on timeout.
     */
    override fun getRecommendItems(
        hasLocation: Boolean,
        location: String,
        callback: Function1<MutableList<RecommendItem>, Unit>
    ) {
        with(TAG) {
            Log.i(this, "getRecommendItems()")
        }

        val request = RecommendItemsRequest().apply {
            //序列号
            seqId = ProtoSourceHelper.getNextSeqId()
            //类型，目前固定1
            type = 1
            //经纬度
            onlineStatus = if (hasLocation) {
                // The online-status field depends only on hasLocation, through the two companion
                // helpers.
                RecommendItemsRequest.Companion.onlineStatusWithLocation()
            } else {
                RecommendItemsRequest.Companion.onlineStatusWithoutLocation()
            }
            // When hasLocation is false, the location argument is ignored.
            this.location = if (hasLocation) location else ""
        }.also {
            StartUpReport.instance?.startPullRecommend
        }

        // Uses ensureSend with defaultParam, unlike the other callback methods here, which use
        // send.
        ProtoSourceHelper.getInstance().ensureSend(request, object : RequestCallback<RecommendItemsResponse>() {
            override fun onResponse(res: RecommendItemsResponse) {
                StartUpReport.instance?.endPullRecommend

                //请求正常完成
                if (res.resCode == 0) {
                    // Items keep server order within four groups: online, online extra, recent,
                    // recent extra. For example, onlineUids [5, 6] and recentUids [9] give (5,
                    // Online), (6, Online), (9, RecentOnline); a uid present in two lists is added
                    // twice.
                    val items = ArrayList<RecommendItem>()
                    if (res.onlineUids.isNotEmpty()) {
                        for (i in res.onlineUids.indices) {
                            items.add(RecommendItem(res.onlineUids[i], RecommendOnlineStatus.Online))
                        }
                    }
                    if (res.onlineUidsExtra.isNotEmpty()) {
                        for (i in res.onlineUidsExtra.indices) {
                            items.add(RecommendItem(res.onlineUidsExtra[i], RecommendOnlineStatus.Online))
                        }
                    }
                    if (res.recentUids.isNotEmpty()) {
                        for (i in res.recentUids.indices) {
                            items.add(RecommendItem(res.recentUids[i], RecommendOnlineStatus.RecentOnline))
                        }
                    }
                    if (res.recentUidsExtra.isNotEmpty()) {
                        for (i in res.recentUidsExtra.indices) {
                            items.add(RecommendItem(res.recentUidsExtra[i], RecommendOnlineStatus.RecentOnline))
                        }
                    }
                    // The callback gets this list even when all four arrays are empty.
                    callback.invoke(items)
                } else {
                    callback.invoke(arrayListOf())
                }
            }

            // A timeout yields the same empty list as a server error, so callers cannot tell the
            // two apart.
            override fun onTimeout() {
                with(TAG) { TraceLog.e(this, "getRecommendItems onTimeout") }
                callback.invoke(arrayListOf())
            }
        }, defaultParam)
    }

    /**
     * Suspends until the reply or the timeout arrives, then converts the result the way
     * OnlineStatusCallback does; a timeout or a non-zero resCode comes back as an empty map.
     */
    override suspend fun getRecommendOnlineStatusCoroutine(uidList: MutableList<Long>): MutableMap<Long, RecommendOnlineStatus> {
        with(TAG) {
            Log.i(this, "getRecommendOnlineStatusCoroutine() uidList = $uidList")
        }
        val request = OnlineStatusRequest().apply {
            //序列号
            seqId = ProtoSourceHelper.getNextSeqId()
            this.uidList = uidList
        }
        val protoSourceHelper = ProtoSourceHelper.getInstance()
        val params = sg.bigo.cupid.kotlinex.defaultParam
        val resUri: Int? = null
        // 挂起直到收到回包；超时返回 null
        val response: PCS_GetUserOnlineStatusRsp? = suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $request")
                if (resUri != null) {
                    ProtoSourceHelper.cancelRequest(resUri, request.seq())
                }
            }
            // Each UI callback resumes the continuation once: with the response, or with null on
            // timeout.
            protoSourceHelper.ensureSend(request, object : RequestUICallback<PCS_GetUserOnlineStatusRsp>() {
                override fun onUIResponse(res: PCS_GetUserOnlineStatusRsp?) {
                    continuation.resume(res)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$request, time out")
                    // If the caller's coroutine was cancelled, the timeout returns without
                    // resuming it.
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            }, params)
        }
        with(TAG) { Log.i(this, "res = $response") }
        // A null response (timeout) and a non-zero resCode both fall through to the empty map at
        // the end.
        if (response != null) {

            //请求正常完成
            if (response.resCode == 0) {
                // LinkedHashMap keeps the iteration order of statusMap, so callers see the uids in
                // that order.
                val ret = LinkedHashMap<Long, RecommendOnlineStatus>()
                response.statusMap.entries
                    .forEach { ret[it.key] = RecommendUtils.getOnlineStatus(it.value) }
                return ret
            } else {
                with(TAG) { Log.e(this, "do not handle this response -> resCode = ${response.resCode}") }
            }
        }
        return linkedMapOf()
    }

    /** The callback form of the online status request (its answer through OnlineStatusCallback). */
    override fun getRecommendOnlineStatus(uids: MutableList<Long>, callback: (MutableMap<Long, RecommendOnlineStatus>) -> Unit) {
        val request = OnlineStatusRequest().apply {
            seqId = ProtoSourceHelper.getNextSeqId()
            uidList = uids
        }
        // Uses send with no options; OnlineStatusCallback does the resCode check and the mapping.
        ProtoSourceHelper.getInstance().send(request, OnlineStatusCallback(this, callback))
    }

    /**
     * Maps each uid's raw value through RecommendUtils.getLikeStatus; an error code or a timeout
     * gives the callback an empty map.
     */
    override fun getRecommendLikeStatus(uids: MutableList<Long>, callback: Function1<MutableMap<Long, RecommendLikeStatus>, Unit>) {
        with(TAG) {
            Log.i(this, "getRecommendLikeStatus()")
        }

        val request = RecommendLikeStatusRequest().apply {
            //序列号
            seqId = ProtoSourceHelper.getNextSeqId()
            uidList = uids
        }

        ProtoSourceHelper.getInstance().send(request, object : RequestCallback<RecommendLikeStatusResponse>() {
            override fun onResponse(res: RecommendLikeStatusResponse) {
                //请求正常完成
                if (res.resCode == 0) {
                    val ret = LinkedHashMap<Long, RecommendLikeStatus>()
                    // The isNotEmpty guard only skips iteration; an empty likeStatusMap still
                    // yields an empty map.
                    if (res.likeStatusMap.isNotEmpty()) {
                        res.likeStatusMap.entries
                            .forEach { ret[it.key] = RecommendUtils.getLikeStatus(it.value) }
                    }
                    callback.invoke(ret)
                } else {
                    callback.invoke(linkedMapOf())
                }
            }

            override fun onTimeout() {
                with(TAG) { TraceLog.e(this, "getRecommendLikeStatus onTimeout") }
                callback.invoke(linkedMapOf())
            }
        }
        )
    }

    /**
     * Reports only the uids whose status byte equals 1; every other value is dropped.
     */
    override fun getRecommendFriendStatus(uids: MutableList<Long>, callback: Function1<MutableList<Long>, Unit>) {

        with(TAG) { Log.i(this, "getRecommendFriendStatus()") }

        val request = FriendStatusRequest().apply {
            //序列号
            seqId = ProtoSourceHelper.getNextSeqId()
            setUids(uids)
        }

        ProtoSourceHelper.getInstance().send(request, object : RequestCallback<FriendStatusResponse>() {
            override fun onResponse(res: FriendStatusResponse) {
                //请求正常完成
                if (res.resCode == 0) {
                    val ret = ArrayList<Long>()
                    // For example, statusMap {7: 1, 8: 0} yields [7].
                    res.statusMap.entries
                        .filter { it.value.toInt() == 1 }
                        .forEach { ret.add(it.key) }
                    callback.invoke(ret)
                } else {
                    callback.invoke(arrayListOf())
                }
            }

            override fun onTimeout() {
                with(TAG) { TraceLog.e(this, "getRecommendFriendStatus onTimeout") }
                callback.invoke(arrayListOf())
            }
        })
    }

    /**
     * Unlike getRecommendFriendStatus, returns the raw status bytes for every uid the server
     * listed, without filtering; a timeout or an error gives an empty map.
     */
    override suspend fun getFriendRelationShip(uidList: List<Long>): Map<Long, Byte> {
        val request = FriendStatusRequest().apply {
            //序列号
            seqId = ProtoSourceHelper.getNextSeqId()
            setUids(uidList)
        }
        val protoSourceHelper = ProtoSourceHelper.getInstance()
        val params = sg.bigo.cupid.kotlinex.defaultParam
        val resUri: Int? = null
        // 挂起直到收到回包；超时返回 null
        val response: FriendStatusResponse? = suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $request")
                if (resUri != null) {
                    ProtoSourceHelper.cancelRequest(resUri, request.seq())
                }
            }
            protoSourceHelper.ensureSend(request, object : RequestUICallback<FriendStatusResponse>() {
                override fun onUIResponse(res: FriendStatusResponse?) {
                    continuation.resume(res)
                }

                override fun onUITimeout() {
                    Log.e("ProtoSourceHelperEx", "$request, time out")
                    if (continuation.isCancelled) {
                        return
                    }
                    continuation.resume(null)
                }
            }, params)
        }
        // takeIf turns a non-zero resCode into null, so timeout and error share one branch; the
        // value named resCode is the status map itself.
        val resCode = response?.takeIf { it.resCode == 0 }?.statusMap
        if (resCode == null) {
            // Logs null here when the request timed out.
            with(TAG) { Log.e(this, "resCode = ${response?.resCode}") }
            return mapOf()
        }
        return resCode
    }

    /**
     * Sends a like for uid and reports through ILikeListener; successes first run
     * handleLikeSuccess, so local IM and friend state are updated before onSuccess.
     */
    override fun like(uid: Long, callback: ILikeListener) {
        with(TAG) { Log.i(this, "like()") }

        val request = LikeRequest().apply {
            //序列号
            seqId = ProtoSourceHelper.getNextSeqId()
            //点赞的目标id
            this.uid = uid
        }

        ProtoSourceHelper.getInstance().send(request, object : RequestUICallback<LikeResponse>() {
            override fun onUIResponse(res: LikeResponse) {
                //请求正常完成
                if (res.resCode == 0) {
                    // The ordinal of this status is what handleLikeSuccess sends to IM, so
                    // reordering RecommendLikeStatus changes that value.
                    val status = RecommendUtils.getLikeStatus(res.status)
                    handleLikeSuccess(uid, status)
                    callback.onSuccess(status, res.resCode)
                } else if (res.resCode == 3) {
                    val status = RecommendLikeStatus.NONE
                    handleLikeSuccess(uid, status)
                    callback.onSuccess(status, res.resCode)
                } else {
                    // Any other code skips handleLikeSuccess and goes to onFailure unchanged.
                    callback.onFailure(res.resCode)
                }
            }

            override fun onUITimeout() {
                with(TAG) { TraceLog.e(this, "like onTimeout") }
                // A timeout reports code 13, which the listener receives like any server failure
                // code.
                callback.onFailure(13)
            }
        }
        )
    }

}
