/*
 * Binds room-list entries into two card shapes for a RecyclerView: date cards (standard or
 * exclusive) and friend-room cards. getItemType reads the room attributes "rt" and "se" to pick
 * one of four view types, and onCreate inflates the layout for that type. onBind fills the holder
 * and sets its click to open either the join-secret-room dialog or RoomRouter.joinRoom. Each
 * friend card holds a nested horizontal avatar list whose adapter is made in onCreate just before
 * the holder, and friend cards cycle through three backgrounds that are remembered per position.
 * Callers set mSex before binding, since it decides whose profile a date card shows and whether
 * its waiting badge appears.
 */
package sg.bigo.cupid.featuremainpage.date.adapter

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.common.TimeUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.dialog.ApplyJoinSecretRoomDialog
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseHeadRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseItemData
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * mContext may be null; then no nested avatar adapter is built, and friend cards get a null list
 * adapter.
 */
class DateListAdapter(private val mContext: Context?) : BaseHeadRecyclerAdapter<RoomInfo>() {
    /**
     * Replaced on every onCreate call and read by the DateFriendViewHolder constructor, so each
     * friend card captures the adapter made for it rather than sharing one list.
     */
    private var mRoomMicUserListAdapter: BaseRecyclerAdapter? = null
    /**
     * Taken once when the adapter is built; every age is worked out against this year.
     */
    private val mCurYear = TimeUtils.getYear(System.currentTimeMillis())

    /**
     * 自己性别
     */
    var mSex: Short = -1

    /**
     * 好友房间背景色
     */
    var mCurFriendRoomBg = 0
    /**
     * Maps an adapter position to the background first given to it, so rebinding a position keeps
     * its colour. Entries are never removed here, so after the data changes an old position keeps
     * its earlier colour.
     */
    private val mFriendRoomBgMap = mutableMapOf<Int, Int>()

    /**
     * Null data is logged and skipped. Each holder type has its own branch, so a holder of any
     * other type is left unbound.
     */
    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: RoomInfo?) {
        if (data == null) {
            Log.e(TAG, "RoomInfo should not be null here")
            return
        }

        if (holder is DateViewHolder) {
            //扩列房间需要展示异性信息
            val micUser = data.vMicUserInfo.firstOrNull { mSex != it.sex }
            // While mSex is still -1, any mic user whose sex is not -1 matches. If no mic user
            // differs from mSex, the card falls back to the room owner's name, age, location and
            // room photo.
            if (micUser == null) {
                holder.mName.text = data.ownerName
                // The owner_age value is shifted right by nine bits and subtracted from mCurYear;
                // for example 1024000 ushr 9 = 2000, so the text shows mCurYear minus 2000. A
                // missing key gives 0, so the age shown equals mCurYear.
                holder.mAge.text = ResourceUtils.getString(
                    R.string.mainpage_fragment_age,
                    mCurYear - (data.reserve["owner_age"]?.toInt() ?: 0).ushr(9)
                )
                holder.mCountry.text = data.reserve["owner_loc"]
                holder.mAvatar.setImageURL(data.roomProfilePhoto)
            } else {
                holder.mName.text = micUser.name
                holder.mAge.text = ResourceUtils.getString(
                    R.string.mainpage_fragment_age,
                    mCurYear - micUser.age.ushr(9)
                )
                holder.mCountry.text = micUser.country
                holder.mAvatar.setImageURL(micUser.avatar)
            }

            // Status codes: 0 hides the badge, 1 shows the sound-wave badge with the date-list
            // text, 2 the waiting badge, 3 the sound-wave badge with the exclusive-list text. For
            // type 0, zero or three or more mic users hide it, exactly two give 1, and one gives 2
            // only when that user's sex differs from mSex. Type 1 always gives 3.
            val roomStatusType: Int? = when (getItemType(position)) {
                0 -> {
                    when (data.vMicUserInfo.size) {
                        0 -> 0

                        1 -> {
                            // 单麦用户为异性时提示等待中，同性时不展示状态
                            if (data.vMicUserInfo[0].sex != mSex) 2 else 0
                        }

                        2 -> 1

                        else -> 0
                    }
                }

                1 -> 3
                else -> null
            }

            when (roomStatusType) {
                0 -> {
                    holder.mRoomStatusCl.visibility = View.GONE
                }
                1 -> {
                    holder.mRoomStatusCl.visibility = View.VISIBLE
                    holder.mRoomStatusCl.setBackgroundResource(R.drawable.mainpage_fragment_datelist_item_status_bg)
                    holder.mRoomStatus.setImageURL(Uri.parse("res://sg.bigo.cupid/" + R.drawable.mainpage_roomlist_sound_waves_icon).toString())
                    holder.mRoomStatusText.text = ResourceUtils.getString(R.string.mainpage_fragment_datelist_item_status) // status
                }
                2 -> {
                    holder.mRoomStatusCl.visibility = View.VISIBLE
                    holder.mRoomStatusCl.setBackgroundResource(R.drawable.mainpage_room_status_waiting_background)
                    holder.mRoomStatus.setActualImageResource(R.drawable.mainpage_room_status_waiting_icon)
                    holder.mRoomStatusText.text = ResourceUtils.getString(R.string.mainpage_fragment_datelist_item_waiting_status) // waiting
                }
                3 -> {
                    holder.mRoomStatusCl.visibility = View.VISIBLE
                    holder.mRoomStatusCl.setBackgroundResource(R.drawable.mainpage_fragment_exclusivelist_item_status_bg)
                    holder.mRoomStatus.setImageURL(Uri.parse("res://sg.bigo.cupid/" + R.drawable.mainpage_roomlist_sound_waves_icon).toString())
                    holder.mRoomStatusText.text = ResourceUtils.getString(R.string.mainpage_fragment_exclusivelist_item_status) // status
                }
            }

            //房间标签信息
            val labelUrl = data.reserve["labelUrl"]
            // An empty or missing labelUrl hides the label; the other branch sets it visible again
            // because holders are reused across rooms.
            if (TextUtils.isEmpty(labelUrl)) {
                holder.mRoomLabel.visibility = View.GONE
            } else {
                holder.mRoomLabel.visibility = View.VISIBLE
                holder.mRoomLabel.setImageURL(labelUrl)
            }

            // The listener captures position and data from this bind, and each click is reported
            // before routing.
            holder.mItemView.setOnClickListener {
                RoomCommonStatReport.CLICK_ROOM.Builder().report()
                // Exclusive rooms are not joined directly: the join dialog opens on the item's
                // FragmentActivity with the user's gender from ProtoConfig. If the view is not
                // inside a FragmentActivity, the click does nothing beyond the report.
                if (getItemType(position) == 1) {
                    val activity = holder.itemView.getActivity() as? FragmentActivity ?: return@setOnClickListener
                    ApplyJoinSecretRoomDialog.getInstance(
                        data.roomId,
                        ProtoConfig.getGender().toShort()
                    ).show(activity.supportFragmentManager, "ApplyJoinSecretRoomDialog")
                } else {
                    // Other date rooms are joined through RoomRouter from the current foreground
                    // activity; if there is none, nothing happens.
                    AppContext.getCurrentActivity()?.let { activity ->
                        RoomRouter.joinRoom(
                            activity,
                            data.roomName,
                            data.roomId,
                            null,
                            EJoinEntrance.CPDRoomJoinEntryRoomListMakeUp
                        )
                    }
                }
            }
            return
        }

        if (holder is DateFriendViewHolder) {
            // The background comes from the per-position cache. On a miss, the colour after
            // mCurFriendRoomBg in the cycle pink, blue, orange, pink is taken, stored as the new
            // current colour and cached. From the initial 0 the first card is pink. Example:
            // positions 0, 1, 2, 3 bound in order get pink, blue, orange, pink; rebinding 1 keeps
            // blue.
            val bgResId = mFriendRoomBgMap[position]
                ?: mCurFriendRoomBg.let { curFriendRoomBgResId ->
                    when (curFriendRoomBgResId) {
                        R.drawable.mainpage_datelist_friend_room_item_bg_pink -> R.drawable.mainpage_datelist_friend_room_item_bg_blue
                        R.drawable.mainpage_datelist_friend_room_item_bg_blue -> R.drawable.mainpage_datelist_friend_room_item_bg_orange
                        else -> R.drawable.mainpage_datelist_friend_room_item_bg_pink
                    }.also {
                        mCurFriendRoomBg = it
                    }
                }.also {
                    mFriendRoomBgMap[position] = it
                }
            holder.mItemView.setBackgroundResource(
                bgResId
            )

            holder.mRoomStatus.setImageURL(
                Uri.parse(
                    "res://sg.bigo.cupid/" + R.drawable.mainpage_roomlist_sound_waves_icon
                ).toString()
            )

            //房间标签信息
            val labelUrl = data.reserve["labelUrl"]
            if (TextUtils.isEmpty(labelUrl)) {
                holder.mDynamicLabelView.visibility = View.GONE
            } else {
                holder.mDynamicLabelView.visibility = View.VISIBLE
                holder.mDynamicLabelView.setImageURL(labelUrl)
            }

            holder.mOwnerAvatar.setImageURL(data.roomProfilePhoto)
            holder.mRoomName.text = data.roomName
            holder.mRoomUserCount.text = data.userCount.toString()
            // The first five mic entries are taken before null entries and empty avatars are
            // dropped, so fewer than five avatars can show even when more users are on mic.
            val micUserList = mutableListOf<BaseItemData>()
            data.vMicUserInfo.take(5).filterNotNull().forEach {
                if (it.avatar.isNotEmpty()) {
                    micUserList += FriendRoomMicUserBean(it.avatar)
                }
            }

            // With no usable avatar, the no-mic placeholder takes the list's place.
            if (micUserList.isEmpty()) {
                holder.mNoMicUser.visibility = View.VISIBLE
                holder.mMicUserListView.visibility = View.GONE
            } else {
                holder.mNoMicUser.visibility = View.GONE
                holder.mMicUserListView.visibility = View.VISIBLE
                (holder.mMicUserListView.adapter as BaseRecyclerAdapter?)?.apply {
                    setData(micUserList)
                }
            }

            // Friend rooms always join directly, with no dialog, using the same entrance value as
            // date rooms.
            holder.mItemView.setOnClickListener {
                RoomCommonStatReport.CLICK_ROOM.Builder().report()
                AppContext.getCurrentActivity()?.let { activity ->
                    RoomRouter.joinRoom(
                        activity,
                        data.roomName,
                        data.roomId,
                        null,
                        EJoinEntrance.CPDRoomJoinEntryRoomListMakeUp
                    )
                }
            }
        }
    }

    /**
     * Each call makes a new nested avatar adapter before the holder is built.
     * DateFriendViewHolder's init reads mRoomMicUserListAdapter, so this order gives every friend
     * card its own adapter; date holders never use it.
     */
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (mContext != null) {
            mRoomMicUserListAdapter = BaseRecyclerAdapter(mContext)
            mRoomMicUserListAdapter?.registerHolder(
                FriendRoomMicUserListHolder::class.java,
                FriendRoomMicUserBean.ROOM_MIC_USER_VIEW_ID
            )
        }
        // Types 2 and 3 share the friend layout. Type 1 uses the exclusive date layout, and 0 or
        // any unknown type uses the standard date layout.
        return when (viewType) {
            0 -> DateViewHolder(
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.mainpage_date_item, parent, false)
            )
            1 -> DateViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.mainpage_date_exclusive_item,
                    parent,
                    false
                )
            )
            2, 3 -> DateFriendViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.mainpage_date_friend_item,
                    parent,
                    false
                )
            )
            else -> DateViewHolder(
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.mainpage_date_item, parent, false)
            )
        }
    }

    /**
     * The type is read from roomAttr "rt". A CUPID_ROOM is type 1 only when "se" is 1, otherwise
     * 0. CUPID_NORMAL_SEVEN_ROOM_TYPE gives 2, and the value 4 gives 3. Anything else, a missing
     * attribute or a missing item gives 0. A non-numeric attribute makes toInt throw.
     */
    override fun getItemType(position: Int): Int {
        return when (getItem(position)?.roomAttr?.get("rt")?.toInt()) {
            ERoomType.CUPID_ROOM.roomType -> {
                getItem(position)?.roomAttr?.get("se")?.toInt()
                    ?.takeIf { 1 == it }?.let { 1 }
                    ?: 0
            }
            ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.roomType ->
                2
            4 ->
                3
            else ->
                0
        }
    }

    /**
     * Holds the date card views; the avatar gets 16dp rounded corners once, when the holder is
     * created.
     */
    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mItemView: View = itemView
        var mName: TextView = itemView.findViewById(R.id.name)
        var mAge: TextView = itemView.findViewById(R.id.age)
        var mCountry: TextView = itemView.findViewById(R.id.country)
        var mAvatar: CupidImageView = itemView.findViewById(R.id.avatar)
        var mRoomStatusCl: View = itemView.findViewById(R.id.roomStatusCl)
        var mRoomStatus: CupidImageView = itemView.findViewById(R.id.room_status)
        var mRoomStatusText: TextView = itemView.findViewById(R.id.roomStatusText)
        var mRoomLabel: CupidImageView = itemView.findViewById(R.id.room_label)

        init {
            mAvatar.setRoundRadius(ScreenUtils.dpToPx(16f))
        }
    }

    inner class DateFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mItemView: View = itemView
        val mRoomStatus: CupidImageView = itemView.findViewById(R.id.roomStatus)
        val mDynamicLabelView: CupidImageView = itemView.findViewById(R.id.roomDynamicLabel)
        val mOwnerAvatar: CupidImageView = itemView.findViewById(R.id.avatar)
        val mRoomName: TextView = itemView.findViewById(R.id.roomName)
        val mMicUserListView: RecyclerView = itemView.findViewById(R.id.roomMicUserList)
        val mNoMicUser: ImageView = itemView.findViewById(R.id.noMicUser)
        val mRoomUserCount: TextView = itemView.findViewById(R.id.userCount)

        init {
            // Horizontal with reverseLayout true, so the first avatar sits at the end edge and
            // later ones extend back from it.
            mMicUserListView.layoutManager = LinearLayoutManager(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                true
            )
            mMicUserListView.addItemDecoration(SpaceItemDecoration())
            // Takes whatever adapter onCreate built just before this constructor ran, or null when
            // the adapter has no context.
            mMicUserListView.adapter = mRoomMicUserListAdapter
        }
    }

    private class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every avatar except the one at the last adapter position gets a -8dp left offset, so
            // neighbours overlap. With three avatars, positions 0 and 1 are shifted and 2 is not.
            // If the layout manager is null, the position is compared with null and every item is
            // shifted.
            val pos = parent.getChildAdapterPosition(view)
            parent.layoutManager?.itemCount?.minus(1).let {
                if (pos != it) {
                    outRect.left = ScreenUtils.dpToPx(-8f)
                }
            }
        }
    }

    private class FriendRoomMicUserBean(val avatar: String) : BaseItemData {
        /**
         * The item type is the avatar layout ID, which matches the ID FriendRoomMicUserListHolder
         * is registered under in onCreate.
         */
        override fun getItemType(): Int = ROOM_MIC_USER_VIEW_ID

        companion object {
            val ROOM_MIC_USER_VIEW_ID =
                R.layout.mainpage_date_friend_room_user_mic_item
        }
    }

    private class FriendRoomMicUserListHolder(
        itemView: View,
        adapter: BaseRecyclerAdapter
    ) :
        BaseViewHolder<FriendRoomMicUserBean>(itemView, adapter) {

        override fun updateItem(data: FriendRoomMicUserBean, position: Int) {
            // Finds the avatar view on each bind and loads the URL; beans are made only for
            // non-empty avatars.
            itemView.findViewById<CupidImageView>(R.id.roomMicUserAvatar).setImageURL(data.avatar)
        }
    }

    companion object {
        const val TAG = "DateListAdapter"
    }
}
