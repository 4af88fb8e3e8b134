/*
 * Displays conversations with a single row layout, im_chat_list_item, used for every view type.
 * Each row is bound by a holder that hides the time and the right-side layout and shows age and
 * region.
 */
package sg.bigo.cupid.featureim.chatlist

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sg.bigo.cupid.featureim.R
import sg.bigo.log.Log
import sg.bigo.sdk.message.datatype.Conversation

class ILikeListAdapter(context: Context?, chatLevel: Int): ChatListBaseAdapter(context, chatLevel) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.i("ChatListBaseAdapter", "ChatRecord")
        return ILIkeChatRecordViewHolder(
            View.inflate(mContext, R.layout.im_chat_list_item, null)
        )
    }

    inner class ILIkeChatRecordViewHolder(itemView: View) : BaseChatRecordViewHolder(
        itemView
    ) {
        override fun bind(bigoChatItem: Conversation) {
            // The base bind runs first so that these visibility settings override whatever it set.
            super.bind(bigoChatItem)
            time?.visibility = View.GONE
            ageAndRegion?.visibility = View.VISIBLE
            rightLayout?.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The conversation is read for every position, but it is bound only when the holder is
        // this adapter's type.
        val conversation = mChatLists[position]
        if (holder is ILIkeChatRecordViewHolder) {
            holder.bind(conversation)
        }
    }
}
