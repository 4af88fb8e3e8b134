/*
 * Drives a chat-list RecyclerView that mixes ordinary conversations with up to four kinds of
 * entrance rows, chosen by a CupidEntranceItem's sub-level. getItemViewType maps each row to a
 * view type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then
 * fills the holder: entrance rows get a fixed icon, title, click route and badge, while chat rows
 * are handed to the holder's own bind. The like and new-user entrances look up the peer of the
 * item's parent record through IUserInfo and write the content text from a runnable posted with
 * ThreadUtils2. mNewUserFlags is filled by setChatNewUserFlags and read by each chat-record holder
 * when it binds, and every method wraps its body in AppMethodBeat.i/o calls that carry one
 * matching number on every return path.
 */
package sg.bigo.cupid.featureim

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureim.chatlist.ChatListBaseAdapter
import sg.bigo.cupid.featureim.timeline.view.chat.LongUtils
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicecontactinfoapi.improveinfo.ContactInfoService
import sg.bigo.cupid.serviceimapi.CupidEntranceItem
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.util.DateUtil
import sg.bigo.cupid.widget.BadgeView
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.datatype.Conversation

/**
 * Passes context and chatLevel to ChatListBaseAdapter and works on the mChatLists and mContext it
 * inherits from there.
 */
class MessageAdapter(context: Context?, chatLevel: Int) : ChatListBaseAdapter(context, chatLevel) {
    /**
     * Keyed by conversation chatId; only an entry equal to true shows the new-user tag, and an
     * absent or false entry hides it. This class only adds to the map, through putAll.
     */
    val mNewUserFlags: MutableMap<Long, Boolean> = mutableMapOf()

    // Entrance items get their own view types; everything else is a chat record.
    override fun getItemViewType(position: Int): Int {
        AppMethodBeat.i(40501)
        // position must index into mChatLists; the same list is read again in onBindViewHolder, so
        // both must see the same contents.
        val conversation = mChatLists[position]
        if (conversation is CupidEntranceItem) {
            // The branches exclude one another: sub-level 3 gives type 1, 4 gives 2, 5 gives 3 and
            // 6 gives 4. An entrance item with any other sub-level, for example 2, falls through
            // and is treated as a chat record.
            when {
                conversation.getSubLevel() == 4 -> {
                    AppMethodBeat.o(40501)
                    return 2
                }
                conversation.getSubLevel() == 3 -> {
                    AppMethodBeat.o(40501)
                    return 1
                }
                conversation.getSubLevel() == 5 -> {
                    AppMethodBeat.o(40501)
                    return 3
                }
                conversation.getSubLevel() == 6 -> {
                    AppMethodBeat.o(40501)
                    return 4
                }
            }
        }
        AppMethodBeat.o(40501)
        // Type 0 is the chat-record type, handled by the else branch of onCreateViewHolder.
        return 0
    }

    /**
     * The view-type numbers here must match getItemViewType; any type not listed also gets a
     * chat-record holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        AppMethodBeat.i(40502)
        when (viewType) {
            1 -> {
                Log.i("MessageAdapter", "getViewForILikeEntrance()")
                // The ILike, LikeI and last-visitor types share this layout, so it must contain
                // every id EntranceBaseViewHolder looks up. Because it is inflated without a
                // parent, the root's XML layout parameters are not applied and RecyclerView
                // supplies default ones.
                view = View.inflate(mContext, R.layout.im_chat_entrance_like, null)
                val iLikeEntranceViewHolder: RecyclerView.ViewHolder = ILikeEntranceViewHolder(view)
                AppMethodBeat.o(40502)
                return iLikeEntranceViewHolder
            }
            2 -> {
                Log.i("MessageAdapter", "getViewForLikeIEntrance()")
                view = View.inflate(mContext, R.layout.im_chat_entrance_like, null)
                val likeIEntranceViewHolder: RecyclerView.ViewHolder = LikeIEntranceViewHolder(view)
                AppMethodBeat.o(40502)
                return likeIEntranceViewHolder
            }
            3 -> {
                Log.i("MessageAdapter", "getViewForLastVisitorEntrance()")
                view = View.inflate(mContext, R.layout.im_chat_entrance_like, null)
                val lastVisitorEntranceViewHolder: RecyclerView.ViewHolder = LastVisitorEntranceViewHolder(view)
                AppMethodBeat.o(40502)
                return lastVisitorEntranceViewHolder
            }
            4 -> {
                Log.i("MessageAdapter", "getViewForNewUserEntrance()")
                // The new-user layout must also contain all six ids that EntranceBaseViewHolder
                // resolves in its initializers.
                view = View.inflate(mContext, R.layout.im_chat_entrance_newuser, null)
                val newUserEntranceViewHolder: RecyclerView.ViewHolder = NewUserEntranceViewHolder(view)
                AppMethodBeat.o(40502)
                return newUserEntranceViewHolder
            }
            else -> {
                Log.i("MessageAdapter", "getViewForMessageChatRecord()")
                view = View.inflate(mContext, R.layout.im_chat_list_item, null)
                val messageChatRecordViewHolder: RecyclerView.ViewHolder = MessageChatRecordViewHolder(view)
                AppMethodBeat.o(40502)
                return messageChatRecordViewHolder
            }
        }
    }

    /**
     * Dispatch goes by holder class, not by the item. Each cast to CupidEntranceItem relies on
     * getItemViewType having returned an entrance type for the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        AppMethodBeat.i(40503)
        val bigoChatItem = mChatLists[position]
        if (holder is ILikeEntranceViewHolder) {
            val bigoChatItem2 = bigoChatItem as CupidEntranceItem
            Log.i("MessageAdapter", "bind ILike")
            holder.headIcon.setActualImageResource(R.drawable.im_chatrecord_ilike_icon)
            holder.tvName.text = ResourceUtils.getString(R.string.im_chatrecord_ilike_title)
            // The listener is set again on every bind, so a recycled holder always routes
            // according to the item it now shows.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppMethodBeat.i(40478)
                    SRouter.getInstance()
                    // Navigation uses the current activity as its context, and the stat event is
                    // reported only after navigate returns.
                    SRouter.getInstance().route("/cupid/im/ilike")
                        .navigate(AppContext.getCurrentActivity() as Context)
                    ImFriendCommonStatReport.CHAT_LIST_I_LIKE.Event().report()
                    AppMethodBeat.o(40478)
                }
            })
            val view = holder.itemView
            // Callers pass itemView, so setLikeEntrance finds the time and content views inside
            // this row.
            holder.setLikeEntrance(view, bigoChatItem2)
            AppMethodBeat.o(40503)
        } else if (holder is LikeIEntranceViewHolder) {
            val bigoChatItem3 = bigoChatItem as CupidEntranceItem
            Log.i("MessageAdapter", "bind LikeI")
            holder.headIcon.setActualImageResource(R.drawable.im_chatrecord_likei_icon)
            holder.tvName.text = ResourceUtils.getString(R.string.im_chatrecord_likei_title)
            // Same pattern as the ILike branch, but with the LikeI route and stat event.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppMethodBeat.i(40489)
                    SRouter.getInstance()
                    SRouter.getInstance().route("/cupid/im/likei")
                        .navigate(AppContext.getCurrentActivity() as Context)
                    ImFriendCommonStatReport.CHAT_LIST_LIKE_I.Event().report()
                    AppMethodBeat.o(40489)
                }
            })
            val view2 = holder.itemView
            holder.setLikeEntrance(view2, bigoChatItem3)
            AppMethodBeat.o(40503)
        } else if (holder is LastVisitorEntranceViewHolder) {
            val bigoChatItem4 = bigoChatItem as CupidEntranceItem
            Log.i("MessageAdapter", "bind LastVisitor")
            holder.headIcon.setActualImageResource(R.drawable.im_visitor_icon)
            holder.tvName.text = ResourceUtils.getString(R.string.im_chatrecord_last_visitor_title)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppMethodBeat.i(40480)
                    // The profile guide listens for the visitor page's first-visitor notice before it opens.
                    ServiceLocator.getInstance(ContactInfoService::class.java).registerFlutterBroadcastListener()
                    // The visitor page is opened with no arguments after the listener above has
                    // been registered.
                    ServiceLocator.getInstance(FlutterRouter::class.java)
                        .open("bigodate_flutter/profile_visitor", null)
                    ImFriendCommonStatReport.CHAT_LIST_LAST_VISITOR.Event().report()
                    AppMethodBeat.o(40480)
                }
            })
            // Unlike the like entrances, this reads the latest message from the entrance item
            // itself rather than from its parent record. When the message is null, time and
            // content keep whatever the holder showed before.
            val bigoMessage = bigoChatItem4.getLatestMessage()
            if (bigoMessage != null) {
                val tvTime = holder.tvTime
                tvTime.text =
                    DateUtil.formatDate(bigoMessage.time)
                // 0 is View.VISIBLE.
                holder.tvContent.visibility = 0
                holder.tvContent.text = bigoMessage.content
            }
            // The badge is updated whether or not a latest message exists.
            holder.setBadgeView(bigoChatItem4)
            AppMethodBeat.o(40503)
        } else if (holder is NewUserEntranceViewHolder) {
            val bigoChatItem5 = bigoChatItem as CupidEntranceItem
            Log.i("MessageAdapter", "bind NewUser")
            holder.headIcon.setActualImageResource(R.drawable.im_chatrecord_newuser_icon)
            holder.tvName.text = ResourceUtils.getString(R.string.im_chatrecord_newuser_title)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppMethodBeat.i(40494)
                    SRouter.getInstance()
                    SRouter.getInstance().route("/cupid/im/newuser")
                        .navigate(AppContext.getCurrentActivity() as Context)
                    AppMethodBeat.o(40494)
                }
            })
            val view3 = holder.itemView
            // Mirrors setLikeEntrance but finishes with updateNewUserEntranceContent, which hides
            // the text when no name is found.
            view3.let {
                val recordFromItem = bigoChatItem5.getParent()
                // Only an IMChatRecord parent supplies the message. For any other parent, time and
                // content are left untouched and only the badge below changes.
                if (recordFromItem != null && (recordFromItem is IMChatRecord)) {
                    val bigoMessage2 = recordFromItem.getLatestMessage()
                    if (bigoMessage2 != null) {
                        val tvTime2 = it.findViewById<TextView>(R.id.tv_event_time)
                        tvTime2.text =
                            DateUtil.formatDate(bigoMessage2.time)
                        val tvContent = it.findViewById<TextView>(R.id.tv_content)
                        // 4 is View.INVISIBLE, which keeps the row's space while the name loads.
                        // The posted callback later makes the text VISIBLE or GONE.
                        tvContent.visibility = 4
                        // uid of the chat's peer
                        val uid = LongUtils.identity(bigoMessage2.chatId)
                        val uidList = mutableListOf(uid)
                        val iUserInfo = ServiceLocator.getInstance(IUserInfo::class.java)
                        // Both outcomes update the view only from a runnable posted through
                        // ThreadUtils2, never directly inside the listener.
                        iUserInfo.getUserBaseInfoByUids(uidList, false, object : OnGetUserInfoListener {
                            override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                                AppMethodBeat.i(40497)
                                ThreadUtils2.post(object : Runnable {
                                    override fun run() {
                                        AppMethodBeat.i(40495)
                                        // getUserInfo returns null when the reply lacks this uid,
                                        // which hides the content line.
                                        holder.updateNewUserEntranceContent(tvContent, bigoChatItem5, EntranceBaseViewHolder.getUserInfo(uid, userBaseInfos))
                                        AppMethodBeat.o(40495)
                                    }
                                })
                                AppMethodBeat.o(40497)
                            }

                            override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                                AppMethodBeat.i(40498)
                                ThreadUtils2.post(object : Runnable {
                                    override fun run() {
                                        AppMethodBeat.i(40496)
                                        // A failed lookup passes null, so the content line is
                                        // hidden rather than left INVISIBLE.
                                        holder.updateNewUserEntranceContent(tvContent, bigoChatItem5, null)
                                        AppMethodBeat.o(40496)
                                    }
                                })
                                AppMethodBeat.o(40498)
                            }
                        })
                    }
                }
            }
            // The badge is set straight away, before the name lookup has finished.
            holder.setBadgeView(bigoChatItem5)
            AppMethodBeat.o(40503)
        } else {
            // Chat-record rows are bound only through BaseChatRecordViewHolder.bind; any other
            // holder type gets no data.
            if (holder is BaseChatRecordViewHolder) {
                holder.bind(bigoChatItem)
            }
            AppMethodBeat.o(40503)
        }
    }

    /**
     * Resolves the six shared views once, at construction. A layout missing any of these ids makes
     * the cast of the null result throw while the holder is being built.
     */
    open class EntranceBaseViewHolder(itemView: View) :
        ChatListBaseAdapter.BaseViewHolder(itemView) {
        var badgeView: BadgeView = itemView.findViewById<View>(R.id.bv_view) as BadgeView
        var headIcon: CupidImageView = itemView.findViewById<View>(R.id.hi_chat_history_headicon) as CupidImageView
        var ivNoMsgNotify: ImageView = itemView.findViewById<View>(R.id.img_no_message_notice) as ImageView
        var tvContent: TextView = itemView.findViewById<View>(R.id.tv_content) as TextView
        var tvName: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView
        var tvTime: TextView = itemView.findViewById<View>(R.id.tv_event_time) as TextView

        init {
            AppMethodBeat.i(40477)
            AppMethodBeat.o(40477)
        }

        /**
         * With more than zero unread, for example 3, the badge shows 3. With zero, the badge is
         * hidden. In both branches ivNoMsgNotify is set to GONE (8).
         */
        fun setBadgeView(bigoChatItem: CupidEntranceItem) {
            AppMethodBeat.i(40475)
            if (bigoChatItem.unreadCount > 0) {
                ivNoMsgNotify.visibility = 8
                badgeView.visibility = 0
                badgeView.setBadgeViewType(2)
                badgeView.setCount(bigoChatItem.unreadCount)
                AppMethodBeat.o(40475)
                return
            }
            badgeView.visibility = 8
            ivNoMsgNotify.visibility = 8
            AppMethodBeat.o(40475)
        }

        companion object {

            @JvmStatic
            fun getUserInfo(uid: Long, userInfos: MutableList<UserInfo>): UserInfo? {
                AppMethodBeat.i(40476)
                if (!userInfos.isEmpty()) {
                    val size = userInfos.size
                    for (i in 0 until size) {
                        if (userInfos[i].uid == uid) {
                            val userInfo = userInfos[i]
                            AppMethodBeat.o(40476)
                            return userInfo
                        }
                    }
                }
                AppMethodBeat.o(40476)
                return null
            }

        }
    }

    /**
     * Shared by the ILike and LikeI holders. The text they show differs only by the item's
     * sub-level, which updateLikeEntranceContent checks.
     */
    open class LikeEntranceBaseViewHolder(itemView: View) :
        EntranceBaseViewHolder(itemView) {

        init {
            AppMethodBeat.i(40487)
            AppMethodBeat.o(40487)
        }

        /**
         * Sets the time at once and leaves the content INVISIBLE until the peer lookup reports
         * back. The badge is set at the end, whatever the parent turns out to be.
         */
        fun setLikeEntrance(
            view: View,
            bigoChatItem: CupidEntranceItem
        ) {
            AppMethodBeat.i(40486)
            val recordFromItem = bigoChatItem.getParent()
            // Without an IMChatRecord parent or a latest message, no lookup starts and only the
            // badge changes.
            if (recordFromItem != null && (recordFromItem is IMChatRecord)) {
                val bigoMessage = recordFromItem.getLatestMessage()
                if (bigoMessage != null) {
                    val tvTime2 = view.findViewById<TextView>(R.id.tv_event_time)
                    tvTime2.text =
                        DateUtil.formatDate(bigoMessage.time)
                    val tvContent = view.findViewById<TextView>(R.id.tv_content)
                    tvContent.visibility = 4
                    // uid of the chat's peer
                    val uid = LongUtils.identity(bigoMessage.chatId)
                    val uidList = mutableListOf(uid)
                    val iUserInfo = ServiceLocator.getInstance(IUserInfo::class.java)
                    // Success and failure both post to ThreadUtils2 before touching tvContent,
                    // mirroring the new-user branch of onBindViewHolder.
                    iUserInfo.getUserBaseInfoByUids(uidList, false, object : OnGetUserInfoListener {
                        override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                            AppMethodBeat.i(40484)
                            ThreadUtils2.post(object : Runnable {
                                override fun run() {
                                    AppMethodBeat.i(40482)
                                    updateLikeEntranceContent(
                                        this@LikeEntranceBaseViewHolder,
                                        tvContent,
                                        bigoChatItem,
                                        getUserInfo(uid, userBaseInfos)
                                    )
                                    AppMethodBeat.o(40482)
                                }
                            })
                            AppMethodBeat.o(40484)
                        }

                        override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                            AppMethodBeat.i(40485)
                            ThreadUtils2.post(object : Runnable {
                                override fun run() {
                                    AppMethodBeat.i(40483)
                                    updateLikeEntranceContent(
                                        this@LikeEntranceBaseViewHolder,
                                        tvContent,
                                        bigoChatItem,
                                        null
                                    )
                                    AppMethodBeat.o(40483)
                                }
                            })
                            AppMethodBeat.o(40485)
                        }
                    })
                }
            }
            setBadgeView(bigoChatItem)
            AppMethodBeat.o(40486)
        }

        companion object {

            /**
             * Picks one of four strings. With a name and sub-level 3 it uses the ilike text
             * formatted with the name. With a name and any other sub-level it uses the likei text.
             * Without a name it uses the matching empty text. In every case the content ends up
             * VISIBLE.
             */
            private fun updateLikeEntranceContent(
                holder: LikeEntranceBaseViewHolder,
                tvContent: TextView,
                bigoChatItem: CupidEntranceItem,
                userInfo: UserInfo?
            ) {
                var nickname: String?
                AppMethodBeat.i(40488)
                // An empty name counts as missing, so it falls through to the empty-content
                // strings.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.name)) {
                    nickname = userInfo.name
                    if (bigoChatItem.getSubLevel() == 3) {
                        nickname = ResourceUtils.getString(
                            R.string.im_timeline_chat_record_list_ilike_content,
                            nickname
                        )
                    } else {
                        nickname = ResourceUtils.getString(
                            R.string.im_timeline_chat_record_list_likei_content,
                            nickname
                        )
                    }
                } else if (bigoChatItem.getSubLevel() == 3) {
                    nickname = ResourceUtils.getString(R.string.im_timeline_chat_record_list_ilike_empty_content)
                } else {
                    nickname = ResourceUtils.getString(R.string.im_timeline_chat_record_list_likei_empty_content)
                }
                tvContent.text = nickname
                tvContent.visibility = 0
                AppMethodBeat.o(40488)
            }
        }
    }

    /**
     * Declared inner so bind can read the adapter's mNewUserFlags.
     */
    inner class MessageChatRecordViewHolder(itemView: View) :
        BaseChatRecordViewHolder(itemView) {
        private var newUser: TextView? = null

        init {
            AppMethodBeat.i(40493)
            AppMethodBeat.o(40493)
        }

        /**
         * Runs the base lookups first. newUser stays null when the layout has no tv_newuser view,
         * and bind then leaves the tag alone.
         */
        override fun initViews(convertView: View) {
            AppMethodBeat.i(40491)
            super.initViews(convertView)
            newUser = convertView.findViewById<View>(R.id.tv_newuser) as TextView?
            AppMethodBeat.o(40491)
        }

        /**
         * The base bind fills the row first; this method only sets the new-user tag afterwards.
         */
        override fun bind(bigoChatItem: Conversation) {
            AppMethodBeat.i(40492)
            Log.i("MessageAdapter", "bind ChatRecord")
            super.bind(bigoChatItem)
            // The own chat never shows the new-user tag.
            if (bigoChatItem.chatId == BigoMessageSdkCompat.getCurrentUid()) {
                val textView = newUser
                if (textView != null) {
                    textView.visibility = 8
                    AppMethodBeat.o(40492)
                    return
                }
                AppMethodBeat.o(40492)
                return
            }
            val textView3 = newUser
            if (textView3 != null) {
                textView3.visibility =
                    if (mNewUserFlags[bigoChatItem.chatId] == true) 0 else 8
                AppMethodBeat.o(40492)
                return
            }
            AppMethodBeat.o(40492)
        }
    }

    /**
     * ILike and LikeI differ only by class, which onBindViewHolder uses to pick the icon, title
     * and route.
     */
    inner class ILikeEntranceViewHolder(itemView: View) :
        LikeEntranceBaseViewHolder(itemView) {

        init {
            AppMethodBeat.i(40479)
            AppMethodBeat.o(40479)
        }
    }

    inner class LikeIEntranceViewHolder(itemView: View) :
        LikeEntranceBaseViewHolder(itemView) {

        init {
            AppMethodBeat.i(40490)
            AppMethodBeat.o(40490)
        }
    }

    /**
     * Adds nothing to EntranceBaseViewHolder; onBindViewHolder supplies its route, time and
     * content.
     */
    inner class LastVisitorEntranceViewHolder(itemView: View) :
        EntranceBaseViewHolder(itemView) {

        init {
            AppMethodBeat.i(40481)
            AppMethodBeat.o(40481)
        }
    }

    inner class NewUserEntranceViewHolder(itemView: View) :
        EntranceBaseViewHolder(itemView) {

        init {
            AppMethodBeat.i(40499)
            AppMethodBeat.o(40499)
        }

        /**
         * Unlike the like entrances, a missing or empty name hides the line (GONE) instead of
         * showing placeholder text.
         */
        fun updateNewUserEntranceContent(
            tvContent: TextView,
            bigoChatItem: CupidEntranceItem,
            userInfo: UserInfo?
        ) {
            AppMethodBeat.i(40500)
            if (userInfo == null || TextUtils.isEmpty(userInfo.name)) {
                tvContent.visibility = 8
                AppMethodBeat.o(40500)
                return
            }
            // The peer's name is formatted into the new-message string before the line is made
            // visible.
            tvContent.text = ResourceUtils.getString(
                R.string.im_chatrecord_newuser_newmsg,
                userInfo.name
            )
            tvContent.visibility = 0
            AppMethodBeat.o(40500)
        }
    }

    /**
     * Merges into the existing flags, so a new value replaces the old one for the same chatId. For
     * example, {5: true} merged with {5: false, 6: true} gives {5: false, 6: true}.
     */
    fun setChatNewUserFlags(newUserFlags: MutableMap<Long, Boolean>) {
        AppMethodBeat.i(40504)
        mNewUserFlags.putAll(newUserFlags)
        // Rebinds every row, entrance rows included, so their user lookups and click listeners run
        // again along with the refreshed tags.
        notifyItemRangeChanged(0, mChatLists.size)
        AppMethodBeat.o(40504)
    }

    /**
     * The companion initializer does nothing beyond its AppMethodBeat pair.
     */
    companion object {
        init {
            AppMethodBeat.i(40506)
            AppMethodBeat.o(40506)
        }
    }
}
