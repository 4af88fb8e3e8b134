/*
 * Chat board entry for a user joining, carrying an avatar URL, an already styled nickname and an
 * avatar frame; its item type is its own layout resource id.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard.bean

import android.text.SpannableStringBuilder
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.BaseMessageBean

class UserJoinMessageBean(val avatarUrl: String, val nickName: SpannableStringBuilder, val avatarFrame: String) :BaseMessageBean() {
    companion object{
        val USER_JOIN_MSG_TYPE_ID = R.layout.room_item_userjoin_message
    }
    override fun getItemType(): Int {
        return USER_JOIN_MSG_TYPE_ID
    }
}
