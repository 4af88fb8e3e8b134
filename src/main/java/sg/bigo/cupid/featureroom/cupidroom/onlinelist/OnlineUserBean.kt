package sg.bigo.cupid.featureroom.cupidroom.onlinelist

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo
import sg.bigo.cupid.widget.recyclerview.BaseItemData

/** A row of the online list: the user's profile, what they are to the viewer, and the member entry it came from. */
class OnlineUserBean(
    val uid: Long,
    var status: OnLineUserStatus,
    val gender: Int,
    val imgUrl: String,
    val name: String,
    val age: Int,
    val location: String,
    val hasRose: Boolean,
    val user: PullUserInfo
) : BaseItemData {

    val isMan: Boolean
        get() = gender == 1

    companion object {
        val ONLINE_USER_TYPE_ID: Int = R.layout.room_item_online_user
    }

    override fun getItemType(): Int = ONLINE_USER_TYPE_ID
}
