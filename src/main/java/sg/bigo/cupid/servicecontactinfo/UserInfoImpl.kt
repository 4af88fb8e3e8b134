/*
 * Fetches user profile data from the server, caches it and hands it to listeners, callbacks or
 * coroutines. Two size-bounded LRU caches keyed by uid hold extended and base records. Each read
 * method first checks its cache. When the caller does not force a refresh, fresh entries are
 * served straight away, and every remaining uid goes to the server in a single request. Every
 * successful response is written back through putIntoCache. The current user's own fetch also
 * records mUid, persists profile flags into preferences and posts a broadcast.
 */
package sg.bigo.cupid.servicecontactinfo

import android.text.TextUtils
import androidx.collection.LruCache
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestCallback
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import live.sg.bigo.svcapi.options.TimeoutConfig
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_BatchGetUserInfosByUidsAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_BatchGetUserInfosByUidsReq
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetMyUserExtraInfoAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetMyUserExtraInfoReq
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetNewUserFlagAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetNewUserFlagReq
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserAvatarFrameAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserAvatarFrameReq
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserBaseInfoByUidsAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserBaseInfoByUidsReq
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserInfoByUidAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_GetUserInfoByUidReq
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_UpdateUserExtraInfoAck
import sg.bigo.cupid.servicecontactinfo.protocol.PCS_UpdateUserExtraInfoReq
import sg.bigo.cupid.servicecontactinfoapi.EAvatarFrameLocation
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetNewUserFlagListener
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserBaseInfo
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.common.ThreadUtils2
import sg.bigo.log.Log

/**
 * Apart from mUid, the only state this class holds is the two caches, so the fetch methods do not
 * depend on being called in any particular order.
 */
class UserInfoImpl : IUserInfo {
    private val TAG = "UserInfoImpl"

    /**
     * 在短时间内只拉了关键字段缓存的数据中，其缓存时间
     */
    private val CACHE_VALID_SHORT_TIME = 3 * 60 * 1000L

    /**
     * 超过这个缓存时间，没有缓存
     */
    private val CACHE_VALID_TIME = 15 * 60 * 1000L

    /**
     * Holds at most 2000 extended records. The least recently used entry is evicted first. Expired
     * entries stay in the cache until they are evicted or replaced, and the getters below simply
     * ignore them.
     */
    private val mUserExtraLruCache =
        LruCache<Long, UserExtraInfo>(2000)

    private val mUserBaseLruCache =
        LruCache<Long, UserBaseInfo>(2000)

    /**
     * Starts at -1, so lookups of the current user miss and failure callbacks report -1 until a
     * successful getMyUserExtraInfo response sets it.
     */
    private var mUid = -1L

    /**
     * Forces a network fetch with no listener, so the only effects are the side effects of a
     * successful response: mUid, both caches, stored preferences and the broadcast.
     */
    override fun initBaseInfo() {
        getMyUserExtraInfo(true, null)
    }

    /**
     * 拉取的userinfo是否在有效期内
     */
    private fun isPulledTimeValid(pulledTime: Long, type: Int): Boolean {
        // A type of 1 selects the 3-minute window, and any other type selects the 15-minute one.
        // For example, an entry pulled 5 minutes ago fails for type 1 (300000 is not below 180000)
        // but passes for type 0 (300000 is below 900000).
        val currentTime = System.currentTimeMillis()
        // The second check rejects a pulledTime later than the current clock, so timestamps from
        // the future are never treated as fresh.
        val timeValid = currentTime - pulledTime < if (type == 1) CACHE_VALID_SHORT_TIME else CACHE_VALID_TIME
        return timeValid && pulledTime <= currentTime
    }

    /**
     * 从lrucache中获取到的用户额外信息
     */
    private fun getUserExtraInfoFromCache(
        uid: Long,
        type: Int
    ): UserExtraInfo? {

        var userExtraInfo: UserExtraInfo? = null

        // 缓存时间未过期时才使用缓存中的数据
        mUserExtraLruCache.get(uid)?.let {
            // An expired entry yields null, the same result as a missing one, which sends the
            // caller to the network.
            userExtraInfo = if (isPulledTimeValid(it.pulledTimestamp, type)) {
                it
            } else {
                null
            }
        }
        return userExtraInfo
    }


    /**
     * 从lrucache中获取到的用户基本信息
     */
    private fun getUserBaseInfoFromCache(uid: Long, type: Int): UserBaseInfo? {
        var userBaseInfo: UserBaseInfo? = null

        // 缓存时间未过期时才使用缓存中的数据
        mUserBaseLruCache.get(uid)?.let {
            // Same freshness rule as the extended cache, applied to the separate base-info cache.
            userBaseInfo = if (isPulledTimeValid(it.pulledTimestamp, type)) {
                it
            } else {
                null
            }
        }
        return userBaseInfo
    }

    /**
     * 获取我的用户信息
     */
    override fun getMyUserExtraInfo(isInTime: Boolean, listener: OnGetUserInfoListener?, type: Int) {
        // Reads the cache entry of mUid, which is still -1 before the first successful response,
        // so the cache cannot serve a hit until then.
        val userExtra = getUserExtraInfoFromCache(mUid, type)
        // If isInTime is true, the cache is bypassed and the request goes to the network. A cache
        // hit invokes the listener synchronously on the caller's thread.
        if (!isInTime && null != userExtra) {
            listener?.onGetUserExtraInfoCompleted(mutableListOf(UserInfo(userExtra)))
            return
        }

        val req = PCS_GetMyUserExtraInfoReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.flag = 0
        // The callback here is the plain RequestCallback rather than the UI variant, which is why
        // each listener call below is posted explicitly with runOnUiThread.
        ProtoSourceHelper.getInstance().ensureSend(
            req,
            object : RequestCallback<PCS_GetMyUserExtraInfoAck>() {
                override fun onResponse(res: PCS_GetMyUserExtraInfoAck) {
                    if (res.resCode == 0) {
                        val info = res.userExtraInfo
                        // mUid is set before caching and storing, so later calls can find the
                        // current user's entry by uid.
                        mUid = info.user_base.uid
                        putIntoCache(info, info.user_base)
                        storageMyUserInfo(info, res)
                        ThreadUtils2.runOnUiThread {
                            listener?.onGetUserExtraInfoCompleted(mutableListOf(UserInfo(info)))
                        }
                    } else {
                        ThreadUtils2.runOnUiThread {
                            listener?.onGetUserInfoFailed(res.resCode, listOf(mUid))
                        }
                    }
                }

                // A timeout is reported as error code 0, which is the same value a success would
                // carry, so listeners cannot tell a timeout from a success by the code alone.
                override fun onTimeout() {
                    ThreadUtils2.runOnUiThread {
                        listener?.onGetUserInfoFailed(0, listOf(mUid))
                    }
                }
            },
            SendOptions.Builder()
                .setTimeout(0)
                .setRetryCount(TimeoutConfig.getTimeout(false)).setPriority(2)
                .setEncrypted(false).setCompressed(true).setReliable(false).setOrdered(false).build()
        )
    }

    /**
     * 获取其他用户的用户信息
     */
    override fun getUserExtraInfoByUid(
        uid: Long,
        isInTime: Boolean,
        listener: OnGetUserInfoListener,
        type: Int
    ) {
        // Same cache rule as getMyUserExtraInfo. A fresh hit completes synchronously unless
        // isInTime forces a refresh.
        val userExtra = getUserExtraInfoFromCache(uid, type)
        if (!isInTime && null != userExtra) {
            listener.onGetUserExtraInfoCompleted(mutableListOf(UserInfo(userExtra)))
            return
        }

        val req = PCS_GetUserInfoByUidReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uid = uid

        // The server's record replaces the cached entry for this uid, which also renews its
        // freshness from the record's own pulledTimestamp.
        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_GetUserInfoByUidAck>() {
            override fun onUIResponse(res: PCS_GetUserInfoByUidAck) {
                if (res.resCode == 0) {
                    val userExtraInfo = res.userExtraInfo
                    putIntoCache(userExtraInfo, userExtraInfo.user_base)
                    listener.onGetUserExtraInfoCompleted(mutableListOf(UserInfo(userExtraInfo)))
                } else {
                    listener.onGetUserInfoFailed(res.resCode, listOf(uid))
                }
            }

            override fun onUITimeout() {
                listener.onGetUserInfoFailed(0, listOf(req.uid))
            }
        })
    }

    /**
     * 批量获取用户的额外信息
     */
    override fun getUserExtraInfoByUids(
            uids: List<Long>,
            isInTime: Boolean,
            listener: OnGetUserInfoListener,
            type: Int
    ) {
        // Each uid goes either to the cached results or to the fetch list. A uid listed twice is
        // handled twice. An empty uids list produces an empty result with no request.
        val userExtraInfos = arrayListOf<UserExtraInfo>()
        val needFetchUids = arrayListOf<Long>()
        for (uid in uids) {
            val userExtra = getUserExtraInfoFromCache(uid, type)
            if (null != userExtra && !isInTime) {
                userExtraInfos.add(userExtra)
            } else {
                needFetchUids.add(uid)
            }
        }

        // This branch is taken only when every uid was a fresh cache hit and isInTime is false.
        if (needFetchUids.size == 0) {
            // userExtraInfo 转为 UserInfo
            val userInfos = userExtraInfos.map { UserInfo(it) }
            listener.onGetUserExtraInfoCompleted(userInfos.toMutableList())
            return
        }

        // 从服务器重新获取
        val req = PCS_BatchGetUserInfosByUidsReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uids = needFetchUids

        // The callback receives both the cached partial results and both uid lists, so it can
        // merge the results and report failures.
        ProtoSourceHelper.getInstance().send(req, UserExtraInfoByUidsCallback(userExtraInfos, listener, uids, needFetchUids))
    }

    /**
     * 获取用户的基础信息
     */
    override fun getUserBaseInfoByUids(
            uids: List<Long>,
            isInTime: Boolean,
            listener: OnGetUserInfoListener,
            type: Int
    ) {
        // Partitions uids against the base-info cache, following the same rules as
        // getUserExtraInfoByUids.
        val needFetchUids = arrayListOf<Long>()
        val userBaseInfos = arrayListOf<UserBaseInfo>()
        for (uid in uids) {
            val userBase = getUserBaseInfoFromCache(uid, type)
            if (null != userBase && !isInTime) {
                userBaseInfos.add(userBase)
            } else {
                needFetchUids.add(uid)
            }
        }

        if (needFetchUids.size == 0) {
            // userBaseInfo 转为 UserInfo
            val userInfos = userBaseInfos.map { UserInfo(it) }
            listener.onGetUserBaseInfoCompleted(userInfos.toMutableList())
            return
        }

        // 从服务器重新获取
        val req = PCS_GetUserBaseInfoByUidsReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uids = needFetchUids

        // The result order is not the input order. Server records come first, in the order the
        // response map lists them, followed by the cached ones. A uid the server omits is simply
        // missing from the list.
        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_GetUserBaseInfoByUidsAck>() {
            override fun onUIResponse(res: PCS_GetUserBaseInfoByUidsAck) {
                if (res.resCode == 0) {
                    val userBaseList =
                        res.userBaseInfos.map {
                            // Passing null for the extended record means only the base cache is
                            // updated by this call.
                            putIntoCache(null, it.value)
                            it.value
                        }.toMutableList()

                    userBaseList.addAll(userBaseInfos)

                    // userBaseInfo 转为 UserInfo
                    val userInfos = userBaseList.map { UserInfo(it) }

                    listener.onGetUserBaseInfoCompleted(userInfos.toMutableList())
                } else {
                    // An error code reports every requested uid, including those served from
                    // cache, while a timeout below reports only the uids that were fetched.
                    listener.onGetUserInfoFailed(res.resCode, uids)
                }
            }

            override fun onUITimeout() {
                listener.onGetUserInfoFailed(0, needFetchUids)
            }
        })
    }

    /**
     * Wraps getUserBaseInfoByUids in a suspend function. On a cache-only path the listener fires
     * synchronously, so the continuation can resume before the suspension is set up.
     */
    override suspend fun getUserBaseInfoByUidsCoroutines(uids: List<Long>, isInTime: Boolean, type: Int): MutableList<UserInfo> {
        return suspendCoroutine { continuation ->
            getUserBaseInfoByUids(uids, isInTime, object : OnGetUserInfoListener {
                override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                    continuation.resume(userBaseInfos)
                }

                override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                    // A failure resumes with an empty list instead of throwing, so callers cannot
                    // tell a failure apart from a request that found no users.
                    continuation.resume(mutableListOf())
                }
            }, type)
        }
    }

    /**
     * 更新用户额外信息
     */
    override fun updateUserExtraInfo(extraMap: Map<String, String>, callback: (code: Int) -> Unit) {
        // This method updates no cache, so cached extended records for the current user can stay
        // stale until their window expires or a forced fetch replaces them.
        val req = PCS_UpdateUserExtraInfoReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.extraMap = extraMap

        // The server's resCode is passed to the callback unchanged. Success or failure is for the
        // caller to interpret.
        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_UpdateUserExtraInfoAck>() {
            override fun onUIResponse(response: PCS_UpdateUserExtraInfoAck) {
                callback(response.resCode)
            }

            override fun onUITimeout() {
                // 13: 请求超时
                callback(13)
            }
        })
    }

    /**
     * 通过uid查询用户基础信息，只查询缓存
     */
    override fun queryUserBaseInfoByUid(uid: Long ): UserInfo {
        // userBaseInfo 转为 UserInfo
        val userInfo = UserInfo(getUserBaseInfoFromCache(uid, 0))

        // Never goes to the network and always uses the 15-minute window (type 0). When no fresh
        // entry exists, the wrapped value is null.
        return userInfo
    }

    /**
     * 获取用户是否为新用户的标记
     */
    override fun getNewUserFlag(uids: List<Long>, listener: OnGetNewUserFlagListener) {
        // Always sends a request; this method has no caching.
        val req = PCS_GetNewUserFlagReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.uids = uids

        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_GetNewUserFlagAck>() {
            override fun onUIResponse(res: PCS_GetNewUserFlagAck) {
                // Every requested uid starts as false, and the map keeps the request's order. If a
                // uid is repeated in the request, it appears in the map only once.
                val map = LinkedHashMap<Long, Boolean>()
                uids.forEach {
                    map[it] = false
                }
                if (res.newUserFlags.isNotEmpty()) {
                    res.newUserFlags.forEach {
                        // Only a server value of exactly 1 means true. A key the server returns
                        // that was not requested is appended to the end of the map.
                        map[it.key] = it.value == 1
                    }
                }

                listener.onGetNewUserFlagCompleted(map)
            }

            override fun onUITimeout() {
                // 13: 请求超时
                listener.onGetNewUserFlagFailed(13)
            }
        })
    }

    /**
     * An inner class, so its putIntoCache calls write into the enclosing instance's caches. It
     * holds the partial results gathered before the request was sent.
     */
    private inner class UserExtraInfoByUidsCallback(private val userExtraInfos : ArrayList<UserExtraInfo>, private val listener: OnGetUserInfoListener, private val uids: List<Long>, private val needFetchUids: ArrayList<Long>) : RequestUICallback<PCS_BatchGetUserInfosByUidsAck>() {
        override fun onUIResponse(res: PCS_BatchGetUserInfosByUidsAck) {
            if (res.resCode == 0) {
                val userExtraList =
                        res.userExtraInfos.map {
                            val userExtra = it.value
                            putIntoCache(userExtra, userExtra.user_base)
                            userExtra
                        }.toMutableList()

                // Fetched records come first, followed by the cached ones, which mirrors the
                // ordering in getUserBaseInfoByUids.
                userExtraList.addAll(userExtraInfos)

                // userExtraInfo 转为 UserInfo
                val userInfos = userExtraList.map { UserInfo(it) }

                listener.onGetUserExtraInfoCompleted(userInfos.toMutableList())
            } else {
                // As in the base-info path, an error code reports all requested uids, but the
                // timeout below reports only the fetched ones.
                listener.onGetUserInfoFailed(res.resCode, uids)
            }
        }

        override fun onUITimeout() {
            listener.onGetUserInfoFailed(0, needFetchUids)
        }
    }

    /**
     * Requests the frame for a single uid at the given location and returns it as a string, with
     * an empty string standing for no frame.
     */
    override suspend fun getUserAvatarFrame(uid: Long, location: EAvatarFrameLocation): String {
        val req = PCS_GetUserAvatarFrameReq()
        req.location = location.location
        req.uids = listOf(uid)

        Log.i(TAG, "getUserAvatarFrame() req : $req")

        val avatarFrame = ProtoSourceHelper.getInstance()
            .ensureSendCoroutine<PCS_GetUserAvatarFrameAck>(req, null, defaultParam)

        Log.i(TAG, "getUserAvatarFrame() res : $avatarFrame")

        // A null response, a non-zero resCode, or a uid missing from the result map all produce an
        // empty string rather than an exception.
        if (avatarFrame != null && avatarFrame.resCode == 0) {

            val imageUrl = avatarFrame.avatarFrames[uid]

            return imageUrl ?: ""
        } else {
            return ""
        }
    }

    /**
     * Either argument may be null. Each non-null record replaces the entry for its own uid in its
     * cache.
     */
    private fun putIntoCache(
        userExtraInfo: UserExtraInfo?,
        userBaseInfo: UserBaseInfo?
    ) {
        // An extended record is cached only if its user_base is non-null, because that nested uid
        // is the cache key.
        userExtraInfo?.user_base?.let {
            mUserExtraLruCache.put(it.uid, userExtraInfo)
        }
        userBaseInfo?.let {
            mUserBaseLruCache.put(userBaseInfo.uid, userBaseInfo)
        }
    }

    /**
     * Runs only after a successful response for the current user. It writes ProtoConfig and
     * UserPrefs first, then broadcasts.
     */
    private fun storageMyUserInfo(userExtraInfo: UserExtraInfo, res: PCS_GetMyUserExtraInfoAck) {
        ProtoConfig.saveBaseInfo(
                userExtraInfo.user_base.avatar,
                userExtraInfo.user_base.name,
                userExtraInfo.user_base.shortid.toLong(),
                userExtraInfo.user_base.sex.toInt()
        )

        // These values are copied straight from the response, with no check against what was
        // stored before.
        UserPrefs.getInstance().lastPhoneNum = res.phoneNum
        UserPrefs.getInstance().isOneMorePersonalInfoFilled = res.personalInfoFilled
        UserPrefs.getInstance().lastUploadAvatar = res.lastUploadAvatar
        UserPrefs.getInstance().isDefaultAvatar = res.defaultAvatar == 1.toShort()

        UserPrefs.getInstance().authType = userExtraInfo.user_base.auth_type.toInt()
        UserPrefs.getInstance().userType = userExtraInfo.user_base.user_type.toInt()


        // 所在地需要是省份列表中的一项才算已填写
        if (!TextUtils.isEmpty(userExtraInfo.user_base.location) && JsonUtil.fromJsonMap("{\"2\":\"\u5317\u4eac\",\"3\":\"\u5929\u6d25\",\"4\":\"\u6cb3\u5317\",\"5\":\"\u5c71\u897f\",\"6\":\"\u5185\u8499\u53e4\",\"7\":\"\u8fbd\u5b81\",\"8\":\"\u5409\u6797\",\"9\":\"\u9ed1\u9f99\u6c5f\",\"10\":\"\u4e0a\u6d77\",\"11\":\"\u6c5f\u82cf\",\"12\":\"\u6d59\u6c5f\",\"13\":\"\u5b89\u5fbd\",\"14\":\"\u798f\u5efa\",\"15\":\"\u6c5f\u897f\",\"16\":\"\u5c71\u4e1c\",\"17\":\"\u6cb3\u5357\",\"18\":\"\u6e56\u5317\",\"19\":\"\u6e56\u5357\",\"20\":\"\u5e7f\u4e1c\",\"21\":\"\u5e7f\u897f\",\"22\":\"\u6d77\u5357\",\"23\":\"\u91cd\u5e86\",\"24\":\"\u56db\u5ddd\",\"25\":\"\u8d35\u5dde\",\"26\":\"\u4e91\u5357\",\"27\":\"\u897f\u85cf\",\"28\":\"\u9655\u897f\",\"29\":\"\u7518\u8083\",\"30\":\"\u9752\u6d77\",\"31\":\"\u5b81\u590f\",\"32\":\"\u65b0\u7586\",\"33\":\"\u6e2f\u6fb3\u53f0(\u9999\u6e2f\u6fb3\u95e8\u53f0\u6e7e\uff09\"}").containsValue(
                        userExtraInfo.user_base.location
                )
        ) {
            // Reaching here requires a non-empty location that equals one of the values in the
            // embedded JSON map, which is parsed again on every call.
            UserPrefs.getInstance().isLocationFilledIn = true
            // Personal info counts as filled if any of these eleven fields is non-zero. For
            // example, a record with only height set gives true, and a record with all eleven at
            // zero gives false.
            UserPrefs.getInstance().isOneMorePersonalInfoFilled = (userExtraInfo.education.toInt() != 0 || userExtraInfo.career.toInt() != 0
                    || userExtraInfo.month_income.toInt() != 0 || userExtraInfo.user_base.height.toInt() != 0 || userExtraInfo.body_type.toInt() != 0 || userExtraInfo.interest.toInt() != 0 || userExtraInfo.features.toInt() != 0 || userExtraInfo.house.toInt() != 0
                    || userExtraInfo.car.toInt() != 0 || userExtraInfo.coha_before_marriage.toInt() != 0 || userExtraInfo.live_with_parents.toInt() != 0)
        } else {
            UserPrefs.getInstance().isOneMorePersonalInfoFilled = false
            UserPrefs.getInstance().isLocationFilledIn = false
        }

        // Marriage-requirement info counts as filled if any of these five fields is non-empty or
        // non-zero. Unlike the personal-info flag, it does not depend on the location check.
        userExtraInfo.marry_required_info.let {
            UserPrefs.getInstance()
                    .isOneMoreMarryInfoFilled = (it.age.isNotEmpty() || it.height.isNotEmpty() || it.minEducation.toInt() != 0 || it.minIncome.toInt() != 0 || it.location.isNotEmpty())
        }

        // The broadcast is posted last, so receivers that read UserPrefs after it see the values
        // written above.
        EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.MY_USER_INFO_RESPONSE", null)
    }
}
