/*
 * Keeps a per-uid cache of guard info and fetches fresh data from the server when the entry is
 * missing, stale or a realtime read is asked for, answering through a listener or, in the
 * coroutine form, a returned value. The cache holds at most 500 uids in LRU order, and each entry
 * is valid for 180 seconds from when its response arrived. A separate push callback, attached and
 * detached through the register pair, turns guard-list-change notifications for the logged-in user
 * into a broadcast-bus event.
 */
package sg.bigo.cupid.servicecontactinfo.guard.protocol

import android.os.Bundle
import androidx.collection.LruCache
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.OnGetGuardInfoListener
import sg.bigo.cupid.util.PushUICallBack
import sg.bigo.log.Log

/**
 * 获取守护信息的Impl类
 */
class GuardInfoImpl : IGuardInfo {

    // 守护信息有效期，3分钟
    private val CACHE_VALID_TIME = 180 * 1000L
    // 守护信息 <uid, <守护值对象>>
    private val guardInfoCache = LruCache<Long, GuardInfo>(500)

    /**
     * 清除指定uid的守护信息缓存
     *
     * @param uid
     */
    override fun clearGuardInfoCache(uid: Long) {
        // After removal, the next getGuardInfoByUid for this uid goes to the network whatever
        // isInTime is.
        guardInfoCache.remove(uid)
    }

    /**
     * 请求守护信息，缓存有效期内不会重复请求
     *
     * @param uid      被查询者uid
     * @param isInTime 是否需要实时（true会忽视缓存一直请求）
     * @param listener 回调
     */
    override fun getGuardInfoByUid(uid: Long, isInTime: Boolean, listener: OnGetGuardInfoListener) {
        // 存在且有效，返回缓存
        val guardInfo = guardInfoCache[uid]
        val guardInfoFromCache =
            if (guardInfo != null) {
                val currentTime = System.currentTimeMillis()
                // Example: an entry pulled 100 s ago is reused, while one pulled 180 s or more ago
                // is refetched; a pulledTime later than now (device clock moved back) also counts
                // as stale.
                if (currentTime - guardInfo.pulledTime < CACHE_VALID_TIME && guardInfo.pulledTime <= currentTime) {
                    guardInfo
                } else null
            } else null

        // A realtime request skips the cache read, but its successful reply still overwrites the
        // cached entry.
        if (isInTime || guardInfoFromCache == null) {
            val req = GuardInfoRequest()
            req.seqId = ProtoSourceHelper.getNextSeqId()
            req.uid = uid
            Log.i(TAG, "getGuardInfoByUid req $req")
            ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<GuardInfoResponse>() {
                override fun onUIResponse(res: GuardInfoResponse) {
                    Log.i(TAG, "getGuardInfoByUid onUIResponse $res")
                    // On a nonzero resCode the old cache entry, if any, is left in place and only
                    // failure is reported.
                    if (res.resCode == 0) {
                        // The timestamp is taken when the reply arrives, so the 180-second window
                        // starts then rather than at send time.
                        val guardInfoENT = GuardInfo(res.protector, res.guardedUser, System.currentTimeMillis())
                        guardInfoCache.put(uid, guardInfoENT)
                        listener.onGetGuardInfoCompleted(guardInfoENT)
                    } else {
                        listener.onGetGuardInfoFailed()
                    }
                }

                override fun onUITimeout() {
                    Log.e(TAG, "getGuardInfoByUid onUITimeout")
                    listener.onGetGuardInfoFailed()
                }
            })
        } else {
            // A cache hit calls the listener synchronously on the caller's thread, while network
            // results come through the UI callback.
            listener.onGetGuardInfoCompleted(guardInfoFromCache)
        }
    }

    /**
     * 请求守护信息，同上，Coroutine写法
     */
    override suspend fun getGuardInfoByUidCoroutines(uid: Long, isInTime: Boolean): GuardInfo? {
        // Each path of getGuardInfoByUid calls exactly one listener method once, so the
        // continuation is resumed once; failures and timeouts yield null instead of throwing.
        return suspendCoroutine { continuation ->
            getGuardInfoByUid(uid, isInTime, object : OnGetGuardInfoListener() {
                override fun onGetGuardInfoCompleted(guardInfo: GuardInfo) {
                    continuation.resume(guardInfo)
                }

                override fun onGetGuardInfoFailed() {
                    continuation.resume(null)
                }
            })
        }
    }

    /**
     * 注册守护值变化通知
     */
    override fun regUserGuardListChangedNotify() {
        ProtoSourceHelper.registerPush(userGuardListChangedCallback)
    }

    /**
     * 反注册守护值变化通知
     */
    override fun unRegUserGuardListChangedNotify() {
        ProtoSourceHelper.unregisterPush(userGuardListChangedCallback)
    }

    /**
     * One shared instance, so unregisterPush receives the same object that registerPush added.
     */
    private val userGuardListChangedCallback: PushCallBack<PCS_UserGuardListChangedNotify> =
        object : PushUICallBack<PCS_UserGuardListChangedNotify>() {
            override fun onPushOnUIThread(userGuardListChangedNotify: PCS_UserGuardListChangedNotify) {
                // Pushes about other users are dropped.
                if (userGuardListChangedNotify.uid != ProtoConfig.getUid()) {
                    return
                }
                val bundle = Bundle()
                bundle.putLong("guard_list_gift_receive_uid", userGuardListChangedNotify.giftReceiveUid)
                EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.ACTION_USER_GUARD_LIST_CHANGE", bundle)
            }
        }

    companion object {
        const val TAG = "GuardInfoImpl"
    }
}
