/*
 * Keeps page-by-page caches of three invite lists per gender (online, ever on mic, social) for the
 * current room, and keeps an invited flag on each cached user in step across the lists of one
 * gender. Each getter picks its list key from the gender byte and sends that list's stored
 * version. When the reply carries a newer version, it rebuilds or appends the cache and then
 * raises the shared highest version. A successful batch invite marks the uids invited in every
 * cached list of that gender, and leaving the room wipes all of this state.
 */
package sg.bigo.cupid.serviceroom.inviteroom

import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserInfo
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserItem
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log

/**
 * 邀约管家直接邀约进房方案服务
 */
class MakerInviteUserRoomImpl : IMakerInviteUserRoomApi, ILeaveRoomCallback {
    companion object {
        private const val TAG = "MakerInviteUserRoomImpl"

        private const val KEY_MALE_ONLINE = "key_male_online"
        private const val KEY_FEMALE_ONLINE = "key_female_online"
        private const val KEY_MALE_EVER_ON_MIC = "key_male_ever_on_mic"
        private const val KEY_FEMALE_EVER_ON_MIC = "key_female_ever_on_mic"
        private const val KEY_MALE_BUDDY = "key_male_buddy"
        private const val KEY_FEMALE_BUDDY = "key_female_buddy"

        /**
         * Gender code to the keys of all three lists for that gender; syncInvitedUserStatus uses
         * it, so a gender other than 1 or 2 marks nothing.
         */
        private val genderMap = mapOf(
            1 to listOf(KEY_MALE_ONLINE, KEY_MALE_EVER_ON_MIC, KEY_MALE_BUDDY),
            2 to listOf(KEY_FEMALE_ONLINE, KEY_FEMALE_EVER_ON_MIC, KEY_FEMALE_BUDDY)
        )
        /**
         * Each list key to the other two lists of the same gender, which syncWhenListSwitch reads
         * invited flags from.
         */
        private val listMap = mapOf(
            KEY_MALE_ONLINE to listOf(KEY_MALE_EVER_ON_MIC, KEY_MALE_BUDDY),
            KEY_MALE_EVER_ON_MIC to listOf(KEY_MALE_ONLINE, KEY_MALE_BUDDY),
            KEY_MALE_BUDDY to listOf(KEY_MALE_ONLINE, KEY_MALE_EVER_ON_MIC),

            KEY_FEMALE_ONLINE to listOf(KEY_FEMALE_EVER_ON_MIC, KEY_FEMALE_BUDDY),
            KEY_FEMALE_EVER_ON_MIC to listOf(KEY_FEMALE_ONLINE, KEY_FEMALE_BUDDY),
            KEY_FEMALE_BUDDY to listOf(KEY_FEMALE_ONLINE, KEY_FEMALE_EVER_ON_MIC)
        )
    }

    // 多列表最大拉取版本号
    private var inviteListMaxVer = 0

    // 缓存当前拉取的列表用户信息
    // <key=listName,value=userListInfo>
    private val allInviteListCache = mutableMapOf<String, InviteListUserInfo>()

    // 各列表的拉取版本号
    private val allInviteListVersionCode = mutableMapOf<String, Int>()

    init {
        // Registers this object so onLeaveRoom is called when the room is left.
        EventCenter.subscribe(this)
    }

    /**
     * After the reset, the next request for any list sends version 0, so the first page reply with
     * a positive version rebuilds the cache.
     */
    override fun onLeaveRoom() {
        allInviteListCache.clear()
        allInviteListVersionCode.clear()
        inviteListMaxVer = 0
    }

    override suspend fun getInviteOnlineList(
        roomId: Long,
        inviteGender: Byte,
        pageIndex: Byte
    ): InviteListUserInfo? {
        // Any gender byte other than 1 selects the female list.
        val listKey = if (inviteGender == 1.toByte()) KEY_MALE_ONLINE else KEY_FEMALE_ONLINE
        val curReqVersion = getInviteListVersionCode(listKey)
        val resp = sendGetInviteOnlineListReq(roomId, inviteGender, curReqVersion, pageIndex)
        if (resp != null && resp.rescode == 0) {
            // An equal or older version leaves the cache as it is. For example, with 3 stored and
            // 3 returned, the cached data is returned unchanged.
            if (resp.rspVersion > curReqVersion) {
                // 更新列表,curReqVersion小于rspVersion,刷新列表
                updateInviteUserList(
                    listKey,
                    pageIndex,
                    resp.uids,
                    resp.rspVersion,
                    resp.allowMic,
                    resp.finish == 1.toByte()
                )
            }
            // Can be null on success if the list was never cached, for example when the first
            // reply has version 0.
            val result = allInviteListCache[listKey]
            // This runs after updateInviteUserList, so that method still compares against the old
            // maximum. With a maximum of 5 and a reply of 7, this list's flags are cleared there,
            // then the maximum becomes 7 and the flags in every cached list are cleared here.
            updateMaxVersion(resp.rspVersion)
            return result
        }
        Log.e(TAG, "getInviteOnlineList error")
        // A failed or null reply returns an empty, finished result, so paging stops, and the cache
        // is not touched.
        return InviteListUserInfo(null, mutableMapOf(), true)
    }

    override suspend fun getInviteEverOnMicList(
        roomId: Long,
        inviteGender: Byte,
        pageIndex: Byte
    ): InviteListUserInfo? {
        val listKey = if (inviteGender == 1.toByte()) KEY_MALE_EVER_ON_MIC else KEY_FEMALE_EVER_ON_MIC
        val curReqVersion = getInviteListVersionCode(listKey)
        val resp = sendGetInviteEverOnMicListReq(roomId, inviteGender, curReqVersion, pageIndex)
        if (resp != null && resp.rescode == 0) {
            if (resp.rspVersion > curReqVersion) {
                // 更新列表,curReqVersion小于rspVersion,刷新列表
                updateInviteUserList(
                    listKey,
                    pageIndex,
                    resp.uids,
                    resp.rspVersion,
                    resp.allowMic,
                    resp.finish == 1.toByte()
                )
            }
            val result = allInviteListCache[listKey]
            updateMaxVersion(resp.rspVersion)
            return result
        }
        Log.e(TAG, "getInviteEverOnMicList error")
        return InviteListUserInfo(null, mutableMapOf(), true)
    }

    override suspend fun getInviteSocialList(
        roomId: Long,
        inviteGender: Byte,
        pageIndex: Byte
    ): InviteListUserInfo? {
        val listKey = if (inviteGender == 1.toByte()) KEY_MALE_BUDDY else KEY_FEMALE_BUDDY
        val curReqVersion = getInviteListVersionCode(listKey)
        val resp = sendGetInviteSocialListReq(roomId, inviteGender, curReqVersion, pageIndex)
        if (resp != null && resp.rescode == 0) {
            if (resp.rspVersion > curReqVersion) {
                // 更新列表,curReqVersion小于rspVersion,刷新列表
                updateInviteUserList(
                    listKey,
                    pageIndex,
                    resp.uids,
                    resp.rspVersion,
                    resp.allowMic,
                    resp.finish == 1.toByte()
                )
            }
            val result = allInviteListCache[listKey]
            updateMaxVersion(resp.rspVersion)
            return result
        }
        Log.e(TAG, "getInviteBuddyList error")
        return InviteListUserInfo(null, mutableMapOf(), true)
    }

    override suspend fun matchMakerBatchInviteUser(
        gender: Int,
        uidList: List<Long>,
        roomId: Long
    ): Boolean {
        // A null reply returns false without logging.
        val resp = sendInviteUserInRoomReq(uidList, roomId) ?: return false
        if (resp.rescode != 0) {
            Log.e(TAG, "matchMakerBatchInviteUser error -> resCode = ${resp.rescode}")
            return false
        }
        // 邀约成功后更新相关数据
        syncInvitedUserStatus(gender, uidList) // 更新相关列表邀约状态标记数据
        // Reached only after the flags in every cached list of this gender are set.
        return true
    }

    private fun getInviteListVersionCode(listName: String): Int {
        // A list that was never fetched counts as version 0.
        return allInviteListVersionCode[listName] ?: 0
    }

    private fun updateMaxVersion(newVersion: Int) {
        // Only a strictly higher version clears the invited flags, and it clears them across all
        // lists.
        if (newVersion > inviteListMaxVer) {
            inviteListMaxVer = newVersion
            allInviteListCache.forEach {
                it.value.items?.forEach { c -> c.invited = false }
            }
        }
    }

    /**
     * Page 1 replaces the list, and any other page appends to it. After that, invited flags are
     * either reset or copied in from sibling lists.
     */
    private fun updateInviteUserList(
        listName: String,
        pageIndex: Byte,
        uidList: List<Long>,
        version: Int,
        statusMap: Map<Long, Byte>,
        finished: Boolean
    ) {
        // 先将uid内容转化成user item
        val uidItems = uidList.map { InviteListUserItem(it, false) }.toMutableList()
        // 通过pageIndex区分是否为第一页的列表
        if (pageIndex == 1.toByte()) {
            // pageIndex = 1,初次加载直接覆盖
            allInviteListCache[listName] = InviteListUserInfo(uidItems, statusMap.toMutableMap(), finished)
            // The version is stored only for page 1, so later pages keep the version recorded by
            // the first page.
            allInviteListVersionCode[listName] = version
        } else {
            // pageIndex != 1,时候分页continue,需要合并分页信息
            val dataList = allInviteListCache[listName]?.items ?: mutableListOf()
            val dataMap = allInviteListCache[listName]?.statusMap ?: mutableMapOf()
            // There is no duplicate check, so a uid returned on two pages appears twice.
            dataList.addAll(uidItems)
            // For a uid already present, the status from the later page wins.
            dataMap.putAll(statusMap) // 合并状态map
            allInviteListCache[listName] = InviteListUserInfo(dataList, dataMap, finished)
        }
        if (version > inviteListMaxVer) {
            // 如果当前拉取的版本大于本地记录最大已拉取版本号,则代表历史数据失效,需要重置
            val dataList = allInviteListCache[listName]?.items ?: mutableListOf()
            // New items already start as false; this clears flags left on earlier pages of the
            // list.
            dataList.forEach { if (it.invited) it.invited = false }
        } else {
            // 在拉取当前列表后，需要检查本地缓存中其它列表的邀约状态，如果存在则同步至当前拉取的列表中
            syncWhenListSwitch(listName)
        }
    }

    /**
     * 将同性别其它列表中已邀约的用户状态同步到当前列表
     */
    private fun syncWhenListSwitch(listName: String) {
        // 收集其它列表中已邀约的uid
        val invitedItemUid = mutableSetOf<Long>()
        // An unknown list name has no siblings, so nothing is collected.
        listMap[listName]?.forEach { l ->
            invitedItemUid.addAll(filterInvitedUser(l))
        }
        // Only sets flags to true; flags already set on this list stay set.
        updateSingleListInvitedStatus(listName, invitedItemUid.toList())
    }

    private fun filterInvitedUser(listName: String): List<Long> {
        val invitedItemUid = mutableListOf<Long>()
        allInviteListCache[listName]?.items?.forEach {
            if (it.invited) {
                invitedItemUid.add(it.uid)
            }
        }
        return invitedItemUid
    }

    // 邀约相关列表同步更新受邀约用户， uidList需要更新的uid数据
    private fun syncInvitedUserStatus(
        gender: Int,
        uidList: List<Long>
    ) {
        genderMap[gender]?.forEach {
            updateSingleListInvitedStatus(it, uidList)
        }
    }

    private fun updateSingleListInvitedStatus(listName: String, uidList: List<Long>) {
        // When the list is not cached, the fallback list is thrown away, so the call does nothing.
        val list = allInviteListCache[listName]?.items ?: mutableListOf()
        list.forEach {
            // Checks each cached item against the whole uid list, so the cost grows with items
            // times uids.
            if (uidList.any { s -> s == it.uid }) {
                it.invited = true
            }
        }
    }
}
