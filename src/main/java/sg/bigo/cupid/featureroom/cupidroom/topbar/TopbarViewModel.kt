/*
 * Drives a room's top bar. On creation it reads the current room's name, secret type and owner
 * uid, publishes them through live data, and subscribes to room events so that later name,
 * secret-type and media-login callbacks update the same fields. Secret rooms hide the member strip
 * and stop polling. Other rooms start one coroutine that, every 3000 ms, fetches the first page of
 * room users, publishes the online total and maps the users to avatar beans. The owner's nickname
 * is looked up once, asynchronously, and onDestroy undoes the subscription made in onCreate.
 */
package sg.bigo.cupid.featureroom.cupidroom.topbar

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.isExclusiveRoom
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo
import sg.bigo.cupid.serviceroomapi.roominfo.RoomInfoUpdateCallback
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class TopbarViewModel : BaseViewModel(), RoomInfoUpdateCallback, RoomSecretChange, IJoinRoomCallback {

    /**
     * Holds the single member-polling coroutine, which is replaced on each restart and cancelled
     * when the room turns secret.
     */
    private var mMemberJob: Job? = null

    val mRoomName = SafeLiveData<String>()//房间名称

    val mRoomMembers = SafeLiveData<List<TopbarMemberBean>>()//玩家成员头像

    val mShowCloseBtn = SafeLiveData<Boolean>()//展示关闭按钮

    val mShowMembers = SafeLiveData<Boolean>()

    val mOnlineCount = SafeLiveData<Int>()//在线人数

    val mOwnerName = SafeLiveData<String>()//房主昵称

    override fun onCreate() {
        mRoomName.value = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().roomName

        initMemberListBySecretType(ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType)
        initOwnerName(ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerUid)

        EventCenter.subscribe(this)

        // A room whose media is already in (joined before this screen) has had its onLoginMedia.
        mShowCloseBtn.value = isExclusiveRoom() || roomService.isInRoom()
    }

    /**
     * Calling this again with a non-secret type restarts polling, because initMembers cancels any
     * running job first.
     */
    private fun initMemberListBySecretType(type: ESecretType) {
        if (type == ESecretType.SECRET_ROOM) {
            mShowMembers.value = false
            cancelMemberJob()
        } else {
            mShowMembers.value = true
            initMembers()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unSubscribe(this)
    }


    override fun onRoomNameUpdate(roomName: String) {
        mRoomName.value = roomName
    }

    override fun onRoomSecretChange(roomSecretType: ESecretType) {
        initMemberListBySecretType(roomSecretType)
    }


    override fun onLoginMedia(resCode: Int) {
        mShowCloseBtn.value = true
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {

    }

    /**
     * 每3000ms更新房间成员头像
     */
    private fun initMembers() {
        cancelMemberJob()
        mMemberJob = viewModelScope.launch {
            // The delay comes before each fetch, so the first member list appears about 3 seconds
            // after polling starts; otherwise the loop runs until the job is cancelled.
            repeat(Int.MAX_VALUE) { _ ->
                delay(3000)

                //read memers
                val result = ServiceLocator.getInstance(IRoomService::class.java).sendGetRoomUserList(0, MEMBER_PAGE_SIZE, 0, 0, null)
                val userlist = result?.users
                // A null result or user list ends the whole coroutine, not just this round, so
                // polling stays stopped until initMembers runs again after a secret-type change.
                if (userlist == null) {
                    return@launch
                }
                mOnlineCount.value = result.total
                mRoomMembers.value = convertToUIData(userlist)
            }
        }
    }

    /**
     * 取消读取用户信息
     */
    private fun cancelMemberJob() {
        mMemberJob?.cancel()
    }

    /**
     * 转化用户信息为UIData
     */
    private suspend fun convertToUIData(userList: List<PullUserInfo>): List<TopbarMemberBean> {
        Log.i(TAG, "recieve user: " + userList.size)
        val uids = userList.map { it.uid }

        val userInfoService = ServiceLocator.getInstance(IUserInfo::class.java)
        // All uids go into one batched lookup, and each member is then matched to it by uid. A
        // member with no matching info keeps its slot with an empty avatar, so the returned list
        // is as long as the user page.
        val userInfos = userInfoService.getUserBaseInfoByUidsCoroutines(uids.toMutableList(), false)
        Log.i(TAG, "recieve userInfo: " + userInfos.size)

        val memberList = userList.map {
            TopbarMemberBean(
                userPortrait = userInfos.find { userInfo -> userInfo.uid == it.uid }?.avatar ?: ""
            )
        }
        Log.i(TAG, "recieve memberList: " + memberList.size)
        return memberList
    }

    /**
     * 房主昵称
     */
    private fun initOwnerName(ownerUid: Long) {
        viewModelScope.launch {
            val infos = ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUidsCoroutines(listOf(ownerUid), false)
            // If the lookup has no entry for the owner, mOwnerName keeps whatever value it held
            // before.
            infos.find { it.uid == ownerUid }?.let { mOwnerName.value = it.name }
        }
    }

    companion object {
        private const val TAG = "TopbarViewModel"
        /**
         * This is the page size requested on each poll; mOnlineCount comes from the result's
         * total, not from this limit.
         */
        private const val MEMBER_PAGE_SIZE = 20
    }
}
