/*
 * Binds a chat-board entry for a user who joined: the nickname, the avatar and an optional avatar
 * frame, all looked up from the item view on each bind. Tapping the avatar or the nickname writes
 * the sender's uid into the transfer's clickedUserUid, so code that reads that value learns which
 * user was chosen.
 */
package sg.bigo.cupid.featureroom.cupidroom.chatboard.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getTransfer
import sg.bigo.cupid.featureroom.cupidroom.chatboard.bean.UserJoinMessageBean
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

class UserJoinMessageHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<UserJoinMessageBean>(itemView, adapter) {

    init {
        AppMethodBeat.i(38191)
        AppMethodBeat.o(38191)
    }

    override fun updateItem(data: UserJoinMessageBean, position: Int) {
        AppMethodBeat.i(38189)
        itemView.findViewById<TextView>(R.id.tv_nickname).text = data.nickName
        itemView.findViewById<CupidImageView>(R.id.iv_avatar).setImageURL(data.avatarUrl)
        // Listeners are replaced on every bind, so a recycled holder reports the uid of the
        // message it shows now. If getTransfer() returns null, the tap does nothing.
        itemView.findViewById<CupidImageView>(R.id.iv_avatar).setOnClickListener {
            AppMethodBeat.i(38187)
            this.getTransfer()?.clickedUserUid?.value = data.senderUid
            AppMethodBeat.o(38187)
        }
        // isEmpty treats null and "" alike. Visibility is set in both branches because a recycled
        // view may still carry the previous item's frame state.
        if (TextUtils.isEmpty(data.avatarFrame)) {
            itemView.findViewById<CupidImageView>(R.id.avatarFrame).visibility = View.GONE
        } else {
            itemView.findViewById<CupidImageView>(R.id.avatarFrame).visibility = View.VISIBLE
            itemView.findViewById<CupidImageView>(R.id.avatarFrame).setImageURL(data.avatarFrame)
        }
        itemView.findViewById<TextView>(R.id.tv_nickname).setOnClickListener {
            AppMethodBeat.i(38188)
            this.getTransfer()?.clickedUserUid?.value = data.senderUid
            AppMethodBeat.o(38188)
        }
        AppMethodBeat.o(38189)
    }
}
