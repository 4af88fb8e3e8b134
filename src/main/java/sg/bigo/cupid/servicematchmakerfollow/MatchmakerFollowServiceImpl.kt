/*
 * Filters matchmaker broadcast pushes and answers follow queries. Each query method calls a
 * request helper (checkFollowFansRelation, queryFollowList, addFollow and others) and turns a null
 * reply or a non-zero resCode into an empty or false default. filterFollowMatchmakerBroadcastPush
 * decides whether to handle a push. It keeps an insertion-ordered map from owner uid to the time
 * that owner's push was last handled. The map is reloaded as JSON from MatchMakerFollowPref when
 * empty, written back after each change, and reset when the logged-in uid changes.
 */
package sg.bigo.cupid.servicematchmakerfollow

import sg.bigo.common.ToastUtils
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicematchmakerfollowapi.EFollowRelation
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService
import sg.bigo.cupid.servicematchmakerfollowapi.MatchmakerFollowInfo
import sg.bigo.cupid.servicematchmakerfollowapi.MatchmakerFollowStatus
import sg.bigo.cupid.util.GsonUtils
import sg.bigo.cupid.util.UnsignedLongUtil
import sg.bigo.log.Log

class MatchmakerFollowServiceImpl : IMatchmakerFollowService {

    companion object {

        private const val TAG = "MatchmakerFollowServiceImpl"
        /**
         * Cap on tracked owners. When the map already holds five, a new push is accepted only if
         * the oldest entry has expired.
         */
        private const val MAX_PUSH_NUM = 5
        /**
         * Two hours in milliseconds (2 × 3,600,000).
         */
        private const val TIME_INTERVAL = 7200000L

    }

    /**
     * Uid whose records are in the map. A value of 0 means nothing has been loaded yet.
     */
    private var mUid: Long = 0
    /**
     * Insertion order makes the first entry the oldest handled push. updateLocalPushRecord relies
     * on this order.
     */
    private var mHandlePushInfoMap: LinkedHashMap<String, String> = LinkedHashMap()

    override suspend fun checkFollowRelation(uids: List<Long>): Map<Long, EFollowRelation> {
        if (uids.isEmpty()) return emptyMap()
        // Stays empty unless the reply succeeded with a non-empty relations map. In that case
        // every requested uid gets an entry.
        val relationMap = mutableMapOf<Long, EFollowRelation>()
        val checkFollowFansRsp = checkFollowFansRelation(uids)
        if (checkFollowFansRsp != null &&
            checkFollowFansRsp.resCode == 0 &&
            !checkFollowFansRsp.relations.isEmpty()
        ) {
            uids.forEach {
                val type = checkFollowFansRsp.relations[it]
                if (type != null) {
                    relationMap[it] = EFollowRelation.fromValue(type)
                } else {
                    // Uids absent from the reply are recorded as NO_RELATION rather than left out.
                    relationMap[it] = EFollowRelation.fromValue(EFollowRelation.NO_RELATION.relation)
                }
            }
        }
        return relationMap
    }

    override suspend fun getFollowList(ts: Long, isDeleteRedDot: Boolean): MatchmakerFollowInfo {
        // whether ts is in uint32 range
        if (ts < 0) {
            // A negative ts returns an empty result with timestamp 0 and sends no request.
            return MatchmakerFollowInfo(emptyList(), 0)
        }
        // A null reply and a non-zero resCode both produce an empty list with timestamp 0.
        return queryFollowList(ts, isDeleteRedDot)?.let {
            if (it.resCode == 0) {
                MatchmakerFollowInfo(it.uidList, it.timestamp)
            } else {
                MatchmakerFollowInfo(ArrayList(), 0)
            }
        } ?: MatchmakerFollowInfo(ArrayList(), 0)
    }

    override suspend fun getFollowMeList(ts: Long, isDeleteRedDot: Boolean): MatchmakerFollowInfo {
        // whether ts is in uint32 range
        if (ts < 0) {
            return MatchmakerFollowInfo(emptyList(), 0)
        }
        return queryFollowMeList(ts, isDeleteRedDot)?.let {
            if (it.resCode == 0) {
                MatchmakerFollowInfo(it.uidList, it.timestamp)
            } else {
                MatchmakerFollowInfo(ArrayList(), 0)
            }
        } ?: MatchmakerFollowInfo(ArrayList(), 0)
    }

    override suspend fun getBadgeStatus(isFindRedDot: Boolean): MatchmakerFollowStatus {
        return queryFollowFansCount(isFindRedDot)?.let {
            if (it.resCode == 0) {
                // Only a redDotFlag of exactly 1 shows the badge.
                MatchmakerFollowStatus(it.redDotFlag == 1, it.followNum, it.followMeNum)
            } else {
                MatchmakerFollowStatus(false, 0, 0)
            }
        } ?: MatchmakerFollowStatus(false, 0, 0)
    }

    override suspend fun switchFollowStatus(uid: Long, doFocus: Boolean): Boolean {
        // A non-positive uid is rejected without sending a request.
        if (uid <= 0) return false
        if (doFocus) {
            return addFollow(uid)?.let {
                // Codes 403 (follow limit reached) and 415 (ordinary users cannot follow) show a
                // toast, but the call still returns false because only 0 counts as success.
                if (it.resCode == 403) ToastUtils.showToast("关注人数已达上限啦~")
                else if (it.resCode == 415) ToastUtils.showToast("普通用户不可关注!")
                it.resCode == 0
            } ?: false
        } else {
            return deleteFollow(uid)?.let {
                it.resCode == 0
            } ?: false
        }
    }

    override suspend fun filterFollowMatchmakerBroadcastPush(ownerUid: String): Boolean {
        // 0. fetch uid
        if (mUid == 0L || mUid != ProtoConfig.getUid()) {
            // Another account's records must not throttle this one. Clearing the map forces a
            // reload from preferences below.
            mHandlePushInfoMap.clear()
            mUid = ProtoConfig.getUid()
        }
        // 1. prepare env
        if (mHandlePushInfoMap.isNullOrEmpty()) {
            // A null parse result leaves the map empty, so the push is treated as the first one.
            val map =
                GsonUtils.json2Map(MatchMakerFollowPref.instance.handlePushTimeStampMap)
            if (map == null) {
                Log.i(TAG, "MatchMakerFollowPref.instance.handlePushTimeStampMap is null")
            } else {
                mHandlePushInfoMap = LinkedHashMap<String, String>(map)
            }
        }

        // Device clock in milliseconds, stored as an unsigned decimal string.
        val serverTime = System.currentTimeMillis()

        // 2. do logic
        if (mHandlePushInfoMap.isEmpty()) {
            // first time to handle push
            mHandlePushInfoMap[ownerUid] = UnsignedLongUtil.toUnsignedString(serverTime)
            writePushInfoToLocal()
            return true
        } else {
            // If this owner was handled within two hours, the push is dropped. Example: handled at
            // 10:00, pushed again at 11:30, the gap is 5,400,000 ms ≤ 7,200,000, so it returns
            // false.
            if (!mHandlePushInfoMap.isNullOrEmpty() && mHandlePushInfoMap[ownerUid] != null && mHandlePushInfoMap.containsKey(
                    ownerUid
                )
            ) {
                // check in two hour

                if (serverTime - UnsignedLongUtil.parseUnsignedLong(mHandlePushInfoMap[ownerUid]!!)
                    <= TIME_INTERVAL
                ) {
                    Log.i(
                        TAG,
                        "do not handle this push -> same ownerUid=$ownerUid in two hours}"
                    )
                    return false
                }
            }

            // Takes the first entry, which is the oldest. The empty fallback cannot occur here
            // because the map is non-empty in this branch.
            var record = mHandlePushInfoMap.entries.iterator().let {
                if (it.hasNext()) {
                    val entry = it.next()
                    Pair(entry.key, UnsignedLongUtil.parseUnsignedLong(entry.value))
                } else {
                    Pair("", 0L)
                }
            }

            // Below the cap, the push is always accepted. At most one expired entry (the oldest)
            // is pruned first.
            if (mHandlePushInfoMap.size < MAX_PUSH_NUM) {
                // check time interval limit
                if (record.first.isNotEmpty() && (serverTime - record.second > TIME_INTERVAL)) {
                    mHandlePushInfoMap.remove(record.first)
                }
                updateLocalPushRecord(ownerUid, UnsignedLongUtil.toUnsignedString(serverTime))
                return true
            } else {
                // check time interval limit
                if (record.first.isNotEmpty() && (serverTime - record.second > TIME_INTERVAL)) {
                    mHandlePushInfoMap.remove(record.first)
                    updateLocalPushRecord(ownerUid, UnsignedLongUtil.toUnsignedString(serverTime))
                } else {
                    Log.i(TAG, "do not handle this push -> time interval limit")
                    return false
                }
            }
        }

        return true
    }

    private fun writePushInfoToLocal() {
        // Serializes the whole map, so the stored copy always mirrors memory. The read on the next
        // line has no effect.
        MatchMakerFollowPref.instance.handlePushTimeStampMap =
            GsonUtils.map2Json(mHandlePushInfoMap)
        MatchMakerFollowPref.instance.handlePushTimeStampMap
    }

    private fun updateLocalPushRecord(ownerUid: String, newPushTimeStamp: String) {
        // Removing before putting moves the owner to the end of the order. A put on an existing
        // key would keep its old position.
        if (mHandlePushInfoMap.containsKey(ownerUid)) {
            mHandlePushInfoMap.remove(ownerUid)
        }
        mHandlePushInfoMap[ownerUid] = newPushTimeStamp
        writePushInfoToLocal()
    }
}
