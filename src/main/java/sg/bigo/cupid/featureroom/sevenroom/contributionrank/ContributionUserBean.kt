package sg.bigo.cupid.featureroom.sevenroom.contributionrank

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.recyclerview.BaseItemData

/** A row of the contribution list: the giver's profile, their place (0 the first) and the roses they gave. */
class ContributionUserBean(
    val uid: Long,
    val nickName: String,
    val avatarUrl: String,
    val gender: Int,
    val age: Int,
    val location: String,
    val ranking: Int,
    val roseNum: Long
) : BaseItemData {

    val isMan: Boolean
        get() = gender == 1

    companion object {
        val CONTRIBUTION_USER_ITEM_TYPE: Int = R.layout.room_item_contribution_user
    }

    override fun getItemType(): Int = CONTRIBUTION_USER_ITEM_TYPE
}
