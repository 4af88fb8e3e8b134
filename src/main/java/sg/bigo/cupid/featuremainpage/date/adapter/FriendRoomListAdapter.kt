/*
 * Binds a list of RoomInfo records into room cards in a RecyclerView. Each card shows the owner,
 * room name, user count, an optional label image, a rotating background and a nested horizontal
 * strip of mic-user avatars. onCreateViewHolder builds a fresh BaseRecyclerAdapter for the avatar
 * strip before it constructs DateViewHolder, whose init attaches that adapter; onBindViewHolder
 * then fills the strip with RoomMicUserBean items that RoomMicUserListHolder renders. The room
 * type read from the "rt" attribute is stored on the holder at bind time and read again when the
 * card is attached, to pick the state image. Tapping a card reports a click statistic by room type
 * and asks RoomRouter to join the room.
 */
package sg.bigo.cupid.featuremainpage.date.adapter

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import android.view.LayoutInflater
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.BuildConfig
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseItemData
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.mobile.android.factory.ServiceLocator

class FriendRoomListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing data: getItemCount and onBindViewHolder both read it directly, so adapter positions
     * map one-to-one onto this list.
     */
    var friendRoomList: MutableList<RoomInfo> = arrayListOf()

    /**
     * Holds the strip adapter just created in onCreateViewHolder so that DateViewHolder's init can
     * pick it up; it is overwritten for every new holder.
     */
    private var roomMicUserAdapter: BaseRecyclerAdapter? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        AppMethodBeat.i(36976)
        val dateViewHolder = holder as DateViewHolder
        val roomInfo = friendRoomList[position]
        // A missing "rt" key falls back to the unknown type, and the stored value is what
        // onViewAttachedToWindow later switches on.
        dateViewHolder.roomType = roomInfo.roomAttr["rt"]?.toInt() ?: ERoomType.UNKNOW.roomType
        dateViewHolder.ownerName.text = ResourceUtils.formatString(R.string.mainpage_room_list_room_owner_prefix, roomInfo.ownerName)
        dateViewHolder.roomName.text = roomInfo.roomName
        dateViewHolder.ownerAvatar.setImageURL(roomInfo.roomProfilePhoto)
        dateViewHolder.userCount.text = roomInfo.userCount.toString()
        // A new listener is set on every bind and captures this position's roomInfo, so a recycled
        // card never opens the room it showed before.
        dateViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override

            /**
             * 点击后打点
             * @param v View
             */
            fun onClick(v: View?) {
                AppMethodBeat.i(36974)
                // Reads the type again from the map instead of from the holder; when "rt" is
                // absent the value is null and no statistic is sent, but the join still happens.
                val roomType = roomInfo.roomAttr["rt"]?.toInt()
                when (roomType) {
                    ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.roomType -> {
                        RoomCommonStatReport.CLICK_VIDEO_ROOM.Builder().report()
                    }
                    ERoomType.VOICE_ROOM_TYPE.roomType -> {
                        RoomCommonStatReport.CLICK_VOICE_ROOM.Builder().report()
                    }
                    else -> {
                    }
                }

                // Joining needs a current activity; with none, the click does nothing beyond the
                // report.
                val activity = AppContext.getCurrentActivity()
                if (activity != null) {
                    RoomRouter.joinRoom(activity, roomInfo.roomName, roomInfo.roomId, null, EJoinEntrance.CPDRoomJoinEntryRoomListMakeFriends)
                }
                AppMethodBeat.o(36974)
            }
        })

        //房间标签
        val labelUrl = roomInfo.reserve["labelUrl"]
        // Both null and empty label URLs hide the label, and the visible branch must reset
        // visibility because a recycled card may have hidden it.
        if (TextUtils.isEmpty(labelUrl)) {
            dateViewHolder.roomLabel.visibility = View.GONE
        } else {
            dateViewHolder.roomLabel.visibility = View.VISIBLE
            dateViewHolder.roomLabel.setImageURL(labelUrl)
        }


        // Backgrounds cycle pink, purple, orange by position; for example, position 4 gives 4 % 3
        // = 1, so purple.
        when (position % 3) {
            0 -> {
                dateViewHolder.itemView.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_friend_room_item_bg_pink)
            }
            1 -> dateViewHolder.itemView.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_friend_room_item_bg_purple)
            2 -> dateViewHolder.itemView.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_friend_room_item_bg_orange)
            else -> dateViewHolder.itemView.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_friend_room_item_bg_pink)
        }

        // 房间用户mic列表
        val micUserList: MutableList<RoomMicUserBean> = ArrayList()
        // Null entries are dropped before the limit of seven and entries with empty avatars after
        // it, so nine users with one blank avatar among the first seven yield six avatars.
        for (mVVmicUserInfo in roomInfo.vMicUserInfo.filterNotNull().take(7)) {
            if (mVVmicUserInfo.avatar.isNotEmpty()) micUserList.add(RoomMicUserBean(mVVmicUserInfo.avatar))
        }
        if (micUserList.isEmpty()) {
            val mainpage_seven_room_mic_no_user = Uri.parse("res://" + BuildConfig.APPLICATION_ID + "/" + R.drawable.mainpage_seven_room_mic_no_user).toString()
            micUserList.add(RoomMicUserBean(mainpage_seven_room_mic_no_user))
        }

        (dateViewHolder.micUserList.adapter as BaseRecyclerAdapter?)?.setData(micUserList)

        AppMethodBeat.o(36976)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        AppMethodBeat.i(36975)
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.mainpage_seven_room_item, parent, false)
        // Assigned before DateViewHolder is constructed because the holder's init reads this
        // field, so each holder gets its own strip adapter.
        roomMicUserAdapter = BaseRecyclerAdapter(context).apply {
            // The bean's item type doubles as the registration key, which links RoomMicUserBean to
            // RoomMicUserListHolder.
            registerHolder(RoomMicUserListHolder::class.java, RoomMicUserBean.ROOM_MIC_USER_VIEW_ID)
        }
        AppMethodBeat.o(36975)
        return DateViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        AppMethodBeat.i(36977)
        holder as DateViewHolder
        super.onViewAttachedToWindow(holder)
        // Relies on roomType set by onBindViewHolder; unknown types fall back to the same drawable
        // as CUPID_NORMAL_SEVEN_ROOM_TYPE.
        when (holder.roomType) {
            ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.roomType -> {
                holder.roomingState.run {
                    // The drawable is set both as the default and as the loaded URI, so the same
                    // resource shows before and after loading.
                    setDefaultImageResId(R.drawable.mainpage_room_chating_animation)
                    val imageUri: Uri? = Uri.parse("res://${BuildConfig.APPLICATION_ID}/${R.drawable.mainpage_room_chating_animation}")
                    setImageURL(imageUri?.toString())
                }
            }
            ERoomType.VOICE_ROOM_TYPE.roomType -> {
                holder.roomingState.run {
                    setDefaultImageResId(R.drawable.mainpage_room_voice_animation)
                    val imageUri: Uri? = Uri.parse("res://${BuildConfig.APPLICATION_ID}/${R.drawable.mainpage_room_voice_animation}")
                    setImageURL(imageUri?.toString())
                }
            }
            else -> {
                holder.roomingState.run {
                    setDefaultImageResId(R.drawable.mainpage_room_chating_animation)
                    val imageUri: Uri? = Uri.parse("res://${BuildConfig.APPLICATION_ID}/${R.drawable.mainpage_room_chating_animation}")
                    setImageURL(imageUri?.toString())
                }
            }
        }
        AppMethodBeat.o(36977)
    }

    override fun getItemCount(): Int {
        AppMethodBeat.i(36978)
        val size = friendRoomList.size

        AppMethodBeat.o(36978)
        return size
    }

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var roomType = ERoomType.UNKNOW.roomType
        var ownerName: TextView = itemView.findViewById(R.id.sevenRoomOwnerName)
        var roomName: TextView
        var ownerAvatar: CupidImageView = itemView.findViewById(R.id.sevenRoomOwnerAvatar)
        var roomingState: CupidImageView = itemView.findViewById(R.id.sevenRoomingState)
        var userCount: TextView
        var micUserList: RecyclerView
        var roomLabel: CupidImageView

        init {
            AppMethodBeat.i(36967)
            roomName = itemView.findViewById(R.id.sevenRoomName)
            userCount = itemView.findViewById(R.id.sevenRoomUserCount)
            micUserList = itemView.findViewById(R.id.sevenRoomMicUserList)
            roomLabel = itemView.findViewById(R.id.sevenRoomLabel)

            // With reverseLayout set to true, the first avatar sits at the end of the horizontal
            // row.
            val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, true)
            micUserList.layoutManager = layoutManager
            // Added once per holder in init, so recycled cards do not stack decorations.
            micUserList.addItemDecoration(SpaceItemDecoration())
            micUserList.adapter = roomMicUserAdapter
            AppMethodBeat.o(36967)
        }
    }

    /**
     * Overlaps neighbouring avatars by giving every item except the last a negative left offset of
     * 8 dp (-0.8 × 10).
     */
    private inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            AppMethodBeat.i(36973)
            val itemPosition = parent.getChildAdapterPosition(view)
            // Without a layout manager this is null and never equals a position, so every item
            // gets the offset.
            val lastPosition = parent.layoutManager?.itemCount?.minus(1)
            if (itemPosition != lastPosition) {
                outRect.left = ScreenUtils.dpToPx(-0.8f * 10f)
            }
            AppMethodBeat.o(36973)
        }
    }

    /**
     * Carries one avatar URL, which is either a real user image or the placeholder resource URI.
     */
    class RoomMicUserBean(val avatar: String) : BaseItemData {

        override fun getItemType(): Int {
            return ROOM_MIC_USER_VIEW_ID
        }

        companion object {
            /**
             * The layout resource id serves as the view type.
             */
            val ROOM_MIC_USER_VIEW_ID: Int = R.layout.mainpage_seven_room_user_mic_item
        }
    }

    class RoomMicUserListHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<RoomMicUserBean>(itemView, adapter) {
        override fun updateItem(data: RoomMicUserBean, position: Int) {
            AppMethodBeat.i(36970)
            // Rebuilds the placeholder URI on each update to recognise it: placeholders get a
            // transparent border and real avatars a white one.
            val mainpage_seven_room_mic_no_user_rid = Uri.parse("res://" + BuildConfig.APPLICATION_ID + "/" + R.drawable.mainpage_seven_room_mic_no_user).toString()
            if (data.avatar == mainpage_seven_room_mic_no_user_rid) {
                itemView.findViewById<CupidImageView>(R.id.sevenRoomMicUserAvatar).setRoundBorderColor(ResourceUtils.getColor(R.color.transparent))
            } else {
                itemView.findViewById<CupidImageView>(R.id.sevenRoomMicUserAvatar).setRoundBorderColor(ResourceUtils.getColor(R.color.white))
            }
            itemView.findViewById<CupidImageView>(R.id.sevenRoomMicUserAvatar).setImageURL(data.avatar)
            AppMethodBeat.o(36970)
        }
    }
}
