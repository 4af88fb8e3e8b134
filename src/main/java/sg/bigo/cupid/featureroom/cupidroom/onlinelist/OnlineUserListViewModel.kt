/*
 * Holds the online-user list of the current room for a list screen and keeps each row's mic status
 * current. refresh() loads a first page of 20, and loadMore() asks for the page after the last
 * loaded row. Both run the page through convertData, which joins user base info and derives each
 * status with getUserStatus. The mic, apply-list and invite callbacks re-derive the status of
 * every loaded row. mLoadGeneration lets a refresh make any load still in flight drop its result.
 */
package sg.bigo.cupid.featureroom.cupidroom.onlinelist

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteConnectChange
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.micopt.ApplyMicUserInfo
import sg.bigo.cupid.serviceroomapi.micopt.IApplyMicLstCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The three callback interfaces all end in checkMicInfoStatus, so a change to the mic seats, the
 * apply list or the invite list updates the rows already shown.
 */
internal class OnlineUserListViewModel : BaseViewModel(), IMicInfoCallback,
    IInviteConnectChange, IApplyMicLstCallback {

    companion object {
        private const val TAG = "OnlineUserListViewModel"
    }

    /**
     * Every publish passes the same mAllOnlineData instance, so observers receive the live mutable
     * backing list, not a copy.
     */
    val mOnlineUserListLD = SafeLiveData<List<OnlineUserBean>>()
    /**
     * loadMore sets this to true when a page comes back null, and otherwise to that page's isEnd
     * flag.
     */
    val mLoadFinishLD = SafeLiveData<Boolean>()

    /**
     * 0: 所有人
     * 1，2，3，4: 只能上该麦位
     * roomEntity.CAN_MIC_ON_ALL_MIC 可以上所有麦位
     */
    private var mFromMicNum: Short = 0

    /**
     * 0：只能上性别未知的麦位
     * 1：只能上男性的麦位
     * 2：只能上女性的麦位
     */
    var mSex: Int = 0

    /**
     * Rows in the order loaded; its last element is the paging cursor for loadMore, and refresh
     * clears it.
     */
    private val mAllOnlineData: MutableList<OnlineUserBean> = mutableListOf()

    /**
     * Bumped on every refresh; a load started under an older value drops its page.
     */
    private var mLoadGeneration = 0

    /**
     * Stays null until the first onApplyMicListChange; getUserStatus treats null as having no
     * applicants.
     */
    var mWaitLst: List<ApplyMicUserInfo>? = null
    /**
     * Filled in onCreate and again in onInviteDisConnect; null counts as nobody invited.
     */
    var mInvitedLst: List<Long>? = null

    /**
     * The first page is requested before subscribing. pullApplyMicList's return value is not used
     * here: mWaitLst changes only in onApplyMicListChange.
     */
    override fun onCreate() {
        AppMethodBeat.i(39291);
        Log.i(TAG, "onCreate")
        refresh()
        EventCenter.subscribe(this)
        viewModelScope.launch {
            AppMethodBeat.i(39285);
            ServiceLocator.getInstance(IRoomService::class.java).pullApplyMicList(false)
            mInvitedLst =
                ServiceLocator.getInstance(IMicInviteApi::class.java).getInvitedUids()
            AppMethodBeat.o(39285);
        }
        AppMethodBeat.o(39291);
    }

    /**
     * Only onInviteJoinMic reads this, and only for voice rooms.
     */
    fun setFromMicNum(micNum: Short) {
        mFromMicNum = micNum
    }

    /**
     * mSex is read when a load coroutine runs, so a change takes effect on the next load; call
     * refresh so that pages of different sexes do not mix.
     */
    fun setSex(sex: Int) {
        mSex = sex
    }

    /**
     * Keeps an entry only if its uid is in neither mAllOnlineData nor earlier in the same input,
     * e.g. loaded [5] and input [5, 7, 7] give [7]; it does not change mAllOnlineData itself.
     */
    private fun filterAndAddData(list: List<PullUserInfo>): List<PullUserInfo> {
        AppMethodBeat.i(39302);
        val newData = mutableListOf<PullUserInfo>()
        list.forEach { newItem ->
            if (mAllOnlineData.firstOrNull { it.uid == newItem.uid } == null &&
                newData.find { it.uid == newItem.uid } == null
            ) {
                newData.add(newItem)
            }
        }
        AppMethodBeat.o(39302);
        return newData
    }

    /**
     * Looks up base info for all uids in one batched call; a user with no matching base info is
     * dropped, and the output keeps rawUser's order.
     */
    private suspend fun convertData(rawUser: List<PullUserInfo>): List<OnlineUserBean> {
        AppMethodBeat.i(39292);
        val rawUserInfo = rawUser.map { it.uid }
        val belongUserInfo =
            ServiceLocator.getInstance(IUserInfo::class.java)
                .getUserBaseInfoByUidsCoroutines(rawUserInfo.toMutableList(), false)
        val roomInfo = ServiceLocator.getInstance(IRoomService::class.java)
            .getRoomEntity()
        val roomOwnerId = roomInfo.ownerUid
        val micInfos = roomInfo.micInfos
        val uid = roomInfo.myUid
        // Every row is judged against the one room snapshot read above; hasRose is true only for
        // contribution above zero.
        val res = rawUser.mapNotNull { rawUser ->
            belongUserInfo.find { it.uid == rawUser.uid }?.let { belongUser ->
                OnlineUserBean(
                    uid = belongUser.uid,
                    status = getUserStatus(belongUser.uid, uid, roomOwnerId, micInfos),
                    gender = belongUser.sex.toInt(),
                    imgUrl = belongUser.avatar,
                    name = belongUser.name,
                    age = belongUser.getActualAge(),
                    location = belongUser.location,
                    hasRose = rawUser.contribution > 0,
                    user = rawUser
                )
            }
        }
        AppMethodBeat.o(39292);
        return res
    }

    fun refresh() {
        AppMethodBeat.i(39293);
        Log.i(TAG, "refresh")
        // The generation is bumped before clearing, so a load captured under the old value sees a
        // mismatch once it resumes.
        val generation = ++mLoadGeneration
        mAllOnlineData.clear()
        viewModelScope.launch {
            AppMethodBeat.i(39288);
            val pullResult: List<PullUserInfo>? = if (mSex == 0) {
                ServiceLocator.getInstance(IRoomService::class.java)
                    .sendGetRoomUserList(0, 20, 0)
            } else {
                ServiceLocator.getInstance(IRoomService::class.java)
                    .sendGetRoomUserListNoCache(0, 20, 0, mSex)?.users
            }
            // A null result still publishes the just-cleared list, so the screen shows no rows.
            if (pullResult == null) {
                Log.i(TAG, "refresh no user")
                mOnlineUserListLD.setValue(mAllOnlineData)
                AppMethodBeat.o(39288);
                return@launch
            }
            val userList = convertData(pullResult)
            // Example: refresh A takes generation 1, refresh B takes 2 while A is still
            // converting; A then sees 1 ≠ 2 and discards its page.
            if (generation != mLoadGeneration) {
                AppMethodBeat.o(39288);
                return@launch
            }
            mAllOnlineData.addAll(userList)
            mOnlineUserListLD.setValue(mAllOnlineData)
            AppMethodBeat.o(39288);
        }
        AppMethodBeat.o(39293);
    }

    /**
     * 申请列表改变
     */
    override fun onApplyMicListChange(waitLst: List<ApplyMicUserInfo>?) {
        AppMethodBeat.i(39294);
        // toList copies the incoming list, so later changes by the caller do not reach mWaitLst.
        mWaitLst = waitLst?.toList()
        checkMicInfoStatus()
        AppMethodBeat.o(39294);
    }


    /**
     * 麦位信息
     */
    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        AppMethodBeat.i(39295);
        // The map passed in is not used; statuses read micInfos from the room entity instead.
        checkMicInfoStatus()
        AppMethodBeat.o(39295);
    }

    /**
     * 连麦邀请
     */
    override fun onInviteDisConnect() {
        AppMethodBeat.i(39296);
        mInvitedLst =
            ServiceLocator.getInstance(IMicInviteApi::class.java).getInvitedUids()
        checkMicInfoStatus()
        AppMethodBeat.o(39296);
    }

    /**
     * Updates status in place on the existing rows and then publishes the same list again.
     */
    private fun checkMicInfoStatus() {
        AppMethodBeat.i(39297);
        val roomInfo = ServiceLocator.getInstance(IRoomService::class.java)
            .getRoomEntity()
        val roomOwnerId = roomInfo.ownerUid
        val micInfos = roomInfo.micInfos
        val uid = roomInfo.myUid
        mAllOnlineData.forEach {
            it.status = getUserStatus(it.uid, uid, roomOwnerId, micInfos)
        }
        mOnlineUserListLD.setValue(mAllOnlineData)
        AppMethodBeat.o(39297);
    }

    /**
     * Checks run in order of precedence: owner, then the audience view, on mic, applying, invited,
     * and finally NORMAL. When the viewer is neither owner nor has the owner permission, every
     * user except the owner is NORMAL_IN_AUDIENCE, even one on a mic.
     */
    private fun getUserStatus(
        uid: Long,
        myUid: Long,
        roomOwnerUid: Long,
        micInfos: Map<Short, MicEntity>
    ): OnLineUserStatus {
        AppMethodBeat.i(39298);
        if (uid == roomOwnerUid) {
            AppMethodBeat.o(39298);
            return OnLineUserStatus.OWNER
        }
        // 我不是房主，不是群管
        if (myUid != roomOwnerUid && !roomEntity.hasVoiceRoomOwnerPermission()) {
            AppMethodBeat.o(39298);
            return OnLineUserStatus.NORMAL_IN_AUDIENCE
        }

        if (micInfos.values.any { uid == it.uid }) {
            AppMethodBeat.o(39298);
            return OnLineUserStatus.ON_MIC
        }
        if (mWaitLst?.any { uid == it.uid } == true) {
            AppMethodBeat.o(39298);
            return OnLineUserStatus.APPLY_MIC
        }
        if (mInvitedLst?.any { uid == it } == true) {
            AppMethodBeat.o(39298);
            return OnLineUserStatus.INVITE_MIC
        }
        AppMethodBeat.o(39298);
        return OnLineUserStatus.NORMAL
    }


    fun onInviteJoinMic(isFree: Boolean, targetUid: Long) {
        AppMethodBeat.i(39299);
        Log.i(TAG, "onInviteJoinMic isFree: $isFree, targetUid: $targetUid")
        // In voice rooms isFree is ignored and the seat from setFromMicNum is used; other room
        // types go through inviteMicConnect.
        if (roomEntity.roomType == ERoomType.VOICE_ROOM_TYPE) {
            ServiceLocator.getInstance(IRoomService::class.java)
                .inviteVoiceUser(targetUid, mFromMicNum)
            AppMethodBeat.o(39299);
            return
        }

        ServiceLocator.getInstance(IRoomService::class.java).inviteMicConnect(isFree, targetUid)
        AppMethodBeat.o(39299);
    }

    fun loadMore() {
        // The generation is captured when loadMore is called, outside the coroutine, so a refresh
        // started before the coroutine runs also makes this load stale.
        val generation = mLoadGeneration
        viewModelScope.launch {
            AppMethodBeat.i(39282);
            // The list is empty when no first page has arrived or a refresh has just cleared it,
            // so there is no cursor.
            if (mAllOnlineData.isEmpty()) {
                Log.i(TAG, "should not load more here.")
                AppMethodBeat.o(39282);
                return@launch
            }
            val last =
                mAllOnlineData.last()
            // The cursor is the last row's enterTime, uid and (only in the unfiltered query)
            // contribution.
            val pullResult = if (mSex == 0) {
                ServiceLocator.getInstance(IRoomService::class.java)
                    .sendGetRoomUserList(
                        enterTimestamp = last.user.enterTime,
                        pageSize = 20,
                        lastUserId = last.user.uid,
                        contribution = last.user.contribution,
                        lastUserSortFactor = null
                    )
            } else {
                ServiceLocator.getInstance(IRoomService::class.java)
                    .sendGetRoomUserListNoCache(
                        enterTimestamp = last.user.enterTime,
                        pageSize = 20,
                        lastUserId = last.user.uid,
                        sex = mSex
                    )
            }
            // A refresh during the network call makes this page belong to a list that no longer
            // exists.
            if (generation != mLoadGeneration) {
                AppMethodBeat.o(39282);
                return@launch
            }
            val pullUserList = pullResult?.users
            // A missing page is treated as the end of the list.
            if (pullResult == null || pullUserList == null) {
                mLoadFinishLD.setValue(true)
                AppMethodBeat.o(39282);
                return@launch
            }
            val data = filterAndAddData(pullUserList)
            val userList = convertData(data)
            // Checked again because convertData suspends, and a refresh can run during it.
            if (generation != mLoadGeneration) {
                AppMethodBeat.o(39282);
                return@launch
            }
            mAllOnlineData.addAll(userList)
            mOnlineUserListLD.setValue(mAllOnlineData)

            mLoadFinishLD.setValue(pullResult.isEnd)
            AppMethodBeat.o(39282);
        }
    }
}
