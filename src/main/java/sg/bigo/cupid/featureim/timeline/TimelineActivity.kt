/*
 * Runs a one-to-one chat screen for the peer whose uid comes from the intent, placing the input
 * box, send button, option menu, friend-request and gift banners and header around a
 * TimelineFragment that renders the messages. A TimelinePresenter runs the friend, blacklist and
 * contact checks and reports back through the TimelineView overrides, while a TimelineViewModel
 * feeds LiveData for online state, room status and the status-bar animation. Chat metadata (show
 * level, like type, reply flags) is read and written on the IM thread through ThreadGuard, and the
 * main thread reads those fields later. When the screen finishes or Back is pressed, the show
 * level and the reply flags decide whether a result is set for the caller. Lifecycle callbacks
 * enter and leave the chat in the message SDK and clear its unread count.
 */
package sg.bigo.cupid.featureim.timeline

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import live.sg.bigo.svcapi.util.IpUtil
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.AppResources
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureim.ImResources
import sg.bigo.cupid.featureim.timeline.view.TimelineFragment
import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicefriend.BecomeFriendListener
import sg.bigo.cupid.servicefriend.IFriendAddReqCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicegiftapi.GiftService
import sg.bigo.cupid.servicegiftapi.b.ErrorCallback
import sg.bigo.cupid.servicegiftapi.c.GiftInfo
import sg.bigo.cupid.servicegiftapi.a.GiftDetail
import sg.bigo.cupid.serviceimapi.IIM
import sg.bigo.cupid.serviceimapi.bean.IMChatRecord
import sg.bigo.cupid.serviceimapi.bean.ChatLikeType
import sg.bigo.cupid.serviceimapi.bean.ChatReplyed
import sg.bigo.cupid.serviceimapi.bean.NewUserReplyed
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomResultReport
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.EVisibleStatus
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.cupid.widget.BottomMenuDialog
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.BigoMessageSdkCompat
import sg.bigo.sdk.message.BigoMessageSdk
import sg.bigo.sdk.message.database2.ThreadGuard

/**
 * Implements TimelineView so that presenter results arrive in the override methods further down;
 * every view field is bound in onCreate before any of those callbacks can use it.
 */
class TimelineActivity : BaseActivity(), TimelineView {

    /**
     * Assigned near the end of onCreate. The click handlers dereference it with !!, which relies
     * on clicks only arriving after onCreate has returned.
     */
    var presenter: TimelinePresenter? = null

    companion object {
        private const val TAG = "TimelineActivity"
        private const val EXTRA_CHAT_ID = "chat_id"
        private const val EXTRA_TRIGGER_FINISH = "EXTRA_TRIGGER_FINISH"
        /**
         * Result code passed to setResult by onBackCallback, together with EXTRA_TRIGGER_FINISH
         * set to true.
         */
        private const val RESULT_LIKE_OR_NEW_REPLY = 1
    }

    /**
     * Obtained through ViewModelHelper in onCreate, which then sets uid to chatId before any
     * observer is attached or any load starts.
     */
    lateinit var viewModel: TimelineViewModel

    /**
     * 当前页面聊天对象 uid
     */
    var chatId: Long = 0

    /**
     * 聊天消息列表 fragment
     */
    lateinit var timelineFragment: TimelineFragment

    /**
     * 编辑框
     */
    lateinit var inputEdit: EditText

    /**
     * 发送按钮
     */
    lateinit var sendButton: TextView

    /**
     * 会话展示层级
     */
    @Volatile var showLevel: Int = 0

    /**
     * 选项菜单：举报、拉黑 / 取消拉黑
     */
    var optionMenu: BottomMenuDialog? = null

    /**
     * 好友申请 section
     */
    private lateinit var friendRequestLayout: ConstraintLayout
    /**
     * Its click handler drops repeat taps by keeping the last accepted click time in a view tag.
     */
    private lateinit var friendRequestSubmit: TextView

    /**
     * im gift 发送
     */
    lateinit var imGiftLayout: ConstraintLayout
    /**
     * Its label is filled in showIMGift with the gift price, and a tap sends the gift only once
     * imGift is non-null.
     */
    private lateinit var imGiftSubmit: TextView

    /**
     * 用于显示顶部 用户信息
     */
    var userInfo: UserInfo? = null
    private lateinit var titleView: TextView
    private lateinit var avatarView: CupidImageView
    private lateinit var headerContainer: LinearLayout

    private lateinit var giftButton: ImageView

    /**
     * 对方是否在线、是否在房间内
     */
    lateinit var onlineStateText: TextView

    /**
     * 在房间内、可进房提示的 section
     */
    var roomStatusBar: UserInRoomStatusBar? = null

    /**
     * 是否已是好友
     */
    var isFriend: Boolean = false

    /**
     * Stays null until showIMGift(true) fetches it from GiftService, so a tap on the gift submit
     * button before then does nothing.
     */
    var imGift: GiftInfo? = null

    /**
     * 是否已发送过消息（首次发送时更新回复状态）
     */
    var firstMessageSent: Boolean = false

    /**
     * 退出时设置结果
     * 是否回复了 喜欢 / 新用户 会话
     */
    @Volatile var chatReplied: Boolean = false
    /**
     * Set on the IM thread after the first send when showLevel is 6, or by the friend listener;
     * triggerNewUserFinish reads it when the screen closes.
     */
    @Volatile var newUserReplied: Boolean = false

    /**
     * 是否是喜欢对方、或者被对方喜欢
     */
    @Volatile var isLikeOrLikeI: Boolean = false

    /**
     * Registered with FriendService in onCreate and removed in onDestroy. The callback moves its
     * work through ThreadUtils2.post before touching views, and the peerId check ignores
     * friendships formed with anyone other than the current chat peer.
     */
    private val friendListener: BecomeFriendListener? = BecomeFriendListener { peerId ->
        Log.i(TAG, "onBecomeFriend: peerId = $peerId")
        ThreadUtils2.post {
            if (peerId == chatId) {
                friendRequestLayout.visibility = View.GONE
                imGiftLayout.visibility = View.GONE
                // Setting both reply flags means that, once the users become friends, finishing
                // the screen sets the result just as a reply would, provided showLevel is 3, 4 or
                // 6.
                chatReplied = true
                newUserReplied = true
                isFriend = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra gives chatId 0. The elvis substitutes an empty Intent so
        // getLongExtra is never called on null.
        chatId = (this.intent?:Intent()).getLongExtra(EXTRA_CHAT_ID, 0L)

        setContentView(ImResources.Layout2.im_activity_time_line)
        findViewById<View>(ImResources.IdRes.iv_back).setOnClickListener {
            finish()
        }
        // The menu is rebuilt on every tap, so the blacklist item always reflects what
        // presenter.isInBlacklist() returns at that moment.
        findViewById<View>(ImResources.IdRes.iv_option).setOnClickListener {
            optionMenu =
                    BottomMenuDialog(this).also { optionDialog ->
                        optionDialog.addItem(AppContext.getApplicationContext().getString(ImResources.StringRes.im_chat_option_report))
                        optionDialog.addDivider(1,
                                AppContext.getApplicationContext().getResources().getColor(ImResources.ColorRes.lc1_line_grey))
                        // Copies the current chatId into the menu's closures when the menu is
                        // built.
                        val chatId = chatId
                        if (presenter!!.isInBlacklist()) {
                            optionDialog.addItem(AppContext.getApplicationContext().getString(ImResources.StringRes.im_chat_option_move_outof_black_list))
                        } else {
                            optionDialog.addItem(AppContext.getApplicationContext().getString(ImResources.StringRes.im_chat_option_move_into_black_list))
                        }
                        optionDialog.setListener(object : BottomMenuDialog.MenuListener {
                            override fun onCancel() {
                            }

                            override fun onItemClick(view: View, str: String) {
                                // Items are matched by their display text, so these comparisons
                                // must use the same string resources as the addItem calls above,
                                // or a tap matches no branch.
                                if (str == AppContext.getApplicationContext().getString(ImResources.StringRes.im_chat_option_move_outof_black_list)) {
                                    presenter!!.removeFromBlacklist(chatId)
                                    ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_MOVE_OUT_OF_BLACK_LIST.Event(null, null).report()
                                } else if (str == AppContext.getApplicationContext().getString(ImResources.StringRes.im_chat_option_move_into_black_list)) {
                                    // Moving into the blacklist first asks for confirmation; the
                                    // presenter is only called from the positive button. Moving
                                    // out needs no confirmation.
                                    val commonDialog = CommonDialog.Builder().apply {
                                        showTitle = true
                                        title = getString(ImResources.StringRes.im_chat_option_move_into_black_list_dialog_title)
                                        message = getString(ImResources.StringRes.im_chat_option_move_into_black_list_dialog_conent)
                                        positiveText = getString(ImResources.StringRes.im_chat_option_move_into_black_list_dialog_positive_btn)
                                        negativeText = getString(ImResources.StringRes.im_chat_option_move_into_black_list_dialog_negative_btn)
                                    }.build()
                                    commonDialog.show(supportFragmentManager, "")
                                    // The callbacks are assigned after show(), which still works
                                    // because they are only invoked later, when a button is
                                    // clicked.
                                    commonDialog.onPositiveClick = {
                                        presenter!!.addToBlacklist(chatId)
                                        commonDialog.dismiss()
                                        ImFriendCommonStatReport.CHAT_1V1_PAGE_MOVE_TO_BLACK_LIST_DIALOG_POSITIVE.Event(null, null).report()
                                    }
                                    commonDialog.onNegativeClick = {
                                        commonDialog.dismiss()
                                        ImFriendCommonStatReport.CHAT_1V1_PAGE_MOVE_TO_BLACK_LIST_DIALOG_NEGATIVE.Event(null, null).report()
                                    }
                                    ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_MOVE_TO_BLACK_LIST.Event(null, null).report()
                                    ImFriendCommonStatReport.CHAT_1V1_PAGE_MOVE_TO_BLACK_LIST_DIALOG.Event(null, null).report()
                                } else if (str == AppContext.getApplicationContext().getString(ImResources.StringRes.im_chat_option_report)) {
                                    TimelineReportHelper.report(this@TimelineActivity, chatId, chatId)
                                    ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_REPORT.Event(null, null).report()
                                }
                            }
                        })
                        optionDialog.show()
                    }
        }

        titleView = findViewById<TextView>(ImResources.IdRes.tv_title)
        avatarView = findViewById<View>(ImResources.IdRes.iv_timeline_avatar) as CupidImageView
        // The official account shows no avatar; the check is repeated below for the title, menu
        // and input bar.
        if (chatId == ServiceLocator.getInstance(IIM::class.java).officialAccountID()) {
            avatarView.visibility = View.GONE
        }
        headerContainer = findViewById<View>(ImResources.IdRes.ll_timeline_header_container) as LinearLayout
        onlineStateText = findViewById<View>(ImResources.IdRes.tv_time_online_state) as TextView

        if (chatId == ServiceLocator.getInstance(IIM::class.java).officialAccountID()) {
            titleView.text = ServiceLocator.getInstance(IIM::class.java).officialAccountName()
            findViewById<View>(ImResources.IdRes.iv_option).visibility = View.GONE
            // Hiding the bottom bar leaves no input or send button, so nothing can be typed to the
            // official account.
            findViewById<View>(ImResources.IdRes.rl_bottom_bar).visibility = View.GONE
            ImFriendCommonStatReport.CHAT_OFFICIAL_PAGE_ENTER.Event(null, null).report()
        } else {
            findViewById<View>(ImResources.IdRes.iv_option).visibility = View.VISIBLE
            findViewById<View>(ImResources.IdRes.rl_bottom_bar).visibility = View.VISIBLE
            ImFriendCommonStatReport.CHAT_1V1_PAGE_ENTER.Event(null, null).report()
        }

        friendRequestLayout = findViewById<View>(ImResources.IdRes.cl_friend_req) as ConstraintLayout
        // Both banners start hidden; showFriendRequestState and showIMGift reveal them once the
        // presenter has answered.
        friendRequestLayout.visibility = View.GONE
        imGiftLayout = findViewById<View>(ImResources.IdRes.cl_im_gift) as ConstraintLayout
        imGiftLayout.visibility = View.GONE
        friendRequestSubmit = findViewById<View>(ImResources.IdRes.tv_friend_req_submit) as TextView
        friendRequestSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 500ms 内的重复点击忽略
                val currentTimeMillis = System.currentTimeMillis()
                // Debounce example: taps at 0, 300 and 600 ms. The first stores 0, the second is
                // dropped because 300 - 0 < 500 and leaves the tag unchanged, and the third is
                // accepted because 600 - 0 >= 500.
                val tag = view.getTag(AppResources.IdRes.last_click_time)
                var isFastClick = false
                if (tag == null) {
                    view.setTag(AppResources.IdRes.last_click_time, currentTimeMillis)
                } else {
                    if (currentTimeMillis - (tag as Long) < 500L) {
                        isFastClick = true
                    }
                    if (!isFastClick) {
                        view.setTag(AppResources.IdRes.last_click_time, currentTimeMillis)
                    }
                }
                if (isFastClick) {
                    return
                }
                presenter!!.sendFriendRequest(chatId)
                ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_AGREE.Event(null, null).report()
            }
        })
        imGiftSubmit = findViewById<View>(ImResources.IdRes.tv_im_gift_submit) as TextView
        imGiftSubmit.setOnClickListener({
            // apply only serves as a null check here, so sendImGift's !! on imGift cannot fail
            // from this path.
            imGift?.apply {
                sendImGift()
            }
        })
        timelineFragment = supportFragmentManager.findFragmentById(ImResources.IdRes.timeline_fragment) as TimelineFragment
        // A scroll or a confirmed single tap on the message list hides the keyboard, then returns
        // the default listener result.
        timelineFragment.gestureDetector = GestureDetector(this, object :
                GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(event: MotionEvent?, event2: MotionEvent?, f: Float, f2: Float): Boolean {
                hideKeyboard()
                return super.onScroll(event, event2, f, f2)
            }

            override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                hideKeyboard()
                return super.onSingleTapConfirmed(event)
            }
        })
        timelineFragment.setChatId(chatId)
        inputEdit = findViewById<View>(ImResources.IdRes.et_input) as EditText
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(charSequence: Editable) {
                // Caps input at 500 characters by removing the excess just before the cursor, so
                // the newest typed or pasted text is what gets cut. Example: 503 characters with
                // the cursor at 10 deletes the range 7..10.
                if (charSequence.length > 500) {
                    val selectionEnd = inputEdit.selectionEnd
                    // This delete re-enters the watcher. The nested call sees 500 characters and
                    // clears the error, then the outer call sets it, so the limit message stays
                    // visible.
                    charSequence.delete(selectionEnd - (charSequence.length - 500), selectionEnd)
                    inputEdit.error = getString(ImResources.StringRes.im_timeline_input_limit)
                } else {
                    inputEdit.error = null
                }
                // sendButton is assigned a few lines below, after this watcher is registered, so
                // this relies on no text change happening before that assignment.
                if (TextUtils.isEmpty(charSequence)) {
                    sendButton.isEnabled = false
                } else {
                    sendButton.isEnabled = true
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }
        })
        sendButton = findViewById<View>(ImResources.IdRes.tv_btn_send) as TextView
        sendButton.visibility = View.VISIBLE
        // Starts disabled; the text watcher enables it once the box holds any text.
        sendButton.isEnabled = false
        sendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Newlines are collapsed before the emptiness check, so input of only newlines
                // becomes a single newline, which is not empty and is sent.
                val msgText = collapseNewlines(inputEdit.text.toString())
                if (TextUtils.isEmpty(msgText)) {

                    return
                } else if (!IpUtil.isNetworkAvailable(this@TimelineActivity)) {
                    ToastUtils.show(ImResources.StringRes.common_network_not_capable, Toast.LENGTH_SHORT)
                    return
                } else if (ServiceLocator.getInstance(AccountService::class.java).isNeedBindPhone()) {
                    Log.i(TAG, "mTvSend isNeedBindPhone")
                    // The send is abandoned whenever the account service asks for phone binding;
                    // the dialog is shown instead.
                    ServiceLocator.getInstance(AccountService::class.java).showBindPhoneDialog(this@TimelineActivity, 7)
                    return
                }
                // Example: showLevel 0, isLikeOrLikeI true and isFriend false gives 2; showLevel 3
                // with isFriend true gives 1; showLevel 3 with isFriend false gives 2. Until the
                // IM-thread read in onCreate finishes, showLevel and isLikeOrLikeI hold their
                // defaults.
                val msgLevel = if (0 != showLevel) {
                    if (isFriend) 1 else 2
                } else {
                    if (isLikeOrLikeI && !isFriend) 2 else 1
                }
                // The new message goes to the fragment's presenter, which puts it into the
                // timeline; the byte arguments are passed as given.
                timelineFragment.presenter.onSingleMessageUpdated(
                    BigoMessageSdkCompat.createMessage(chatId, 1.toByte(),
                            1.toByte(), msgText, msgLevel.toByte()))
                // Clearing the box also triggers the text watcher, which disables the send button
                // again.
                inputEdit.setText("")
                inputEdit.error = null
                // Runs once per activity instance. The flag is set right away on the main thread,
                // not after the IM-thread update has finished.
                if (!firstMessageSent) {
                    ThreadGuard.runOnImThread {
                        BigoMessageSdkCompat.getChatItem(IMChatKey(chatId,
                                1.toByte())).apply {
                            if (this is IMChatRecord) {
                                // Only flips NO to YES, once. Levels 3 and 4 pair with chatReplied
                                // and level 6 with newUserReplied, the same pairs that
                                // triggerLikeFinish and triggerNewUserFinish test when the screen
                                // closes.
                                if ((showLevel == 3 || showLevel == 4)
                                        && getIReplyed() == ChatReplyed.NO) {
                                    setIReplyed(ChatReplyed.YES)
                                    chatReplied = true
                                }
                                if (showLevel == 6 && getNewUserReplyed() == NewUserReplyed.NO) {
                                    setNewUserReplyed(NewUserReplyed.YES)
                                    newUserReplied = true
                                }
                            }
                        }
                    }
                    firstMessageSent = true
                }
            }
        })
        giftButton = findViewById<View>(ImResources.IdRes.iv_btn_gift) as ImageView
        // Starts hidden, and nothing in this class makes it visible again.
        giftButton.visibility = View.GONE

        giftButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (userInfo == null) {
                    Log.e(TAG, "requestFriendAddWithGiftToken error : userinfo is null")
                    return
                }
            }
        })
        roomStatusBar = this@TimelineActivity.findViewById(ImResources.IdRes.cl_user_in_room)
        // Gets the activity lifecycle along with this view; the checkFriend and checkBlacklist
        // calls at the end of onCreate wait until every observer and listener is in place.
        presenter = TimelinePresenterImpl(this.getLifecycle(), this)

        viewModel = ViewModelHelper.getViewModel(this, TimelineViewModel::class.java)
        viewModel.apply {
            uid = chatId
            // The loaded animation drawable plays in the room status bar; loadWaveSvga below
            // starts the load.
            waveSvga.observe(this@TimelineActivity, Observer { drawable ->
                if (roomStatusBar != null && drawable != null) {
                    roomStatusBar?.svgaView?.setImageDrawable(drawable)
                    roomStatusBar?.svgaView?.startAnimation()
                }
            })
            inRoomStatus.observe(this@TimelineActivity, Observer {  eInRoomStatus ->
                if (roomStatusBar != null && eInRoomStatus != null) {
                    roomStatusBar?.setInRoomStatus(eInRoomStatus)
                }
            })
            // Maps the room-visit result codes to a report and a toast. Codes not listed are
            // ignored. ALREADY_ON_MIC resets the bar to DEFAULT without a report, and
            // OWNER_JOIN_SELF_ROOM only shows a toast.
            clickStatusCode.observe(this@TimelineActivity, Observer { it ->
                it ?: return@Observer
                when (it) {
                    EVisibleStatus.IN_SELF_BLACK_LIST.code -> {
                        viewModel.reportClickVisitRoomEvent(EInRoomResultReport.IN_SELF_BLACK_LIST)
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.im_timeline_in_self_black_list), Toast.LENGTH_SHORT)
                    }
                    EVisibleStatus.IN_OTHERS_BLACK_LIST.code -> {
                        viewModel.reportClickVisitRoomEvent(EInRoomResultReport.IN_OTHERS_BLACK_LIST)
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.im_timeline_in_black_list), Toast.LENGTH_SHORT)
                    }
                    EVisibleStatus.NOT_ON_MIC.code -> {
                        viewModel.reportClickVisitRoomEvent(EInRoomResultReport.USER_NOT_ON_MIC)
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.im_timeline_not_on_mic), Toast.LENGTH_SHORT)
                    }
                    EVisibleStatus.ALREADY_IN_ROOM.code -> {
                        viewModel.reportClickVisitRoomEvent(EInRoomResultReport.ALREADY_IN_ROOM)
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.im_timeline_already_in_this_room), Toast.LENGTH_SHORT)
                    }
                    EVisibleStatus.ALREADY_ON_MIC.code -> {
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.im_timeline_self_already_on_mic), Toast.LENGTH_SHORT)
                        roomStatusBar!!.setInRoomStatus(EInRoomStatus.DEFAULT)
                    }
                    EVisibleStatus.OWNER_JOIN_SELF_ROOM.code -> {
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.im_timeline_owner_enter_self_room), Toast.LENGTH_SHORT)
                    }
                }
            })
            // SAME_SEX_ON_MIC shows the exclusive-dating label and returns early, which skips the
            // hide check below. For any other code the label is hidden only when
            // isNeedShowOnlineStatus() is false.
            visibleStatus.observe(this@TimelineActivity, Observer {
                if (it != null && onlineStateText != null) {
                    when (it) {
                        EVisibleStatus.SAME_SEX_ON_MIC.code -> {
                            onlineStateText.run {
                                visibility = View.VISIBLE
                                text = AppContext.getApplicationContext().getString(ImResources.StringRes.mainpage_home_exclusive_dating)
                                setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(ImResources.DrawableRes.mainpage_fragment_home_recommend_exclusive_dot), null, null, null)
                            }
                            return@Observer
                        }
                    }
                    if (!viewModel.isNeedShowOnlineStatus()) {
                        onlineStateText.visibility = View.GONE
                    }
                }
            })
            // Only Online and RecentOnline change the label; any other value leaves it as it is.
            // Nothing changes while isNeedShowOnlineStatus() is false.
            firstOnlineStatus.observe(this@TimelineActivity,  Observer {
                if (onlineStateText != null && viewModel.isNeedShowOnlineStatus()) {
                    if (it == RecommendOnlineStatus.Online) {
                        onlineStateText.run {
                            visibility = View.VISIBLE
                            text = AppContext.getApplicationContext().getString(ImResources.StringRes.mainpage_home_recommend_online)
                            setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(ImResources.DrawableRes.mainpage_fragment_home_recommend_online_dot), null, null, null)
                        }
                    } else if (it == RecommendOnlineStatus.RecentOnline) {
                        onlineStateText.run {
                            visibility = View.VISIBLE
                            text = AppContext.getApplicationContext().getString(ImResources.StringRes.mainpage_home_recommend_recent_online)
                            setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(ImResources.DrawableRes.mainpage_fragment_home_recommend_recent_online_dot), null, null, null)
                        }
                    }
                }
            })
        }

        // Reads the chat record on the IM thread. showLevel takes the record's count, and
        // isLikeOrLikeI is true when the like goes either way. If no IMChatRecord comes back, both
        // fields keep 0 and false.
        ThreadGuard.runOnImThread {
            BigoMessageSdkCompat.getChatItem(IMChatKey(chatId,
                    1.toByte())).let {
                if (it is IMChatRecord) {
                    showLevel = it.getCount()
                    isLikeOrLikeI = (it.getChatLikeType() == ChatLikeType.LikeI)
                            || (it.getChatLikeType() == ChatLikeType.ILike)
                    Log.i(TAG, "mShowLevel =$showLevel mIsILikeOrLikeI=$isLikeOrLikeI")
                }
            }
        }

        // Registers this activity class with GuideDialogService.
        ServiceLocator.getInstance(GuideDialogService::class.java).register(this.javaClass)

        if (friendListener != null) {
            ServiceLocator.getInstance(FriendService::class.java).addBecomeFriendListener(friendListener)
        }

        if (viewModel == null) {
            Log.e(TAG, "mTimeLineViewModel can not be null")
        } else {
            viewModel.loadWaveSvga()
            // A tap on the room bar first checks the network and does nothing when that check
            // fails.
            roomStatusBar?.setOnClickListener {
                if (!NetworkCheckUtil.checkNetwork(this@TimelineActivity)) {
                    return@setOnClickListener
                }
                viewModel.viewRoom(this@TimelineActivity, chatId)
            }
        }

        // The results come back through the TimelineView overrides below, which show or hide the
        // banners and store the friend flag.
        presenter?.apply {
            checkFriend(chatId)
            checkBlacklist(chatId)
        }
    }

    /**
     * 连续的换行合并为一个
     */
    private fun collapseNewlines(tex: String): String {
        // Turns each run of consecutive '\n' characters into one. Example: "a\n\n\nb" becomes
        // "a\nb", and "\n\n" becomes "\n". A '\r' between newlines breaks the run, so "\r\n\r\n"
        // is left unchanged.
        val builder = StringBuilder()
        var i = 0
        while (i < tex.length) {
            if (tex[i] == '\n') {
                // The inner loop skips the whole run first, then appends a single newline for it.
                while (i < tex.length && tex[i] == '\n') {
                    i++
                }
                builder.append("\n")
            } else {
                builder.append(tex[i].toString())
                i++
            }
        }
        return builder.toString()
    }

    /**
     * Builds a GiftDetail from imGift, the current room entity and chatId, then hands it to
     * GiftService. Both callbacks post their UI work through ThreadUtils2. Success hides the gift
     * banner and reports outcome 0. Error code 503 opens the charge page and reports outcome 1,
     * and any other code shows the network-error toast. The third callback does nothing. Callers
     * must make sure imGift is non-null.
     */
    private fun sendImGift() {
        GiftDetail().apply {
            count = imGift!!.giftId
            rank = 1
            expired = false
            giftId = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().roomId
            maxCount = 3
            weight = 32
            ArrayList<Long>().also { list ->
                list.add(chatId)
            }.apply {
                giftIds = this
            }
            ServiceLocator.getInstance(GiftService::class.java).sendGift(this, object :
                    ErrorCallback {
                override fun onMessage(s: String) {
                    ThreadUtils2.post {
                        if (imGiftLayout != null) {
                            imGiftLayout.visibility = View.GONE
                        }
                        ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_IM_GIFT.Event(null, null, null, null, null, 0).report()
                        ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.common_gift_add_friend_suc), Toast.LENGTH_SHORT)
                    }
                }

                override fun onError(i: Int, s: String) {
                    ThreadUtils2.post {
                        // Only 503 routes to the charge page and shows the money-not-enough
                        // message; every other code shares the generic network-error toast.
                        if (i == 503) {
                            SRouter.getInstance().route("/cupid/charge/main").navigate(this@TimelineActivity)
                            ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_SEND_IM_GIFT.Event(null, null, null, null, null, 1).report()
                            ToastUtils.show(ImResources.StringRes.common_gift_send_fail_money_not_enough, Toast.LENGTH_SHORT)
                        } else {
                            ToastUtils.show(AppContext.getApplicationContext().getString(ImResources.StringRes.common_charge_net_error_tip), Toast.LENGTH_SHORT)
                        }
                    }
                }
            }, object : IFriendAddReqCallback {
                override fun onSuccess() {
                }
            })
        }
    }

    /**
     * Re-enters whichever chat the SDK reports as current, and only while the fragment is attached
     * to an activity that is not finishing. chatId and the screen are not reloaded from the new
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!(timelineFragment.activity == null) && !timelineFragment.activity!!.isFinishing) {
            BigoMessageSdkCompat.enterChat(IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
                    BigoMessageSdkCompat.getCurrentChat().chatType),
                    BigoMessageSdkCompat.getCurrentChat().chatType)
        }
    }

    /**
     * Clears the unread count for chatId with chat type 0 when the activity comes back from being
     * stopped.
     */
    override fun onRestart() {
        super.onRestart()
        ArrayList<IMChatKey>().also { list ->
            list.add(IMChatKey(chatId, 0.toByte()))
        }.apply {
            this?.apply {
                BigoMessageSdkCompat.clearChatUnread(false, this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On the IM thread, stores "1" under extra_data0 the first time the record reports its
        // first flag as unset; later resumes leave it alone.
        ThreadGuard.runOnImThread {
            BigoMessageSdkCompat.getChatItem(IMChatKey(chatId,
                    0.toByte())).let {
                if (it is IMChatRecord) {
                    if (!it.isFirstFlagSet()) {
                        BigoMessageSdkCompat.updateChatExtraData(IMChatKey(it.chatId, it.chatType),
                                "extra_data0", "1")
                    }
                }
            }
        }
        // Enters the chat on every resume; onPause leaves it again, so only the visible screen
        // counts as inside the chat.
        BigoMessageSdk.enterChat(IMChatKey(chatId, 0.toByte()),
                0.toByte())
        // The official account gets no online-status query and no time update.
        if (chatId != ServiceLocator.getInstance(IIM::class.java).officialAccountID()) {
            viewModel?.getUserOnlineStatus(chatId)
        }
        if (chatId != ServiceLocator.getInstance(IIM::class.java).officialAccountID()) {
            presenter?.onTimeChanged(chatId, System.currentTimeMillis())
        }
        viewModel?.run {
            // When the current user already sits on a mic seat, the peer's room status is not
            // queried and handleInRoomStatus receives null.
            if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().isInMicSeat(
                            ProtoConfig.getUid()
                    )) {
                Log.i("TimelineViewModel", "do not try getUserInRoomStatus -> isSelfInMic")
                handleInRoomStatus(null)
            } else {
                getUserInRoomStatus(chatId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaves whichever chat the SDK reports as current, not the one built from chatId;
        // onDestroy does the same with false.
        BigoMessageSdkCompat.leaveChat(IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
                BigoMessageSdkCompat.getCurrentChat().chatType), true)
    }

    override fun onDestroy() {
        super.onDestroy()
        BigoMessageSdkCompat.leaveChat(IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
                BigoMessageSdkCompat.getCurrentChat().chatType), false)

        // Matches the registration in onCreate; after this, friend events no longer reach views
        // that are being destroyed.
        if (friendListener != null) {
            ServiceLocator.getInstance(FriendService::class.java).removeBecomeFriendListener(friendListener)
        }

        roomStatusBar?.run {
            svgaView.stopAnimation()
        }
    }

    /**
     * Shows the friend-request banner and scrolls to the bottom. When the banner is hidden, the
     * gift banner is checked next, except for the official account.
     */
    override fun showFriendRequestState(showFriendRequest: Boolean) {
        friendRequestLayout.visibility = if (showFriendRequest) View.VISIBLE else View.GONE
        if (showFriendRequest) {
            timelineFragment.scrollToBottom()
        } else if (presenter != null && chatId != ServiceLocator.getInstance(
                        IIM::class.java).officialAccountID()) {
            presenter!!.checkShowIMGift2(chatId)
        }
    }

    /**
     * Stores the contact even when it is null. For a non-null contact, sets the title and avatar
     * and, except for the official account, makes the header open the contact info page. The
     * listener is replaced on every call.
     */
    override fun showContactInfo(contactInfo: UserInfo?) {
        userInfo = contactInfo
        userInfo?.let {
            titleView.text = it.name
            avatarView.setImageURL(it.avatar)
            if (chatId != ServiceLocator.getInstance(IIM::class.java).officialAccountID()) {
                headerContainer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {

                        SRouter.getInstance().route("/cupid/mainpage/contactinfo").withLong("INFO_UID",
                                chatId).withInt("INFO_SOURCE", 8).withInt("EXTRA_CONTACTINFO_BTN",
                                2).navigate(this@TimelineActivity)
                        ImFriendCommonStatReport.CHAT_1V1_PAGE_CLICK_HEADER.Event(null, null).report()
                    }
                })
            }

        }
        userInfo?.apply {
            timelineFragment.showContactInfo(this)
        }
    }

    /**
     * false leaves the banner unchanged; only true, together with a gift from GiftService, fills
     * in the price label and shows the banner.
     */
    override fun showIMGift(show: Boolean) {
        Log.i(TAG, "onCheckShowIMGift() show = $show")
        if (show) {
            imGift = ServiceLocator.getInstance(GiftService::class.java).getGiftInfo()
            Log.i(TAG, "imGiftInAllGift = $imGift")
            if (imGift != null && imGiftSubmit != null) {
                ThreadUtils2.post {
                    imGiftSubmit.text = ResourceUtils.getString(ImResources.StringRes.im_timeline_top_im_gift_tip_btn,
                            imGift!!.price)
                    imGiftLayout.visibility = View.VISIBLE
                    timelineFragment.scrollToBottom()
                }
            }
        }
    }

    /**
     * Only stores the flag; it feeds the message level chosen when sending.
     */
    override fun showFriendState(isFriend: Boolean) {
       this.isFriend = isFriend
    }

    /**
     * Fetched lazily by the first keyboard call and shared by showKeyboard and hideKeyboard.
     */
    protected var inputMethodManager: InputMethodManager? = null

    fun showKeyboard(view: View?) {
        view?.apply {
            if (inputMethodManager == null) {
                inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }

            inputMethodManager!!.showSoftInput(view, 0)
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    override fun hideKeyboard() {
        val currentfocusedView = currentFocus
        currentfocusedView?.apply {
            if (inputMethodManager == null) {
                inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
            inputMethodManager!!.hideSoftInputFromWindow(currentfocusedView.windowToken, 0)
        }
    }

    /**
     * Sets the result before super.finish(), so the caller receives it whichever path closes the
     * screen.
     */
    override fun finish() {
        onBackCallback()
        super.finish()
    }

    /**
     * Example: showLevel 3 with chatReplied true sets result 1 with EXTRA_TRIGGER_FINISH true.
     * showLevel 6 with only chatReplied true sets nothing. Running it twice sets the same result
     * again.
     */
    private fun onBackCallback() {
        if (triggerLikeFinish() || triggerNewUserFinish()) {
            Log.i(TAG, "setResultIfNeeded()")
            val intent = Intent()
            intent.putExtra(EXTRA_TRIGGER_FINISH, true)
            setResult(RESULT_LIKE_OR_NEW_REPLY, intent)
        }
    }

    private fun triggerLikeFinish(): Boolean {
        val result = (showLevel == 3 || showLevel == 4) && chatReplied
        Log.i(TAG, "triggerLikeFinish: $result")
        return result
    }

    private fun triggerNewUserFinish(): Boolean {
        val result = showLevel == 6 && newUserReplied
        Log.i(TAG, "triggerNewUserFinish: $result")
        return result
    }

    /**
     * Sets the result the same way finish() does before the default back handling runs.
     */
    override fun onBackPressed() {
        onBackCallback()
        super.onBackPressed()
    }

}
