package sg.bigo.cupid.featureroom.cupidroom.inviteroom

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * One of the owner's lists of users to invite into the room, of one sex (1 men, 2 women): its rows, the
 * rows picked for the next invite and the invite's result. The room service keeps every page fetched,
 * so each answer is the whole list; the picks of users still listed stay.
 */
abstract class BaseInviteUserViewModel : BaseViewModel() {

    companion object {
        /** The most users one invite takes. */
        const val MAX_INVITE_COUNT = 20
    }

    var sex = 0
    var pageIndex = 1

    val userList = SafeLiveData<List<InviteUserBean>>()
    val selectedCount = SafeLiveData<Int>()
    /** Whether the invite went through, and how many it invited. */
    val inviteResult = SafeLiveData<Pair<Boolean, Int>>()
    val refreshDone = SafeLiveData<Boolean>()

    private var users: List<InviteUserBean>? = null

    /** Asks for the first page of the list. */
    abstract fun pullInviteUserList()

    /** Asks for the next page. */
    abstract fun loadMoreInviteUser()

    /** The rows of the users of the list whose base info came, in the list's order. */
    open suspend fun convertData(inviteListUserInfo: InviteListUserInfo): List<InviteUserBean> {
        val items = inviteListUserInfo.items ?: mutableListOf()
        val infos = ServiceLocator.getInstance(IUserInfo::class.java)
            .getUserBaseInfoByUidsCoroutines(items.map { it.uid }.toMutableList(), false)
        return items.mapNotNull { item ->
            infos.firstOrNull { it.uid == item.uid }?.let {
                InviteUserBean.create(
                    useAvatar = it.avatar, useName = it.name, useSex = it.sex, useAge = it.getActualAge(),
                    useLocation = it.location, useUid = it.uid,
                    isFollowed = it.sex == 1.toShort() && inviteListUserInfo.statusMap[it.uid] == 1.toByte(),
                    isInputFollowed = item.invited, isFans = false, isFriend = false
                )
            }
        }
    }

    /** Shows the list the room service answered (none: the list stays as it was). */
    suspend fun handleInviteUsers(info: InviteListUserInfo?) {
        if (info != null) {
            val picked = users?.filter { it.selected && !it.isInvited }?.map { it.uid } ?: emptyList()
            val list = convertData(info)
            list.forEach { it.selected = !it.isInvited && it.uid in picked }
            users = list
            userList.value = list
            selectedCount.value = getSelectedCount()
        }
        refreshDone.value = true
    }

    fun getUserList(): List<InviteUserBean>? = users

    fun updateUsers(list: List<InviteUserBean>?) {
        users = list
    }

    fun getSelectedCount(): Int = users?.count { it.selected } ?: 0

    /** How many of the listed users can still be invited. */
    fun getInviteCount(): Int = users?.count { !it.isInvited } ?: 0

    /** Everyone listed has been invited. */
    fun isFull(): Boolean = getInviteCount() == 0

    /** As many are picked as one invite takes (or all who are left). */
    fun isAllSelected(): Boolean {
        val count = getSelectedCount()
        return count > 0 && count >= getInviteCount().coerceAtMost(MAX_INVITE_COUNT)
    }

    fun clearSelection() {
        users?.forEach { it.selected = false }
        userList.value = users
        selectedCount.value = 0
    }

    fun loadUsers() = loadMoreInviteUser()

    /** Asks for the list again from its first page. */
    fun reset() {
        pageIndex = 1
        pullInviteUserList()
    }
}

/** Invites the users picked in the list into the room through the room service; the result is told through inviteResult. */
suspend fun inviteGuest(viewModel: BaseInviteUserViewModel) {
    val uids = viewModel.getUserList()?.filter { it.selected && !it.isInvited }?.map { it.uid } ?: return
    if (uids.isEmpty()) {
        return
    }
    val done = ServiceLocator.getInstance(IMakerInviteUserRoomApi::class.java)
        .matchMakerBatchInviteUser(viewModel.sex, uids, roomEntity.roomId)
    viewModel.inviteResult.value = Pair(done, uids.size)
}
