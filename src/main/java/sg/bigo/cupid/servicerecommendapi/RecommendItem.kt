package sg.bigo.cupid.servicerecommendapi

import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus

/**
 * One recommended user and whether they are online now or were lately; the main page fills in the
 * user's profile, the like state, the friendship and the room the user is in.
 */
data class RecommendItem(val uid: Long, val onlineStatus: RecommendOnlineStatus) {
    var userInfo: UserInfo? = null
    var likeStatus: RecommendLikeStatus = RecommendLikeStatus.NONE
    var canLike: Boolean = true
    var isFriend: Boolean = false
    var userInRoomStatus: UserInRoomStatus? = null
}
