/*
 * Chat board entry for a match game event, holding both users' names and uids plus a match status;
 * its item type is its own layout resource id.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard.bean

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.BaseMessageBean

class MatchGameMessageBean(
    val name_1: String,
    val name_2: String,
    val match_status: Int,
    val uid_1: Long,
    val uid_2: Long
): BaseMessageBean() {
    companion object {
        val MATCH_GAME_MSG_TYPE_ID = R.layout.room_item_match_game_message
    }

    override fun getItemType(): Int {
        return MATCH_GAME_MSG_TYPE_ID
    }
}
