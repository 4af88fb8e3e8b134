/*
 * Wraps one member's portrait URL as a list item whose type is the topbar member layout resource
 * id.
 */
package sg.bigo.cupid.featureroom.cupidroom.topbar

import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.widget.recyclerview.BaseItemData

class TopbarMemberBean(val userPortrait: String) : BaseItemData {

    companion object {
        val TOPBAR_MEMBER_HOLDER_ID: Int = FeatureRoomRes.Layout2.room_item_topbar_member
    }

    override fun getItemType(): Int = TOPBAR_MEMBER_HOLDER_ID
}
