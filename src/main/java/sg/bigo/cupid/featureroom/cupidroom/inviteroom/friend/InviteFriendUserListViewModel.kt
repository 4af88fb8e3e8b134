/*
 * Loads the in-room invite list of social contacts page by page and turns each page into display
 * beans. Both pull and load-more ask the invite-room API for a page keyed by room id, the sex
 * filter and a page number, then hand the result to the base class's handleInviteUsers. A pull
 * always requests page 1 and leaves pageIndex as it is, while load-more raises the shared
 * pageIndex first. convertData enriches each returned item with follow, friend and basic profile
 * data.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.friend

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserViewModel
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.InviteUserBean
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicematchmakerfollowapi.EFollowRelation
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserInfo
import sg.bigo.cupid.serviceroomapi.inviteroom.InviteListUserItem

/**
 * 房间内邀请 友的界面
 */
class InviteFriendUserListViewModel : BaseInviteUserViewModel() {


    override fun pullInviteUserList() {
        viewModelScope.launch {
            val inviteListUserInfo = sg.bigo.mobile.android.factory.ServiceLocator.getInstance(
                IMakerInviteUserRoomApi::class.java
            ).getInviteSocialList(
                roomEntity.roomId,
                sex.toByte(),
                1
            )
            handleInviteUsers(inviteListUserInfo)
        }
    }


    override fun loadMoreInviteUser() {
        // Raised before the request is launched, so with pageIndex at 1 this call asks for page 2.
        pageIndex++
        viewModelScope.launch {
            val inviteListUserInfo = sg.bigo.mobile.android.factory.ServiceLocator.getInstance(
                IMakerInviteUserRoomApi::class.java
            ).getInviteSocialList(
                roomEntity.roomId,
                sex.toByte(),
                pageIndex.toByte()
            )
            handleInviteUsers(inviteListUserInfo)
        }
    }

    override suspend fun convertData(inviteListUserInfo: InviteListUserInfo): List<InviteUserBean> {
        val datas: MutableList<InviteUserBean> = mutableListOf()
        // A null item list is treated as empty, so convertData then returns an empty list.
        val items: MutableList<InviteListUserItem> = inviteListUserInfo.items ?: mutableListOf()
        val uidStatusInfoMap: Map<Long, Byte> = inviteListUserInfo.statusMap
        val uids = items.map {
            it.uid
        }
        var followMap: Map<Long, EFollowRelation>? = null
        var friendMap: Map<Long, Byte>? = null
        // The follow and friend lookups run as two concurrent coroutines and write into the local
        // maps; both joins below must finish before the maps are read, or they may still be null.
        val followJob = viewModelScope.launch {
            followMap = sg.bigo.mobile.android.factory.ServiceLocator.getInstance(
                IMatchmakerFollowService::class.java
            )
                .checkFollowRelation(uids)
        }
        val friendJob = viewModelScope.launch {
            friendMap = sg.bigo.mobile.android.factory.ServiceLocator.getInstance(
                IRecommend::class.java
            )
                .getFriendRelationShip(uids)
        }
        followJob.join()
        friendJob.join()
        val userInfos = sg.bigo.mobile.android.factory.ServiceLocator.getInstance(
            IUserInfo::class.java
        ).getUserBaseInfoByUidsCoroutines(uids.toMutableList(), false)
        // The output keeps the order of items, and an item whose uid has no matching base info is
        // dropped, so the result can be shorter than items.
        for (inviteInfo in items.indices) {
            val userBasicInfo = userInfos.firstOrNull {
                it.uid == items[inviteInfo].uid
            }
            userBasicInfo?.let {
                // isFollowed is true only when the user's sex is 1 and their status byte is 1, and
                // isFriend only when the relationship byte is 1; a missing map entry gives false
                // for isFollowed, isFans and isFriend.
                datas.add(
                    InviteUserBean.create(
                        useAvatar = userBasicInfo.avatar,
                        useName = userBasicInfo.name,
                        useSex = userBasicInfo.sex,
                        useAge = userBasicInfo.getActualAge(),
                        useLocation = userBasicInfo.location,
                        useUid = userBasicInfo.uid,
                        isFollowed = userBasicInfo.sex == 1.toShort() && uidStatusInfoMap[userBasicInfo.uid] == 1.toByte(),
                        isInputFollowed = items[inviteInfo].invited,
                        isFans = followMap?.get(userBasicInfo.uid)?.isFans() ?: false,
                        isFriend = friendMap?.get(userBasicInfo.uid)?.toInt() == 1
                    )
                )
            }
        }
        return datas
    }
}
