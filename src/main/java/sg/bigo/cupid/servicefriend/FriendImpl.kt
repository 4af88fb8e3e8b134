/*
 * Runs the friend features: sending and answering friend requests, keeping request history and an
 * unread list, and mirroring the friend list and blacklist locally. Sends and replies go through
 * IIM, and the server result code decides what happens next. Success paths write FriendRequest
 * rows on the DatabaseProvider handler, update the unread uid list through FriendReqSpHelper, and
 * notify observers on the UI thread. Request lists are read from the database, joined with
 * IUserInfo profiles and returned as BuddyReq objects. The observer list,
 * friendListManager.buddyList and blackListManager.mBlackList are shared by several methods, and
 * init must run before reconnects trigger a refresh.
 */
package sg.bigo.cupid.servicefriend

import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.serviceimapi.IIMSendAddFriendMessageCallback
import sg.bigo.cupid.serviceimapi.IIMSendReplyFriendMessageCallback
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType
import sg.bigo.cupid.serviceimapi.bean.ChatReplyed
import sg.bigo.cupid.serviceimapi.bean.NewUser
import sg.bigo.cupid.serviceimapi.bean.NewUserMatchMaker
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed
import sg.bigo.cupid.serviceimapi.bean.message.FriendMessage
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicedbapi.DatabaseProvider
import sg.bigo.cupid.servicedbapi.bean.FriendRequest
import sg.bigo.cupid.servicedbapi.entity.FriendRequestFlags
import sg.bigo.cupid.servicefriend.bean.BuddyReq
import sg.bigo.cupid.servicefriend.manager.BlackListManager
import sg.bigo.cupid.servicefriend.manager.FriendListManager
import sg.bigo.cupid.servicefriend.manager.FriendManager
import sg.bigo.cupid.servicefriend.manager.FriendReqSpHelper
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.message.database2.ThreadGuard

/**
 * Holds the observer list and the two manager instances; every other piece of state lives in the
 * database, shared preferences or IIM.
 */
class FriendImpl : FriendService {

    private val tag = "FriendImpl"

    /** 朋友请求接收时间 */
    private val friendReqTimeRange = 1000L * 60 * 60 * 24 * 365

    /** 朋友请求过期时间 */
    private val friendReqExpiredTime = 1000L * 60 * 60 * 24 * 60

    /** 朋友请求变化观察者 */
    private val friendReqListObserver = ArrayList<FriendReqChangeObserver>()

    /**
     * Its buddyList is changed directly by moveIntoBackList and notifyBecomeFriend, so the local
     * list changes without waiting for a reload.
     */
    private var friendListManager = FriendListManager()

    /**
     * Its mBlackList is changed directly in the blacklist success callbacks, in the same way as
     * friendListManager.buddyList.
     */
    private var blackListManager = BlackListManager()

    /**
     * Each call registers a new anonymous listener, so calling init twice makes every reconnect
     * refresh both lists twice.
     */
    override fun init() {
        LinkdListenerManager.getInstance().addListener(object : Listener() {
            override fun onConnectStateChanged(state: Listener.LinkdConnectState) {
                // Only transitions into a connected state trigger the reload, and disconnects are
                // ignored.
                if (state.isConnected) {
                    // 如果重连，主动拉取黑名单列表，朋友列表
                    friendListManager.handleLinkConnect()
                    blackListManager.handleLinkConnect()
                }
            }
        })
    }

    /**
     * Delegates to friendListManager, which reports the answer through the callback.
     */
    override fun isFriend(uid: Long, callback: FriendListCheckCallback) {
        friendListManager.isFriend(uid, callback)
    }

    /**
     * Only the page number is passed on to friendListManager.
     */
    override fun getFriendList(page: Int, pageSize: Int, callback: IFriendListCallback) {
        friendListManager.getFriendList(page, callback)
    }

    /**
     * Sends an add-friend message marked with the gift source, with the token carried in an extra
     * map. The server code then decides whether the pending request is stored or an error toast is
     * shown.
     */
    override fun requestFriendAddWithGiftToken(
        peerUid: Long,
        peerName: String,
        myNickName: String,
        giftToken: String,
        callback: IFriendAddReqCallback
    ) {
        Log.d(tag, "requestFriendAddWithGiftToken peerUid=$peerUid")
        // The key "gift_token" is the only entry in the extras map sent with the message.
        val map = mutableMapOf<String, String>()
        map["gift_token"] = giftToken
        ServiceLocator.getInstance(IIM::class.java).sendAddFriendMessage(
            peerUid,
            peerName,
            myNickName,
            FriendMessage.EM_ADD_BUDDY_SOURCE_GIFT,
            map,
            object : IIMSendAddFriendMessageCallback {
                override fun onResult(code: Int, uid: Long) {
                    // Only the success code stores the request, and every other code falls through
                    // to the toast handling below.
                    if (code == FriendMessage.EM_ADD_BUDDY_OP_SERVER_SUCCESS) {
                        // 将添加朋友的请求跟状态写入数据库
                        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {
                            // Runs on the database handler thread, so the row may not exist yet
                            // when callback.onSuccess runs. The callback's second value is passed
                            // third, the same position where addFriendReq passes its time.
                            ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                                .friendRequestDao().insert(
                                    FriendRequest(
                                        peerUid,
                                        FriendRequestFlags.Status.typeIncoming(),
                                        uid,
                                        myNickName,
                                        FriendRequestFlags.Status.statusPending()
                                    )
                                )
                        }

                        // The new-user check and flag change run on the IM thread, after the
                        // callback has already returned.
                        ThreadGuard.runOnImThread(Runnable {
                            if (ServiceLocator.getInstance(IIM::class.java)
                                    .getNewUser(peerUid) == NewUser.YES
                            ) {
                                ServiceLocator.getInstance(IIM::class.java)
                                    .setNewUserReplyed(peerUid, NewUserReplyed.YES)
                            }
                        })
                        // The config refresh runs on both the success and failure paths, once per
                        // result.
                        ProtoConfig.refresh()
                        callback.onSuccess()
                        return
                    }
                    // Codes without a branch below only log and refresh the config, with no toast.
                    Log.i(tag, "requestFriendAddWithGiftToken fail error = $code,uid = $peerUid")
                    when (code) {
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_MY_FRIEND_LIST_LIMIT ->
                            ToastUtils.show(R.string.friend_error_add_buddy_my_friend_list_limit, 0)
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_OTHRES_FFIEND_LIST_LIMIT ->
                            ToastUtils.show(R.string.friend_error_add_buddy_others_friend_list_limit, 0)
                        // Both blacklist directions share one message, so the user is not told
                        // which side blocked.
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_IN_MY_BLACKLIST,
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_IN_OTHERS_BLACKLIST ->
                            ToastUtils.show(R.string.friend_error_add_buddy_after_send_gift, 0)
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_HAS_BE_BUDDY ->
                            ToastUtils.show(R.string.friend_error_add_buddy_has_been_friend, 0)
                        // A failed gift token check gives only an error log and no toast.
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_GIFT_CHECK_FAIL -> {
                            Log.e(tag, "gift token check error")
                        }
                    }
                    ProtoConfig.refresh()
                }
            })
    }

    /**
     * Sends the user's answer to a friend request and maps the server code to local changes.
     * Success leads to notifyBecomeFriend. An already-friends result still syncs local rows but is
     * reported to the caller as a failure.
     */
    override fun replyFriendAdd(
        peerUid: Long,
        name: String,
        result: Byte,
        callback: IFriendAddReplyCallback
    ) {
        Log.i(tag, "replyFriendAdd send peerUid = $peerUid , result = $result")
        ServiceLocator.getInstance(IIM::class.java).sendReplyFriendMessage(
            peerUid,
            name,
            result,
            object : IIMSendReplyFriendMessageCallback {

                // The uid argument is passed on in the time position, both to notifyBecomeFriend
                // and to the FriendRequest rows below.
                override fun onResult(code: Int, uid: Long) {
                    if (code == FriendMessage.EM_ADD_BUDDY_OP_SERVER_SUCCESS) {
                        // The caller is told first, then the become-friend bookkeeping runs
                        // through the located FriendService with type 1.
                        callback.onSuccess()
                        ServiceLocator.getInstance(FriendService::class.java)
                            .notifyBecomeFriend(peerUid, uid, 1)
                        return
                    }
                    Log.i(tag, "replyFriendAdd fail ack = $code")
                    // Already being friends still needs local sync: the request history and unread
                    // state are cleaned up before the error toast and onFailure below.
                    if (code == FriendMessage.EM_ADD_BUDDY_OP_SERVER_HAS_BE_BUDDY) {
                        // 添加朋友的请求跟状态写入数据库
                        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {
                            // The insert and the update run in this order on the database handler,
                            // so the outgoing accepted row exists before the incoming row is
                            // marked rejected.
                            ServiceLocator.getInstance(DatabaseProvider::class.java)
                                .getDatabase().friendRequestDao().insert(
                                    FriendRequest(
                                        peerUid,
                                        FriendRequestFlags.Status.typeOutgoing(),
                                        uid,
                                        null,
                                        FriendRequestFlags.Status.statusAccepted()
                                    )
                                )
                            ServiceLocator.getInstance(DatabaseProvider::class.java)
                                .getDatabase().friendRequestDao().update(
                                    FriendRequest(
                                        peerUid,
                                        FriendRequestFlags.Status.typeIncoming(),
                                        uid,
                                        null,
                                        FriendRequestFlags.Status.statusRejected()
                                    )
                                )
                        }
                        // Removes the peer from the unread list stored in shared preferences, so
                        // the unread count no longer includes this peer.
                        FriendReqSpHelper.removeInFriendReqUnRead(peerUid)
                        // Observers are always called on the UI thread, so their onReqChange can
                        // touch views.
                        ThreadUtils2.runOnUiThread(object : Runnable {
                            override fun run() {
                                friendReqListObserver.forEach { it.onReqChange() }
                            }
                        })
                    }
                    // This when also runs for the already-friends code after the sync above, so
                    // that case both syncs and shows a toast.
                    when (code) {
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_MY_FRIEND_LIST_LIMIT -> ToastUtils.show(
                            R.string.friend_error_add_buddy_my_friend_list_limit, 0
                        )
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_OTHRES_FFIEND_LIST_LIMIT ->
                            ToastUtils.show(R.string.friend_error_add_buddy_others_friend_list_limit, 0)
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_IN_MY_BLACKLIST,
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_IN_OTHERS_BLACKLIST ->
                            ToastUtils.show(R.string.friend_error_add_buddy_after_send_gift, 0)
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_HAS_BE_BUDDY ->
                            ToastUtils.show(R.string.friend_error_add_buddy_has_been_friend, 0)
                        FriendMessage.EM_ADD_BUDDY_OP_SERVER_GIFT_CHECK_FAIL -> {
                            Log.e(tag, "gift token check error")
                        }
                    }
                    // Every non-success code ends here, including already-friends and codes with
                    // no toast.
                    callback.onFailure()
                }
            })
    }

    /**
     * Handles an incoming friend request. It records the request as awaiting, adds the sender to
     * the unread list and wakes the observers.
     */
    override fun addFriendReq(peerUid: Long, peerName: String, leftMsg: String, time: Long) {
        Log.i(tag, "receiveFriendAdd -> peerUid = $peerUid, peerName = $peerName")
        // Only posted, so observers notified below can query before this row is written.
        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {
            ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                .friendRequestDao().insert(
                    FriendRequest(
                        peerUid,
                        FriendRequestFlags.Status.typeOutgoing(),
                        time,
                        peerName,
                        FriendRequestFlags.Status.statusAwaiting()
                    )
                )
        }
        // Called before sSharedPreferences is used, here and in the other unread methods.
        FriendReqSpHelper.checkSharePreference()
        // The unread list is stored as one string under "FriendReqList", parsed into uids and
        // later written back whole.
        val reqList = FriendReqSpHelper.getFriendReqList(
            FriendReqSpHelper.sSharedPreferences?.getString("FriendReqList", null)
        )
        // Keeps uids unique, so repeated requests from one peer count once in
        // getAcceptedFriendReqUnread.
        if (!reqList.contains(peerUid)) {
            reqList.add(peerUid)
        }
        // apply() writes asynchronously. If sSharedPreferences is null, the ?. chain skips the
        // save without error.
        FriendReqSpHelper.sSharedPreferences?.edit()
            ?.putString("FriendReqList", FriendReqSpHelper.getFriendReqListStr(reqList))?.apply()
        ThreadUtils2.runOnUiThread(object : Runnable {
            override fun run() {
                friendReqListObserver.forEach { it.onReqChange() }
            }
        })
    }

    /**
     * Builds one page of received requests with profiles attached. The database query runs on the
     * DB handler, then the result goes through IUserInfo before callback.
     */
    override fun getAcceptedFriendReq(
        page: Int,
        pageSize: Int,
        callback: IFriendReqListCallback
    ) {
        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {
            // Pages are 1-based: page 3 with pageSize 20 gives offset 40. friendReqTimeRange is
            // 365 days, 31,536,000,000 ms.
            val dataList = ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                .friendRequestDao().queryByTypeTwo(
                    System.currentTimeMillis(),
                    friendReqTimeRange,
                    (page - 1) * pageSize,
                    pageSize
                )
            for (item in dataList) {
                // Only awaiting rows with a timestamp can expire. The status change stays in these
                // in-memory objects and is not written back to the database.
                if (item.timestamp != null && item.status == FriendRequestFlags.Status.statusAwaiting()) {
                    // friendReqExpiredTime is 60 days, 5,184,000,000 ms. A row with timestamp
                    // 1,000,000,000,000 read at 1,006,000,000,000 is 6,000,000,000 ms old and
                    // becomes expired.
                    if (System.currentTimeMillis() - item.timestamp!! > friendReqExpiredTime) {
                        item.status = FriendRequestFlags.Status.statusExpired()
                    }
                }
            }
            Log.d(tag, "getAcceptedFriendReq -> $dataList")
            val uidList: ArrayList<Long> = ArrayList<Long>()
            val friendReqMap: MutableMap<Long, FriendRequest> = mutableMapOf<Long, FriendRequest>()
            val userInfoMap: MutableMap<Long, UserInfo> = mutableMapOf<Long, UserInfo>()
            // uidList keeps query order. If a uid appears twice, both entries stay in uidList but
            // the map keeps only the later request, so both BuddyReq objects show it.
            dataList.forEach { item ->
                uidList.add(item.uid)
                friendReqMap[item.uid] = item
            }
            // The true flag and the full uid list go to IUserInfo, and the result arrives in one
            // of the two listener methods.
            ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(
                uidList.toMutableList(),
                true,
                object : OnGetUserInfoListener {
                    override fun onGetUserInfoFailed(code: Int, uids: List<Long>) {
                        Log.d(tag, "getAcceptedFriendReq -> callback.onResult error = $code")
                        callback.onError()
                    }

                    // Every uid in uidList produces a BuddyReq, even with no profile, in which
                    // case the profile fields keep their defaults.
                    override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                        val buddyData = mutableListOf<BuddyReq>()
                        for (item in userBaseInfos) {
                            userInfoMap[item.uid] = item
                        }
                        for (uid in uidList) {
                            val userInfo = userInfoMap[uid]
                            val friendReq = friendReqMap[uid]
                            buddyData.add(BuddyReq().apply {
                                this.uid = uid
                                if (userInfo != null) {
                                    this.name = userInfo.name
                                    this.age = userInfo.age
                                    this.avatar = userInfo.avatar
                                    this.sex = userInfo.sex
                                    this.signature = userInfo.signature
                                }
                                if (friendReq != null) {
                                    this.type = friendReq.type
                                    this.status = friendReq.status
                                    // Converts milliseconds to whole seconds by integer division,
                                    // so 1,700,000,000,123 becomes 1,700,000,000. A null timestamp
                                    // would throw here.
                                    this.time = friendReq.timestamp!! / 1000
                                }
                            })
                        }
                        Log.d(tag, "getAcceptedFriendReq -> callback.onResult$buddyData")
                        // Called from the thread the listener runs on, not switched to the UI
                        // thread here.
                        callback.onSuccess(buddyData)
                    }
                })
        }
    }

    /**
     * Reads the count synchronously from shared preferences. It is the number of distinct uids
     * added by addFriendReq and not yet removed or cleared.
     */
    override fun getAcceptedFriendReqUnread(): Int {
        FriendReqSpHelper.checkSharePreference()
        val unread = FriendReqSpHelper.getFriendReqList(
            FriendReqSpHelper.sSharedPreferences?.getString("FriendReqList", null)
        ).size
        Log.d(tag, "getAcceptedFriendReqUnread: $unread")
        return unread
    }

    override fun clearAcceptedFriendReqUnread() {
        FriendReqSpHelper.checkSharePreference()
        // clear() removes every key in these preferences, not only "FriendReqList".
        FriendReqSpHelper.sSharedPreferences?.edit()?.clear()?.apply()
        ThreadUtils2.runOnUiThread(object : Runnable {
            override fun run() {
                friendReqListObserver.forEach { it.onReqChange() }
            }
        })
    }

    /**
     * Answers whether a pending request from uid exists. The query runs on the DB handler and the
     * answer is delivered on the UI thread.
     */
    override fun hasAcceptedFriendReqFromUser(uid: Long, callback: FriendReqCheckCallback) {
        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {
            // The query gets the same now and 365-day range as the list queries, plus the uid.
            var result = ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                .friendRequestDao().findPendingByUid(
                    System.currentTimeMillis(),
                    friendReqTimeRange,
                    uid
                )
            // A pending row older than 60 days counts as absent. A found row with a null timestamp
            // would throw here.
            if (result != null && System.currentTimeMillis() - result.timestamp!! > friendReqExpiredTime) {
                result = null
            }
            ThreadUtils2.runOnUiThread(object : Runnable {
                override fun run() {
                    callback.onResult(result != null)
                }
            })
        }
    }

    /**
     * The contains check keeps observers unique, so each one is notified once per change.
     */
    override fun addAcceptedFriendReqObserver(observer: FriendReqChangeObserver) {
        if (!friendReqListObserver.contains(observer)) {
            friendReqListObserver.add(observer)
        }
    }

    /**
     * Removing an observer that was never added has no effect.
     */
    override fun removeAcceptedFriendReqObserver(observer: FriendReqChangeObserver) {
        friendReqListObserver.remove(observer)
    }

    /**
     * Same flow as getAcceptedFriendReq but uses queryByTypeOne and does no expiry marking. The
     * 1-based offset works the same way, so page 2 with pageSize 10 gives offset 10.
     */
    override fun getMyFriendReq(page: Int, pageSize: Int, callback: IFriendReqListCallback) {
        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {

            val dataList = ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                .friendRequestDao().queryByTypeOne(
                    System.currentTimeMillis(),
                    friendReqTimeRange,
                    (page - 1) * pageSize,
                    pageSize
                )
            Log.d(tag, "getMyFriendReq -> $dataList")
            val uidList: ArrayList<Long> = ArrayList<Long>()
            val friendReqMap: MutableMap<Long, FriendRequest> = mutableMapOf<Long, FriendRequest>()
            val userInfoMap: MutableMap<Long, UserInfo> = mutableMapOf<Long, UserInfo>()
            dataList.forEach { item ->
                uidList.add(item.uid)
                friendReqMap[item.uid] = item
            }
            ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(
                uidList.toMutableList(),
                true,
                object : OnGetUserInfoListener {
                    // Unlike getAcceptedFriendReq, this failure path reports onError without
                    // logging the code.
                    override fun onGetUserInfoFailed(code: Int, uids: List<Long>) {
                        callback.onError()
                    }

                    override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                        val buddyData = mutableListOf<BuddyReq>()
                        for (item in userBaseInfos) {
                            userInfoMap[item.uid] = item
                        }
                        for (uid in uidList) {
                            val userInfo = userInfoMap[uid]
                            val friendReq = friendReqMap[uid]
                            buddyData.add(BuddyReq().apply {
                                this.uid = uid
                                if (userInfo != null) {
                                    this.name = userInfo.name
                                    this.age = userInfo.age
                                    this.avatar = userInfo.avatar
                                    this.sex = userInfo.sex
                                    this.signature = userInfo.signature
                                }
                                if (friendReq != null) {
                                    this.type = friendReq.type
                                    this.status = friendReq.status
                                    // Same seconds conversion as in getAcceptedFriendReq, and it
                                    // likewise throws on a null timestamp.
                                    this.time = friendReq.timestamp!! / 1000
                                }
                            })
                        }
                        Log.d(tag, "getMyFriendReq -> callback.onResult$buddyData")
                        callback.onSuccess(buddyData)
                    }
                })
        }
    }

    /**
     * Pure delegation; the manager decides and answers through the callback.
     */
    override fun isInBackList(uid: Long, callback: BlackListCheckCallback) {
        blackListManager.isBlackList(uid, callback)
    }

    /**
     * Both paging values are forwarded to the manager unchanged.
     */
    override fun getBlackList(page: Int, pageSize: Int, callback: IBlackListCallback) {
        blackListManager.getBlackList(page, pageSize, callback)
    }

    /**
     * After the server confirms, the uid is added to the local blacklist and removed from the
     * local friend list.
     */
    override fun moveIntoBackList(uid: Long, callUpdateCallback: IBlackListUpdateCallback) {
        // 成功后同步本地黑名单和朋友列表
        blackListManager.moveInToBlackList(uid, object : IBlackListUpdateCallback {
            // The caller's onSuccess runs before the local lists change, so code inside it still
            // sees the old membership.
            override fun onSuccess() {
                callUpdateCallback.onSuccess()
                // The check keeps the blacklist free of duplicates.
                if (!blackListManager.mBlackList.contains(uid)) {
                    blackListManager.mBlackList.add(uid)
                }
                if (friendListManager.buddyList.contains(uid)) {
                    friendListManager.buddyList.remove(uid)
                }
            }

            override fun onFailed() {
                callUpdateCallback.onFailed()
            }
        })
    }

    /**
     * Mirrors moveIntoBackList but only drops the uid from the local blacklist. The friend list is
     * not restored.
     */
    override fun moveOutOfBackList(uid: Long, callUpdateCallback: IBlackListUpdateCallback) {
        // 成功后同步本地黑名单
        blackListManager.moveOutOfBlackList(uid, object : IBlackListUpdateCallback {
            // As above, the caller is notified before mBlackList is updated.
            override fun onSuccess() {
                callUpdateCallback.onSuccess()
                if (blackListManager.mBlackList.contains(uid)) {
                    blackListManager.mBlackList.remove(uid)
                }
            }

            override fun onFailed() {
                callUpdateCallback.onFailed()
            }
        })
    }

    /**
     * Listeners are kept by FriendManager.INSTANCE, not by this class.
     */
    override fun addBecomeFriendListener(listener: BecomeFriendListener) {
        FriendManager.INSTANCE.addBecomeListener(listener)
    }

    override fun removeBecomeFriendListener(listener: BecomeFriendListener) {
        FriendManager.INSTANCE.removeBecomeFriendListener(listener)
    }

    /**
     * Brings local state up to date once two users become friends. It writes request rows, clears
     * unread and observer state, adds the buddy, resets per-chat IM flags, then schedules a notice
     * and hands off to FriendManager.
     */
    override fun notifyBecomeFriend(peerUid: Long, time: Long, type: Int) {
        Log.i(tag, "notifyBecomeFriend")
        Log.i(tag, "receiveFriendReply -> peerUid = $peerUid")
        // These writes are posted to the DB handler and run after the rest of this method has
        // continued.
        ServiceLocator.getInstance(DatabaseProvider::class.java).getDbHandler().post {
            //这里只是模拟一个(对方同意自己请求)的数据插入
            ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                .friendRequestDao().insert(
                    FriendRequest(
                        peerUid,
                        FriendRequestFlags.Status.typeIncoming(),
                        time,
                        "",
                        FriendRequestFlags.Status.statusRejected()
                    )
                )
            // Runs after the insert on the same handler, so the update sees the freshly inserted
            // incoming row.
            ServiceLocator.getInstance(DatabaseProvider::class.java).getDatabase()
                .friendRequestDao().update(
                    FriendRequest(
                        peerUid,
                        FriendRequestFlags.Status.typeOutgoing(),
                        time,
                        null,
                        FriendRequestFlags.Status.statusAccepted()
                    )
                )
        }

        //未读数量通知
        FriendReqSpHelper.removeInFriendReqUnRead(peerUid)
        // Observers are told on the UI thread, possibly before the posted database writes finish.
        ThreadUtils2.runOnUiThread(object : Runnable {
            override fun run() {
                friendReqListObserver.forEach { it.onReqChange() }
            }
        })

        //更新朋友列表
        if (!friendListManager.buddyList.contains(peerUid)) {
            // Updated at once so isFriend-style checks can see the peer without waiting for a list
            // reload.
            friendListManager.buddyList.add(peerUid)
        }


        // These IIM setters reset the chat state for peerUid so the new friendship starts from a
        // clean state.
        ServiceLocator.getInstance(IIM::class.java)
            .setChatLikeType(peerUid, ChatLikeType.NONE) // 互相喜欢：默认还未点击过Chat Like
        ServiceLocator.getInstance(IIM::class.java)
            .setChatIReplyed(peerUid, ChatReplyed.NO)
        ServiceLocator.getInstance(IIM::class.java)
            .setChatPeerReplyed(peerUid, ChatReplyed.NO)
        ServiceLocator.getInstance(IIM::class.java).setNewUser(peerUid, NewUser.NO)
        ServiceLocator.getInstance(IIM::class.java).setNewUserReplyed(peerUid, NewUserReplyed.NO)
        ServiceLocator.getInstance(IIM::class.java)
            .setNewUserMatchMaker(peerUid, NewUserMatchMaker.NO) // 是否是一次红娘认证过的配对消息
        // The notice is inserted on the IM thread 800 ms later, after the flag resets above have
        // been issued.
        ThreadGuard.postDelayedOnImThread(
            Runnable {
                ServiceLocator.getInstance(IIM::class.java).insertTextNotice(
                    "1",
                    peerUid
                )
            },
            800
        )
        // Runs last and synchronously, after every local update above has been issued.
        FriendManager.INSTANCE.notifyBecomeFriend(peerUid, type) // 主逻辑处理
    }

}
