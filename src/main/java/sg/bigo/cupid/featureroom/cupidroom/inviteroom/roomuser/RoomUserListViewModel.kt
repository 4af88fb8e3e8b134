/*
 * Builds the list of room users offered for a mic invite. It merges users waiting to go on mic
 * with a paged list of online users, filtered or requested by one sex value. onCreate subscribes
 * to EventCenter, reads the invited uids, and loads the apply list and the first online page
 * concurrently. Mic, apply-list and invite-disconnect callbacks then recompute every bean's status
 * through checkMicInfoStatus and republish mRoomUserListLD. loadMoreRoomUser appends later online
 * pages, using the last online user as the cursor.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.roomuser

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteConnectChange
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.micopt.ApplyMicUserInfo
import sg.bigo.cupid.serviceroomapi.micopt.IApplyMicLstCallback
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomUserListViewModel : BaseViewModel(), IMicInfoCallback, IInviteConnectChange,
    IApplyMicLstCallback {
    init {
        AppMethodBeat.i(38830)
        AppMethodBeat.o(38830)
    }

    /**
     * Uids already invited to the mic, read from IMicInviteApi in onCreate and again in
     * onInviteDisConnect; while null, no user can get INVITE_MIC.
     */
    private var mInvitedLst: List<Long>? = null

    /**
     * Online users in page order; its last element supplies the paging cursor for
     * loadMoreRoomUser, so entries must stay appended in the order pages arrive.
     */
    private val mOnlineUserList = mutableListOf<RoomUserBean>()
    /**
     * Users waiting for the mic; it sets APPLY_MIC status in getUserStatus and keeps waiting users
     * out of the online section.
     */
    private var mWaitList = mutableListOf<RoomUserBean>()

    /**
     * Published list with waiting users first, then online users.
     */
    val mRoomUserListLD = SafeLiveData<List<RoomUserBean>>()
    /**
     * 用来判断是否还需要加载更多
     */
    val mLoadMoreFinishedLD = SafeLiveData<Boolean>()
    /**
     * Sex value used to filter apply-list entries and passed to pullUserList; defaults to 1 until
     * setSex is called.
     */
    private var mSex = 1

    override fun onCreate() {
        AppMethodBeat.i(38819)
        // Registers this object for the mic, invite and apply-list callbacks; onDestroy
        // unsubscribes it.
        EventCenter.observeForever(this)
        // Read before getInRoomUserList so statuses computed during the first load can already
        // show INVITE_MIC.
        mInvitedLst =
            ServiceLocator.getInstance(IMicInviteApi::class.java).getInvitedList()
        getInRoomUserList()
        AppMethodBeat.o(38819)
    }

    override fun onDestroy() {
        AppMethodBeat.i(38820)
        EventCenter.unSubscribe(this)
        super.onDestroy()
        AppMethodBeat.o(38820)
    }

    override fun onInviteDisConnect() {
        AppMethodBeat.i(38821)
        // The invited set changes on disconnect, so it is re-read before statuses are recomputed.
        mInvitedLst = ServiceLocator.getInstance(IMicInviteApi::class.java).getInvitedList()
        checkMicInfoStatus()
        AppMethodBeat.o(38821)
    }

    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        AppMethodBeat.i(38822)
        checkMicInfoStatus()
        AppMethodBeat.o(38822)
    }

    override fun onApplyMicListChange(waitLst: List<ApplyMicUserInfo>?) {
        AppMethodBeat.i(38823)
        // A null list keeps the previous wait list, but statuses are still recomputed and the list
        // republished.
        waitLst?.let {
            mWaitList = mapApplyMicToRoomUserData(it).toMutableList()
        }
        checkMicInfoStatus()
        AppMethodBeat.o(38823)
    }

    /**
     * 获取房间内所有的用户
     *
     */
    fun getInRoomUserList() {
        AppMethodBeat.i(38824)
        viewModelScope.launch {
            AppMethodBeat.i(38812)

            var applyList: List<ApplyMicUserInfo>? = null
            // Both requests run as child coroutines so they overlap; the joins below wait for both
            // before anything is merged.
            val fetApplyListJob = launch {
                AppMethodBeat.i(38806)
                applyList =
                    ServiceLocator.getInstance(IRoomService::class.java).getApplyMicList(false)
                AppMethodBeat.o(38806)
            }

            var onlineUserList: List<PullUserInfo>? = null
            val onlineUserJob = launch {
                AppMethodBeat.i(38809)
                // First page: zero timestamp and uid cursor, page size 20.
                onlineUserList =
                    ServiceLocator.getInstance(IRoomService::class.java)
                        .pullUserList(0, 20, 0, mSex)?.users
                AppMethodBeat.o(38809)
            }

            fetApplyListJob.join()
            onlineUserJob.join()
            val newList = mutableListOf<RoomUserBean>()
            // The wait list is filled before online users are mapped, so mapOnlineToRoomUserData
            // can drop anyone already waiting. checkMicInfoStatus publishes an interim list here,
            // which the assignment below then replaces.
            applyList?.let {
                mWaitList.clear()
                mWaitList.addAll(mapApplyMicToRoomUserData(it))
                checkMicInfoStatus()
                newList.addAll(mWaitList)
            }
            onlineUserList?.let {
                mOnlineUserList.clear()
                mOnlineUserList.addAll(mapOnlineToRoomUserData(it))
                newList.addAll(mOnlineUserList)
            }
            // If both requests returned null, an empty list is published.
            mRoomUserListLD.value = newList
            AppMethodBeat.o(38812)
        }
        AppMethodBeat.o(38824)
    }

    /**
     * 加载更多
     */
    fun loadMoreRoomUser() {
        viewModelScope.launch {
            AppMethodBeat.i(38815)
            // Cursor is the last online user's enter time and uid; with no online users both
            // become 0, which repeats the first-page request.
            val lastUser = mOnlineUserList.lastOrNull()
            val pullUserInfo =
                ServiceLocator.getInstance(IRoomService::class.java)
                    .pullUserList(lastUser?.enterTimeStamp ?: 0, 20, lastUser?.uid?.toLong() ?: 0L, mSex)
            // A null user list marks loading as finished and appends nothing from this page; an
            // end flag marks loading as finished after this page is appended.
            if (pullUserInfo?.users == null) {
                mLoadMoreFinishedLD.value = true
                AppMethodBeat.o(38815)
                return@launch
            }
            mOnlineUserList.addAll(mapOnlineToRoomUserData(pullUserInfo.users))
            if (pullUserInfo.isEnd) {
                mLoadMoreFinishedLD.value = true
            }
            // When nothing has been published yet, the new page stays only in mOnlineUserList
            // until the next checkMicInfoStatus publishes it.
            val list = mRoomUserListLD.value?.toMutableList()
            if (list == null) {
                AppMethodBeat.o(38815)
                return@launch
            }
            list.addAll(mapOnlineToRoomUserData(pullUserInfo.users))
            mRoomUserListLD.value = list
            AppMethodBeat.o(38815)
        }
    }

    /**
     * 把等待上麦的用户映射成actionSheet需要的数据
     */
    private fun mapApplyMicToRoomUserData(applyMicList: List<ApplyMicUserInfo>): List<RoomUserBean> {
        AppMethodBeat.i(38825)
        // Only entries whose sex equals mSex are kept. With mSex 1, a sex-2 applicant is dropped.
        // Each kept entry starts as APPLY_MIC with enter time 0.
        val roomUserBeanList = applyMicList.filter { it.sex == mSex }.map {
            RoomUserBean(
                it.uid,
                RoomUserStatus.APPLY_MIC,
                it.nickName,
                it.avatarUrl,
                it.sex.toShort(),
                it.age,
                it.location,
                it.sendRose,
                it.isFirstMic,
                0
            )
        }
        AppMethodBeat.o(38825)
        return roomUserBeanList
    }

    /**
     * 把在线的用户映射成actionSheet需要的数据
     *
     */
    private suspend fun mapOnlineToRoomUserData(rawUser: List<PullUserInfo>): List<RoomUserBean> {
        AppMethodBeat.i(38826)
        // All uids of the page are resolved in one batch lookup that excludes the current user.
        val uidList = rawUser.map { it.uid }
        val userBaseInfos = ServiceLocator.getInstance(IUserInfo::class.java)
            .getUserBaseInfoByUidsCoroutines(
                users = uidList.toMutableList(),
                includeSelf = false
            )
        val selfUid = roomEntity.uid
        val micInfoMap = roomEntity.micInfoMap
        // Users already waiting and the room's own uid are removed. Users with no base info are
        // also dropped by mapNotNull, so a page can shrink below 20.
        val roomUserBeanList =
            rawUser.filter { user -> !mWaitList.any { it.uid == user.uid } && user.uid != selfUid }
                .mapNotNull { rawUser ->
                    val userInfo = userBaseInfos.firstOrNull { it.uid == rawUser.uid }
                    if (userInfo != null) {
                        //req查看是否是送过玫瑰
                        val sendRos = rawUser.extraInfo["rose"] == "1"
                        RoomUserBean(
                            userInfo.uid, getUserStatus(
                                userInfo.uid,
                                micInfoMap,
                                false
                            ), userInfo.nickName,
                            userInfo.avatarUrl, userInfo.sex, userInfo.actualAge, userInfo.location, sendRos,
                            false, rawUser.enterTimeStamp
                        )
                    } else {
                        null
                    }
                }
        AppMethodBeat.o(38826)
        return roomUserBeanList
    }

    /**
     * 麦位信息变化更新用户状态
     *
     */
    private fun checkMicInfoStatus() {
        AppMethodBeat.i(38827)
        val micInfoMap = roomEntity.micInfoMap
        // Statuses are rewritten in place on the existing beans, so the previously published
        // objects change too.
        mOnlineUserList.forEach {
            it.status = getUserStatus(it.uid, micInfoMap, it.isFirstMic)
        }
        mWaitList.forEach {
            it.status = getUserStatus(it.uid, micInfoMap, it.isFirstMic)
        }
        val newList = mutableListOf<RoomUserBean>()
        newList.addAll(mWaitList)
        // A uid present in both lists appears once, in the waiting section.
        newList.addAll(mOnlineUserList.filter { bean ->
            !mWaitList.any { it.uid == bean.uid }
        }.toMutableList())
        mRoomUserListLD.value = newList
        AppMethodBeat.o(38827)
    }

    /**
     * 判断用户状态
     */
    private fun getUserStatus(
        uid: Long,
        micInfoMap: Map<Short, MicEntity>,
        isFirstMic: Boolean
    ): RoomUserStatus {
        AppMethodBeat.i(38828)
        // Precedence is FIRST_APPLY_MIC, then ON_MIC, then APPLY_MIC, then INVITE_MIC, then
        // NORMAL. A user who is on a mic seat and also in the invited list gets ON_MIC.
        if (isFirstMic) {
            val roomUserStatus = RoomUserStatus.FIRST_APPLY_MIC
            AppMethodBeat.o(38828)
            return roomUserStatus
        }
        if (micInfoMap.asSequence().any { uid == it.value.uid }) {
            val roomUserStatus = RoomUserStatus.ON_MIC
            AppMethodBeat.o(38828)
            return roomUserStatus
        }
        if (mWaitList.asSequence().any { uid == it.uid }) {
            val roomUserStatus = RoomUserStatus.APPLY_MIC
            AppMethodBeat.o(38828)
            return roomUserStatus
        }
        // Comparing with true makes a null invited list fall through to NORMAL.
        if (mInvitedLst?.asSequence()?.any { uid == it } == true) {
            val roomUserStatus = RoomUserStatus.INVITE_MIC
            AppMethodBeat.o(38828)
            return roomUserStatus
        }
        val roomUserStatus = RoomUserStatus.NORMAL
        AppMethodBeat.o(38828)
        return roomUserStatus
    }

    /**
     * 邀请对方上麦
     *
     */
    fun onInviteJoinMic(isFree: Boolean, targetUid: Long) {
        AppMethodBeat.i(38829)
        Log.i(
            "RoomUserListViewModel", "onInviteJoinMic isFree: $isFree, targetUid: $targetUid"
        )
        // Only forwards the request; the list changes later through the invite and mic callbacks.
        ServiceLocator.getInstance(IRoomService::class.java)
            .inviteJoinMic(isFree, targetUid)
        AppMethodBeat.o(38829)
    }

    fun setSex(sex: Int) {
        // Affects only later fetches and mappings; users already loaded are not refetched or
        // refiltered.
        mSex = sex
    }

    companion object {
        init {
            AppMethodBeat.i(38831)
            AppMethodBeat.o(38831)
        }
    }
}
