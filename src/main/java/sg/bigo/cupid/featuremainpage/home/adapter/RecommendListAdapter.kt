/*
 * Feeds a RecyclerView with the home recommendation list: an optional banner row, then an optional
 * entrance row, then one row per entry of mRecommendItems. Each header row adds 0 or 1 to the
 * offset between adapter positions and list indexes. getItemViewType, getItemCount,
 * getRecommendItemPosition and notifyRecommendItemChanged all derive that offset from the same two
 * counts, so they stay consistent only if they keep agreeing. Binding fills each user row with
 * like or message buttons, online state, an in-room live badge with an SVGA animation and a
 * signature fallback. It then attaches click listeners that carry the list index, not the adapter
 * position. Banner pages open their link as a web page or a deep link, and banner clicks and page
 * selections are reported to statistics.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.common.AppContext
import sg.bigo.common.AppUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.deeplink.DeepLinkHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.banner.BannerHeadView
import sg.bigo.cupid.featuremainpage.home.RecommendFragment
import sg.bigo.cupid.featuremainpage.home.widget.RecommendEntranceView
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus
import sg.bigo.cupid.servicerecommendapi.utils.RecommendUtils
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusCode
import sg.bigo.cupid.statis.banner.BannerStatReport
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.cupid.widget.banner.listener.PageListener
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * mContext is used to inflate rows, build the banner and entrance views and navigate from banner
 * clicks. mAttachFragment supplies the activity that opens the contact info page for a result.
 */
class RecommendListAdapter(var mContext: Context, var mAttachFragment: RecommendFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set each time a banner holder is created, so it refers to the most recently built
     * BannerHeadView; nothing in this adapter clears it.
     */
    var mBanner: BannerHeadView? = null
    /**
     * A non-empty list yields exactly one banner row at position 0, however many images it holds.
     * The banner view and its listeners read this same list object at call time, so changing its
     * contents changes what a later click or page selection reports and opens.
     */
    var mBannerImageList = ArrayList<CommonActivityConfigInfo>()
    /**
     * Adapter positions after the header rows map one to one onto indexes of this list.
     */
    var mRecommendItems = ArrayList<RecommendItem>()
    /**
     * When true, one entrance row follows the banner row, or takes position 0 when there is no
     * banner.
     */
    var mHasEntrance = false

    /**
     * The view types are consecutive integers 0, 1 and 2. MARGIN is converted from 16dp to pixels
     * once, when the companion object is first initialized.
     */
    companion object {
        private val TYPE_BANNER = 0
        private val TYPE_ENTRANCE = TYPE_BANNER + 1
        private val TYPE_RECOMMEND_ITEM = TYPE_ENTRANCE + 1
        val MARGIN = ScreenUtils.dpToPxFloat(16f).toInt()
        val TAG = "RecommendListAdapter"
    }

    /**
     * Example: with banner images present and mHasEntrance true, position 0 is the banner, 1 is
     * the entrance and 2 onward are recommend items. With neither, every position is a recommend
     * item.
     */
    override fun getItemViewType(position: Int): Int {
        Log.d(TAG, "getItemViewType() $position")
        // The banner row (while banner images exist) comes first, then the entrance row (while
        // mHasEntrance is set), then the recommend items, as getItemCount counts them.
        return when {
            position < getBannerCount() -> TYPE_BANNER
            position < getBannerCount() + getEntranceCount() -> TYPE_ENTRANCE
            else -> TYPE_RECOMMEND_ITEM
        }
    }

    /**
     * A banner-type request while mBannerImageList is empty gets an empty placeholder holder
     * instead of a BannerHeadView, as does any unknown view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_BANNER -> {
                if (mBannerImageList.isEmpty()) {
                    getEmptyViewHolder(parent)
                } else {
                    // The banner gets 16dp side margins and no vertical margins, unlike the
                    // entrance row, which has margins on all four sides.
                    val view = BannerHeadView(mContext).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            setMargins(MARGIN, 0, MARGIN, 0)
                        }
                        setData(mBannerImageList, object : PageListener {
                            override fun onPageChanged(index: Int) {
                                // Treated as a click on page index: a negative or out-of-range
                                // index is ignored; otherwise the page's link is opened and a
                                // click event is reported.
                                if (index < 0) {
                                    return
                                }
                                with(mBannerImageList) {
                                    if (this.size > index) {
                                        val item = this[index]
                                        jumpPage(item)
                                        BannerStatReport.TAB_ACTION_CLICK_BANNER.BannerReport(item.img, item.link, "2", index.toString()).report()
                                    }
                                }
                            }
                        }, object : ViewPager.SimpleOnPageChangeListener() {
                            // Reports a show event each time a page becomes selected, with the
                            // same bounds guard as the click path.
                            override fun onPageSelected(position: Int) {
                                if (position < 0) {
                                    return
                                }
                                with(mBannerImageList) {
                                    if (this.size > position) {
                                        val item = this[position]
                                        BannerStatReport.TAB_ACTION_SHOW_BANNER.BannerReport(item.img, item.link, "2", position.toString()).report()
                                    }
                                }
                            }
                        })
                    }
                    // Overwritten on every banner holder creation, so an earlier banner view is no
                    // longer referenced here.
                    mBanner = view
                    BannerViewHolder(view)
                }
            }
            TYPE_ENTRANCE -> {
                // Created without data, and onBindViewHolder never binds entrance rows, so the
                // view shows only what it sets up itself.
                EntranceViewHolder(RecommendEntranceView(mContext).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(MARGIN, MARGIN, MARGIN, MARGIN)
                    }
                })
            }
            TYPE_RECOMMEND_ITEM -> {
                // Inflated against parent for its layout params but not attached, because
                // RecyclerView attaches holder views itself.
                RecommendItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mainpage_fragment_home_recommend_item, parent, false))
            }
            else -> {
                getEmptyViewHolder(parent)
            }
        }
    }

    private fun getEmptyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return EmptyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mainpage_fragment_home_empty_item, parent, false))
    }

    /**
     * Example: banner images present, no entrance and 5 items give 1 + 0 + 5 = 6 rows.
     */
    override fun getItemCount(): Int {
        return getBannerCount() + getEntranceCount() + mRecommendItems.size
    }

    private fun getBannerCount(): Int {
        return if (mBannerImageList.isNotEmpty()) {
            1
        } else {
            0
        }
    }

    private fun getEntranceCount(): Int {
        return if (mHasEntrance) {
            1
        } else {
            0
        }
    }

    // Opens deep links directly; any other link is shown in the web page.
    private fun jumpPage(info: CommonActivityConfigInfo?) {
        // A null info or an empty link does nothing.
        info?.let {
            if (it.link.isEmpty()) {
                return
            }
            // Any link that DeepLinkHelper does not recognise is opened in the web activity, with
            // the link and title passed through HelloWebInitParams.
            if (!DeepLinkHelper.isDeepLink(it.link)) {
                val params = HelloWebInitParams.Builder(it.link, it.title).build()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                        .withParcelable("init_params", params)
                        .navigate(mContext)
                return
            }
            // Deep links start through the current activity; if there is none, the intent is built
            // and nothing is started.
            val intent = DeepLinkHelper.getDeepLinkIntent(AppUtils.getContext(), it.link)
            AppContext.getCurrentActivity()?.startActivity(intent)
        }
    }

    /**
     * Only recommend item rows are bound; banner, entrance and empty rows keep what creation gave
     * them. Holders are reused, so every branch below sets each view's visibility and content
     * explicitly, otherwise state from the item previously shown in the holder would remain.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RecommendItemViewHolder -> {
                with(holder) {
                    // Example: with a banner and an entrance row, adapter position 2 becomes list
                    // index 0.
                    val recommendPosition = getRecommendItemPosition(position)
                    val item = mRecommendItems[recommendPosition]
                    Log.d(TAG, "bind recommendPosition=$recommendPosition onlineStatus=${item.onlineStatus} likeStatus=${item.likeStatus} isFriend=${item.isFriend}")
                    mAvatar.setImageURL(item.userInfo?.avatar)
                    // Friends always get the send-message button. A non-friend gets the like
                    // button only while likeStatus is LikeI, and the send-message button for any
                    // other status.
                    if (item.isFriend) {
                        mLike.visibility = View.GONE
                        mSendMessage.visibility = View.VISIBLE
                    } else {
                        when (item.likeStatus) {
                            RecommendLikeStatus.LikeI -> {
                                mLike.visibility = View.VISIBLE
                                mSendMessage.visibility = View.GONE
                            }
                            else -> {
                                mLike.visibility = View.GONE
                                mSendMessage.visibility = View.VISIBLE
                            }
                        }
                    }
                    // Missing userInfo leaves age and region, and the nickname below, as empty
                    // text instead of stale text from the reused holder.
                    mAgeAndRegion.text = item.userInfo?.let { ResourceUtils.formatString(R.string.common_recommend_age_and_region, it.getActualAge(), it.location) } ?: ""
                    mNickname.text = item.userInfo?.name?.toString() ?: ""
                    // Online and RecentOnline each set their own text and leading dot drawable.
                    // Offline and any other status hide the label.
                    when (item.onlineStatus) {
                        RecommendOnlineStatus.Online -> {
                            mOnlineState.text = ResourceUtils.getString(R.string.mainpage_home_recommend_online)
                            mOnlineState.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_online_dot), null, null, null)
                            mOnlineState.visibility = View.VISIBLE
                        }
                        RecommendOnlineStatus.RecentOnline -> {
                            mOnlineState.text = ResourceUtils.getString(R.string.mainpage_home_recommend_recent_online)
                            mOnlineState.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_recent_online_dot), null, null, null)
                            mOnlineState.visibility = View.VISIBLE
                        }
                        RecommendOnlineStatus.Offline -> {
                            mOnlineState.visibility = View.GONE
                        }
                        else -> {
                            mOnlineState.visibility = View.GONE
                        }
                    }

                    Log.d(TAG, "uid = ${item.uid} userInRoomStatus statusCode = ${item.userInRoomStatus?.visibleStatus}")
                    // The live state is only shown while the user is in a room of a known type.
                    when {
                        // A live badge is considered only for the two in-room visible statuses.
                        // Room type and secrecy come from the extras keys rt and se parsed as
                        // integers; a missing key falls back to -1 before fromValue.
                        item.userInRoomStatus != null && (item.userInRoomStatus?.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_VISIBLE.type || item.userInRoomStatus?.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_BLACKLIST.type) -> {
                            val roomType = ERoomType.fromValue(item.userInRoomStatus?.extras?.get("rt")?.toInt() ?: -1)
                            val roomSecret = ESecretType.fromValue(item.userInRoomStatus?.extras?.get("se")?.toInt() ?: -1)
                            Log.d(TAG, "uid = ${item.uid} userInRoomStatus roomType = $roomType roomSecret = $roomSecret")
                            // If either value is unknown, the badge is hidden. The avatar ring
                            // becomes INVISIBLE, keeping its space, while the animation and badge
                            // become GONE.
                            if (roomType == ERoomType.UNKNOW || roomSecret == ESecretType.UNKNOW) {
                                mAvatarBg.visibility = View.INVISIBLE
                                mLiveStateSvga.visibility = View.GONE
                                mLiveStateContainer.visibility = View.GONE
                            } else if (roomType == ERoomType.CUPID_ROOM && roomSecret == ESecretType.NORMAL_ROOM) {
                                mAvatarBg.visibility = View.VISIBLE
                                mLiveStateContainer.visibility = View.VISIBLE
                                mAvatarBg.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_item_in_normal)
                                mLiveStateContainer.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_state_normal_bg)
                                mLiveStateText.text = ResourceUtils.getString(R.string.mainpage_recommend_in_normal)
                                // The animation view is made visible only once parsing completes,
                                // so until then it keeps whatever visibility the holder already
                                // had.
                                showLivingStatus(item, mLiveStateSvga)
                                mOnlineState.visibility = View.GONE
                            } else if (roomType == ERoomType.CUPID_ROOM && roomSecret == ESecretType.SECRET_ROOM) {
                                mAvatarBg.visibility = View.VISIBLE
                                mLiveStateContainer.visibility = View.VISIBLE
                                mAvatarBg.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_item_in_exclusive)
                                mLiveStateContainer.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_state_exclusive_bg)
                                mLiveStateText.text = ResourceUtils.getString(R.string.mainpage_recommend_in_exclusive)
                                showLivingStatus(item, mLiveStateSvga)
                                mOnlineState.visibility = View.GONE
                            } else if (roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE && roomSecret == ESecretType.NORMAL_ROOM) {
                                mAvatarBg.visibility = View.VISIBLE
                                mLiveStateContainer.visibility = View.VISIBLE
                                // Seven-seat and voice rooms share the same ring and badge
                                // drawables and differ only in the badge text.
                                mAvatarBg.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_item_in_multi)
                                mLiveStateContainer.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_state_multi_bg)
                                mLiveStateText.text = ResourceUtils.getString(R.string.mainpage_recommend_in_multi)
                                showLivingStatus(item, mLiveStateSvga)
                                mOnlineState.visibility = View.GONE
                            } else if (roomType == ERoomType.VOICE_ROOM_TYPE && roomSecret == ESecretType.NORMAL_ROOM) {
                                mAvatarBg.visibility = View.VISIBLE
                                mLiveStateContainer.visibility = View.VISIBLE
                                mAvatarBg.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_item_in_multi)
                                mLiveStateContainer.background = ResourceUtils.getDrawable(R.drawable.mainpage_fragment_home_recommend_state_multi_bg)
                                mLiveStateText.text = ResourceUtils.getString(R.string.mainpage_recommend_in_voice)
                                showLivingStatus(item, mLiveStateSvga)
                                mOnlineState.visibility = View.GONE
                            } else {
                                mAvatarBg.visibility = View.INVISIBLE
                                mLiveStateSvga.visibility = View.GONE
                                mLiveStateContainer.visibility = View.GONE
                            }
                        }
                        else -> {
                            mAvatarBg.visibility = View.INVISIBLE
                            mLiveStateSvga.visibility = View.GONE
                            mLiveStateContainer.visibility = View.GONE
                        }
                    }
                    // The like-state label follows likeStatus alone, independent of the friend
                    // flag that chose the buttons above.
                    mLikeState.visibility = if (item.likeStatus == RecommendLikeStatus.LikeI) View.VISIBLE else View.GONE
                    // A null or empty signature falls back to a default line: sex 1 selects the
                    // female string, and any other value, including missing userInfo, selects the
                    // male one.
                    val signatureText = if (item.userInfo?.signature.isNullOrEmpty()) {
                        if (item.userInfo?.sex?.toInt() == 1) {
                            ResourceUtils.getString(R.string.common_contactinfo_findfriend_condition_default_female)
                        } else {
                            ResourceUtils.getString(R.string.common_contactinfo_findfriend_condition_default_man)
                        }
                    } else {
                        item.userInfo?.signature
                    }
                    mSignature.text = signatureText
                    // Re-enabled on every bind, so a reused holder never keeps an enabled state
                    // left by an earlier item.
                    mLike.isEnabled = true
                    // Each listener captures recommendPosition, the index into mRecommendItems, at
                    // bind time; notifyRecommendItemChanged converts such an index back to an
                    // adapter position.
                    mLike.setOnClickListener(RecommendItemLikeClickListener(this, item, recommendPosition))
                    mSendMessage.setOnClickListener(RecommendItemMessageClickListener(item))
                    mAvatar.setOnClickListener(RecommendItemActionClickListener(this, recommendPosition, item))
                    mContainer.setOnClickListener(RecommendItemAltActionClickListener(this, recommendPosition, item))
                }
            }
        }
    }

    /**
     * Inverse of the header offset. It is negative for header positions, so it is only meaningful
     * for recommend item rows.
     */
    private fun getRecommendItemPosition(position: Int): Int {
        return position - getBannerCount() - getEntranceCount()
    }

    /**
     * Example: with only a banner and 3 items, index 2 maps to position 3, which is inside 0 until
     * 4 and is refreshed. Index 3 maps to 4, falls outside that range and is skipped.
     */
    fun notifyRecommendItemChanged(recommendPosition: Int) {
        val position = getBannerCount() + recommendPosition + getEntranceCount()
        Log.d(TAG, "notifyRecommendItemChanged recommendPosition = $recommendPosition position = $position")
        if (position in 0 until itemCount) {
            notifyItemChanged(position)
        }
    }

    /**
     * Looks up every child view once, when the holder is built. As an inner class it reaches the
     * adapter's fragment, and adapter exposes the enclosing adapter to whoever holds this holder.
     */
    inner class RecommendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: RecommendListAdapter get() = this@RecommendListAdapter
        var mContainer = itemView
        var mLiveStateContainer = itemView.findViewById<FrameLayout>(R.id.frame_home_recommend_live_state_container)
        var mLiveStateSvga = itemView.findViewById<SVGAImageView>(R.id.svg_home_recommend_live_state)
        var mLiveStateText = itemView.findViewById<TextView>(R.id.tv_home_recommend_live_state)
        var mAvatar = itemView.findViewById<CupidImageView>(R.id.iv_home_recommend_avatar)
        var mAvatarBg = itemView.findViewById<TextView>(R.id.tv_home_recommend_avatar_bg)
        var mLike = itemView.findViewById<TextView>(R.id.tv_home_recommend_like)
        var mSendMessage = itemView.findViewById<TextView>(R.id.tv_home_recommend_send_message)
        var mAgeAndRegion = itemView.findViewById<TextView>(R.id.tv_home_recommend_age_and_region)
        var mNickname = itemView.findViewById<TextView>(R.id.tv_home_recommend_nick)
        var mOnlineState = itemView.findViewById<TextView>(R.id.tv_home_recommend_online_state)
        var mLikeState = itemView.findViewById<TextView>(R.id.tv_home_recommend_like_state)
        var mSignature = itemView.findViewById<TextView>(R.id.tv_home_recommend_like_signature)

        /**
         * The joinable test repeats the visible-status check from binding but only requires both
         * room values to be known, without checking their pairing. A secret voice room is
         * therefore joinable here even though binding shows no badge for it.
         */
        fun handleItemClick(holder: RecommendItemViewHolder, position: Int, item: RecommendItem) {
            val joinable = item.run {
                when {
                    userInRoomStatus?.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_VISIBLE.type || userInRoomStatus?.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_BLACKLIST.type -> {
                        val roomType = ERoomType.fromValue(userInRoomStatus?.extras?.get("rt")?.toInt() ?: -1)
                        val roomSecret = ESecretType.fromValue(userInRoomStatus?.extras?.get("se")?.toInt() ?: -1)
                        roomType != ERoomType.UNKNOW && roomSecret != ESecretType.UNKNOW
                    }
                    else -> false
                }
            }
            // A joinable user triggers a fresh in-room status lookup for just this uid, with the
            // result handed to RecommendItemClickHandler along with holder and item.
            if (joinable) {
                ServiceLocator.getInstance(IRoomService::class.java).getUserInRoomStatus(arrayListOf<Long>().apply {
                    add(item.uid)
                }, RecommendItemClickHandler(holder, item))
            } else {
                // Otherwise the contact info page opens for a result, carrying uid, list index,
                // friend flag and the like status converted by RecommendUtils. It is skipped while
                // the fragment has no activity.
                if (mAttachFragment.activity != null) {
                    SRouter.getInstance().route("/cupid/mainpage/contactinfo")
                            .withLong("INFO_UID", item.uid)
                            .withInt("EXTRA_RECOMMEND_POSITION", position)
                            .withBoolean("EXTRA_RECOMMEND_FRIEND", item.isFriend)
                            .withInt("EXTRA_RECOMMEND_LIKE", RecommendUtils.toLikeStatus(item.likeStatus))
                            .withInt("INFO_SOURCE", 7)
                            .withInt("EXTRA_CONTACTINFO_BTN", 2)
                            .navigateForResult(mAttachFragment.activity, 0)
                }
            }
        }

        /**
         * Parses the room_status.svga asset again on every call. The completion callback posts its
         * work to the UI thread before touching the view. A parse error is only logged, and svga's
         * visibility is left unchanged.
         */
        fun showLivingStatus(item: RecommendItem, svga: SVGAImageView) {
            SVGAParser(AppUtils.getContext()).parse("room_status.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    Log.e(TAG, "showLivingStatus() ${item.userInfo?.name} onError")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    Log.d(TAG, "showLivingStatus() ${item.userInfo?.name} onComplete")
                    ThreadUtils2.runOnUiThread(Runnable {
                        svga.apply {
                            visibility = View.VISIBLE
                            val drawable = SVGADrawable(videoItem)
                            setImageDrawable(drawable)
                            // clearsAfterStop false keeps the last frame on screen if the
                            // animation stops, instead of clearing the view; loops is set to -1
                            // before the animation starts.
                            clearsAfterStop = false
                            loops = -1
                            startAnimation()
                        }
                    })
                }
            })
        }
    }

    /**
     * These holders only wrap their views; onBindViewHolder binds nothing into them.
     */
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class EntranceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
