package sg.bigo.cupid.featureroom.cupidroom.inviteroom

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.recyclerview.BaseItemData

/**
 * A row of the owner's invite lists: the user's profile, the tags the row shows (enough roses, follower,
 * friend), whether the owner has invited them, and whether the owner has picked them for the next invite.
 */
class InviteUserBean(
    val uid: Long,
    val userAvatar: String,
    val nickName: String,
    val sex: Short,
    val age: Int,
    val place: String,
    val isMoneyEnough: Boolean,
    var isInvited: Boolean,
    val isFollower: Boolean,
    val isFriend: Boolean
) : BaseItemData {

    var selected = false

    val isMan: Boolean
        get() = sex.toInt() == 1

    /** An invited user can't be picked again. */
    val enable: Boolean
        get() = !isInvited

    override fun getItemType(): Int = INVITE_USER_TYPE_ID

    companion object {
        val INVITE_USER_TYPE_ID: Int = R.layout.room_item_invite_user

        /** A row from a user's base info and what the invite list says of them. */
        fun create(
            useAvatar: String, useName: String, useSex: Short, useAge: Int, useLocation: String, useUid: Long,
            isFollowed: Boolean, isInputFollowed: Boolean, isFans: Boolean, isFriend: Boolean
        ) = InviteUserBean(useUid, useAvatar, useName, useSex, useAge, useLocation, isFollowed, isInputFollowed, isFans, isFriend)
    }
}
