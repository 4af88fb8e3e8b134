package sg.bigo.cupid.featureim.chatlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.cupid.featureim.R
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.util.DateUtil
import sg.bigo.cupid.widget.BadgeView
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.message.datatype.Conversation

/**
 * The chat list: one row per chat, with the peer's avatar and name (from the profiles handed in,
 * the official account's own), the latest text, its time and the unread count. A tap opens the
 * chat's timeline. Subclasses add their own rows.
 */
open class ChatListBaseAdapter(context: Context?, protected val chatLevel: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val mContext: Context? = context

    var mChatLists: MutableList<Conversation> = mutableListOf()

    /** The peers' profiles by uid. */
    var chatUserInfo: Map<Long, UserInfo> = emptyMap()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setChatLists(chatLists: List<Conversation>) {
        mChatLists = ArrayList(chatLists)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mChatLists.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BaseChatRecordViewHolder(View.inflate(mContext, R.layout.im_chat_list_item, null))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseChatRecordViewHolder) {
            holder.bind(mChatLists[position])
        }
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    open inner class BaseChatRecordViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var viewsFound = false
        var headIcon: CupidImageView? = null
        var name: TextView? = null
        var content: TextView? = null
        var time: TextView? = null
        var ageAndRegion: TextView? = null
        var rightLayout: View? = null
        var badge: BadgeView? = null
        var noMsgNotify: ImageView? = null

        open fun initViews(convertView: View) {
            headIcon = convertView.findViewById(R.id.hi_chat_history_headicon)
            name = convertView.findViewById(R.id.tv_name)
            content = convertView.findViewById(R.id.tv_content)
            time = convertView.findViewById(R.id.tv_event_time)
            ageAndRegion = convertView.findViewById(R.id.tv_age_region)
            rightLayout = convertView.findViewById(R.id.ll_right)
            badge = convertView.findViewById(R.id.bv_view)
            noMsgNotify = convertView.findViewById(R.id.img_no_message_notice)
        }

        open fun bind(bigoChatItem: Conversation) {
            if (!viewsFound) {
                initViews(itemView)
                viewsFound = true
            }
            val im = ServiceLocator.getInstance(IIM::class.java)
            val user = chatUserInfo[bigoChatItem.chatId]
            if (bigoChatItem.chatId == im.officialAccountID()) {
                name?.text = im.officialAccountName()
                headIcon?.setActualImageResource(im.officialAccountIconRes())
            } else {
                name?.text = user?.name ?: bigoChatItem.chatId.toString()
                headIcon?.setImageURL(user?.avatar)
            }
            val latest = bigoChatItem.latestMessage
            // only a text shows its words; other kinds show no line
            content?.text = if (latest != null && latest.msgType.toInt() == 1) latest.content else ""
            time?.text = if (latest != null) DateUtil.formatDate(latest.time) else ""
            noMsgNotify?.visibility = View.GONE
            if (bigoChatItem.unreadCount > 0) {
                badge?.visibility = View.VISIBLE
                badge?.setBadgeViewType(2)
                badge?.setCount(bigoChatItem.unreadCount)
            } else {
                badge?.visibility = View.GONE
            }
            itemView.setOnClickListener {
                SRouter.getInstance().route("/cupid/im/timeline").withLong("chat_id", bigoChatItem.chatId)
                    .navigate(it.context)
            }
        }
    }
}
