/*
 * Mirrors a server-side black list of user ids and answers membership questions against it. The
 * ListFetcherContainer base drives fetch page by page, which appends each page's uids to
 * mBlackList and reports the outcome through the fetch callback. isBlackList reads that cached
 * list once isFetched() holds; before then it waits for the linkd connection and asks the server
 * for the relation. getBlackList, moveInToBlackList and moveOutOfBlackList go straight to the
 * server instead, and their inner RequestUICallback classes turn each response or timeout into
 * exactly one call on the caller's callback.
 */
package sg.bigo.cupid.servicefriend.manager

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicefriend.IBlackListCallback
import sg.bigo.cupid.servicefriend.BlackListCheckCallback
import sg.bigo.cupid.servicefriend.BlackListRelationShipCallback
import sg.bigo.cupid.servicefriend.IBlackListUpdateCallback
import sg.bigo.cupid.servicefriend.model.BlackUserInfo
import sg.bigo.cupid.servicefriend.manager.base.ListFetcher
import sg.bigo.cupid.servicefriend.manager.base.ListFetcherContainer
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBlackReq
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBlackRsp
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBlackListReq
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBlackListRsp
import sg.bigo.cupid.servicefriend.protocol.PCS_UpdateBlackListReq
import sg.bigo.cupid.servicefriend.protocol.PCS_UpdateBlackListRsp
import sg.bigo.cupid.util.UnsignedLongUtil
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class BlackListManager: ListFetcherContainer() {
    private val TAG = "BlackListManager"

    /**
     * Cached uids gathered by fetch, in the order pages arrive and with no de-duplication; in this
     * class only fetch clears or adds to it, and isBlackList reads it.
     */
    val mBlackList = 43919.let { AppMethodBeat.i(it);ArrayList<Long>().also { AppMethodBeat.o(43919) } }

    /**
     * Sends one page request; each path through the response or timeout handler ends in exactly
     * one notify call on fetchCallback.
     */
    override fun fetch(index: Int, pageSize: Int, fetchCallback: ListFetcher.OnFetchCallback?) = 43917.let{
        AppMethodBeat.i(it)
        // Page 1 restarts the cache, so the list is empty from the moment the request is sent
        // until its response arrives.
        if (index == 1) {
            mBlackList.clear()
        }
        val req = PCS_GetBlackListReq().also {
            it.seqId = ProtoSourceHelper.getNextSeqId()
            // Both values are narrowed to Short, so anything above 32767 wraps, e.g. 40000 becomes
            // -25536.
            it.index = index.toShort()
            it.pageSize = pageSize.toShort()
        }
        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_GetBlackListRsp>() {
            override fun onUIResponse(res: PCS_GetBlackListRsp?) {
                AppMethodBeat.i(43898)
                StringBuilder("fetch -> ").append(res)
                if (res != null && res?.resCode == 0) {
                    // With resCode 0, flag 1 reports a failed fetch and any other flag a completed
                    // one.
                    if (res.flag == 1) {
                        fetchCallback?.notifyFetchFail()
                    } else {
                        fetchCallback?.notifyFetchCompleted()
                    }
                    // The page's uids are appended for either flag value; fetching the same page
                    // twice without going back to page 1 repeats them.
                    mBlackList?.addAll(res.uids)
                    AppMethodBeat.o(43898)
                } else {
                    // A null response or non-zero resCode leaves the cache untouched and reports
                    // an incomplete fetch, the same as a timeout.
                    fetchCallback?.notifyFetchInCompleted()
                    AppMethodBeat.o(43898)
                }
            }

            override fun onUITimeout() {
                AppMethodBeat.i(43900)
                Log.w(TAG, "fetch timeout")
                fetchCallback?.notifyFetchInCompleted()
                AppMethodBeat.o(43900)
            }
        })
        AppMethodBeat.o(43917)
    }

    fun isBlackList(uid: Long, callback: BlackListCheckCallback) {
        43918.let{
            AppMethodBeat.i(it)
            StringBuilder("isBlackList() uid = ").append(uid).append(" , blacklist = ").append(mBlackList)
            // isFetched comes from the base container; until it is true the cache may be partial,
            // so the server is asked instead.
            if (isFetched()) {
                // Linear scan of the cached uids; the first match answers true.
                for (xx_uid in mBlackList) {
                    if (uid == xx_uid) {
                        callback.onResult(true)
                        // AppMethodBeat.o runs before the early return so every AppMethodBeat.i in
                        // this method is matched.
                        AppMethodBeat.o(43918)
                        return
                    }
                }
                callback.onResult(false)
                AppMethodBeat.o(43918)
            } else {
                // List not fetched yet: ask the server for the relation once linkd has connected
                LinkdListenerManager.getInstance().addOneShotListener(object : Listener() {
                    override fun onConnectStateChanged(linkConToType: Listener.LinkdConnectState) { 43910.let{
                        AppMethodBeat.i(it)
                        // Only a FirstConnected state sends the check; for any other state this
                        // listener neither sends a request nor calls callback.
                        if (linkConToType === Listener.LinkdConnectState.FirstConnected) {
                            val relationShipCallback: BlackListRelationShipCallback = object : BlackListRelationShipCallback {
                                override fun onResult(relation: Byte) {
                                    AppMethodBeat.i(43909)
                                    // Only relations 3 and 4 count as blacklisted; the 0
                                    // substituted on a null response or timeout gives false.
                                    val isBlackList = relation.toInt() == 3 || relation.toInt() == 4
                                    callback.onResult(isBlackList)
                                    AppMethodBeat.o(43909)
                                }
                            }
                            val relationShipReq = PCS_CheckIsBlackReq().also {
                                // The next sequence id is passed through UnsignedLongUtil before
                                // it is stored in this request.
                                val uSeqId: Long = UnsignedLongUtil.intToUnsignedLong(ProtoSourceHelper.getNextSeqId())
                                it.seqId = uSeqId
                                it.uid = uid
                            }
                            Log.i(TAG, "get black relation ship req $relationShipReq")
                            ProtoSourceHelper.getInstance().send(relationShipReq, BlackRelationShipCallback(relationShipCallback))
                        }
                        AppMethodBeat.o(it)
                    }}
                })
                AppMethodBeat.o(it)
            }
        }
    }

    /** A page of the black list with the users' profiles, straight from the server. */
    fun getBlackList(index: Int, pageSize: Int, callback: IBlackListCallback) {
        // Same request as fetch, but the result goes only to the caller: mBlackList is neither
        // cleared on page 1 nor filled.
        val req = PCS_GetBlackListReq().also {
            it.seqId = ProtoSourceHelper.getNextSeqId()
            it.index = index.toShort()
            it.pageSize = pageSize.toShort()
        }
        ProtoSourceHelper.getInstance().send(req, GetBlackListCallback(callback))
    }

    fun moveInToBlackList(uid: Long, callback: IBlackListUpdateCallback) {
        // Add and remove share updateBlackList and differ only in the op byte and the callback
        // that reads the reply.
        updateBlackList(uid, PCS_UpdateBlackListReq.Op.OP_ADD, MoveInToBlackListCallback(callback))
    }

    fun moveOutOfBlackList(uid: Long, callback: IBlackListUpdateCallback) {
        updateBlackList(uid, PCS_UpdateBlackListReq.Op.OP_REMOVE, MoveOutOfBlackListCallback(callback))
    }

    /**
     * Neither update changes mBlackList, so the cached list only reflects pages already fetched.
     */
    private fun updateBlackList(uid: Long, op: Byte, callback: RequestUICallback<PCS_UpdateBlackListRsp>) {
        val req = PCS_UpdateBlackListReq().also {
            it.seqId = ProtoSourceHelper.getNextSeqId()
            it.uid = uid
            it.op = op
        }
        ProtoSourceHelper.getInstance().send(req, callback)
    }

    /**
     * Two stages: the uid page from the server, then a profile lookup whose listener builds the
     * final list.
     */
    inner class GetBlackListCallback(private val callback: IBlackListCallback) : RequestUICallback<PCS_GetBlackListRsp>() {
        override fun onUIResponse(res: PCS_GetBlackListRsp) {
            43903.let{
                AppMethodBeat.i(it)
                StringBuilder("getBlackList res ->").append(res)
                // Unlike the other handlers here, res is declared non-null.
                if (res.resCode == 0) {
                    // The response is handed to the listener so the server's uid order can be
                    // rebuilt after the lookup returns.
                    ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(res.uids.toMutableList(), true, UserInfoFetchCallback(res))
                } else {
                    callback.onFailed()
                }
                AppMethodBeat.o(it)
            }
        }

        override fun onUITimeout() {
            43905.let{
                AppMethodBeat.i(it)
                Log.w(TAG, "getBlackList timeout")
                callback.onFailed()
                AppMethodBeat.o(it)
            }
        }

        internal inner class UserInfoFetchCallback constructor(private val response: PCS_GetBlackListRsp) : OnGetUserInfoListener {
            /**
             * A failed profile lookup fails the whole page; no partial list is delivered.
             */
            override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                43901.let{
                    AppMethodBeat.i(it)
                    callback.onFailed()
                    AppMethodBeat.o(it)
                }
            }

            override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                43902.let{
                    AppMethodBeat.i(it)
                    val list = ArrayList<BlackUserInfo>()
                    // Keyed by uid for lookup; if the same uid is returned twice, the later
                    // profile wins.
                    val map: MutableMap<Long, UserInfo> = LinkedHashMap<Long, UserInfo>()
                    for (userInfo in userBaseInfos) {
                        map[userInfo.uid] = userInfo
                    }
                    // The output follows the server's uid order. A uid with no returned profile
                    // still gets a BlackUserInfo with its uid and default other fields, so the
                    // list always has one entry per response uid.
                    for (uId in response.uids) {
                        val userInfo = map[uId]
                        val blackUserInfo = BlackUserInfo()
                        blackUserInfo.uid = uId
                        if (userInfo != null) {
                            blackUserInfo.name = userInfo.name
                            blackUserInfo.signature = userInfo.signature
                            blackUserInfo.avatar = userInfo.avatar
                            blackUserInfo.sex = userInfo.sex.toInt()
                            // The age comes from getActualAge rather than a stored field.
                            blackUserInfo.age = userInfo.getActualAge()
                        }
                        list.add(blackUserInfo)
                    }
                    callback.onResult(list)
                    AppMethodBeat.o(it)
                }
            }
        }
    }

    /**
     * Collapses every outcome to a relation byte: the server's value, or 0 on a null response or
     * timeout.
     */
    inner class BlackRelationShipCallback constructor(private val callback: BlackListRelationShipCallback) : RequestUICallback<PCS_CheckIsBlackRsp>() {
        override fun onUIResponse(res: PCS_CheckIsBlackRsp?) {
            43906.let{
                AppMethodBeat.i(it)
                Log.i(TAG, "get black relation ship res $res")
                if(res != null) {
                    callback.onResult(res.relation)
                } else {
                    callback.onResult(0.toByte());
                }
                AppMethodBeat.o(it)
            }
        }

        override fun onUITimeout() {
            43908.let{
                AppMethodBeat.i(it)
                Log.i(TAG, "get black relation ship time out")
                callback.onResult(0.toByte())
                AppMethodBeat.o(it)
            }
        }
    }

    /**
     * Success only for a non-null response with resCode 0; a null response or any other code calls
     * onFailed.
     */
    inner class MoveInToBlackListCallback(private val callback: IBlackListUpdateCallback) : RequestUICallback<PCS_UpdateBlackListRsp>() {
        override fun onUIResponse(res: PCS_UpdateBlackListRsp?) {
            43911.let{
                AppMethodBeat.i(it)
                StringBuilder("moveInToBlackList res = ").append(res)
                if(res != null) {
                    if( res.resCode == 0) {
                        callback.onSuccess()
                    } else {
                        callback.onFailed()
                    }
                } else {
                    callback.onFailed()
                }
                AppMethodBeat.o(it)
            }
        }

        /**
         * A timeout is reported the same as a rejected update.
         */
        override fun onUITimeout() {
            43913.let{
                AppMethodBeat.i(it)
                Log.e(TAG, "moveInToBlackList timeout")
                callback.onFailed()
                AppMethodBeat.o(it)
            }
        }

    }

    /**
     * Same rules as MoveInToBlackListCallback: resCode 0 means success, and null or any other code
     * means failure.
     */
    inner class MoveOutOfBlackListCallback(private val callback: IBlackListUpdateCallback) : RequestUICallback<PCS_UpdateBlackListRsp>() {
        override fun onUIResponse(res: PCS_UpdateBlackListRsp?) {
            43914.let{
                AppMethodBeat.i(it)
                StringBuilder("moveOutOfBlackList res = ").append(res)
                if(res != null) {
                    if(res.resCode == 0) {
                        callback.onSuccess()
                    } else {
                        callback.onFailed()
                    }
                } else {
                    callback.onFailed()
                }
                AppMethodBeat.o(it)
            }
        }

        /**
         * A timeout calls onFailed, as for a failed removal.
         */
        override fun onUITimeout() {
            43916.let{
                AppMethodBeat.i(it)
                Log.e(TAG, "moveOutOfBlackList timeout")
                callback.onFailed()
                AppMethodBeat.o(it)
            }
        }

    }
}
