package sg.bigo.cupid.featureroom.cupidroom.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomActivity
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.activity.fm.CupidRoomFragmentManager
import sg.bigo.cupid.featureroom.cupidroom.activity.fm.IRoomFragmentManager
import sg.bigo.cupid.featureroom.cupidroom.activity.fm.SevenRoomFragmentManager
import sg.bigo.cupid.featureroom.cupidroom.activity.fm.VoiceRoomFragmentManager
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicDialog
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicViewModel
import sg.bigo.cupid.featureroom.cupidroom.applymic.CupidMicState
import sg.bigo.cupid.featureroom.cupidroom.forbidhint.ForbidHintDialog
import sg.bigo.cupid.featureroom.cupidroom.guide.GuideFragment
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ApplyMicConfirmDialog
import sg.bigo.cupid.featureroom.cupidroom.invitemic.AutoInviteDialog
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ExclusiveInviteComponent
import sg.bigo.cupid.featureroom.widget.seat.voiceroom.PersonalSettingDialog
import sg.bigo.cupid.featureroom.cupidroom.loversbinding.LoversOperateBean
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelComponent
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftPanelViewModel
import sg.bigo.cupid.featureroom.cupidroom.personcard.PersonCardDialog
import sg.bigo.cupid.featureroom.cupidroom.recommend.RecommendRoomListDialog
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.featureroom.sevenroom.contributionrank.ContributionListDialog
import sg.bigo.cupid.kotlinex.buildFragment
import sg.bigo.cupid.kotlinex.removeFragment
import sg.bigo.cupid.servicegiftapi.GiftService
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.autoinvite.IAutoInviteEventApi
import sg.bigo.cupid.serviceroomapi.autoinvite.UserRoomAutoInvite
import sg.bigo.cupid.serviceroomapi.forbidhint.ForbidHintShowCallback
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetOpsCallback
import sg.bigo.cupid.serviceroomapi.loversbinding.BindLoversCallback
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding
import sg.bigo.cupid.serviceroomapi.loversbinding.UnbindLoversCallback
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The room screen (route "/cupid/cupidroom", extras "room_id" and "join_entrance"): the room that the
 * room service's session holds, its fragments laid into the containers of the room layout by the
 * fragment manager of the room's type (the loading step first, the room's own once the service is
 * bound, the ending when the room is left).
 */
class CupidRoomActivity : BaseRoomActivity(), ILeaveRoomCallback, RoomSecretChange, ForbidHintShowCallback,
    IJoinRoomCallback, IInviteTargetOpsCallback, IAutoInviteEventApi {

    companion object {
        private val TAG = getRoomUILogTAG("CupidRoomActivity")
    }

    private var roomId = 0L

    private var applyMicViewModel: ApplyMicViewModel? = null

    private var roomFragmentManager: IRoomFragmentManager? = null

    /** The room type whose layout the screen shows. */
    private var roomType = ERoomType.UNKNOW

    /** What the apply-for-mic buttons show (ApplyMicFragment reads them): whether they can be tapped, */
    val applyMicEnableLiveData = SafeLiveData<Boolean>()

    /** the tip above them (the price of a seat), */
    val applyMicTipLiveData = SafeLiveData<String>()

    /** the red points of the first and second button (the owner's wait lists of men and of women), */
    val applyMicRedPointLiveData = SafeLiveData<Boolean>()
    val secondApplyRedPointLiveData = SafeLiveData<Boolean>()

    /** the apply state, */
    val applyMicLiveData = SafeLiveData<Boolean>()

    /** and true when a seat needs roses the user lacks (the recharge opens). */
    val applyMicPayLiveData = SafeLiveData<Boolean>()

    /** A couple the person card hands on: bound (1) or parted (2) through the lovers' binding, the answer toasted. */
    val loversOperate = SafeLiveData<LoversOperateBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = intent.getLongExtra("room_id", 0L)
        Log.i(TAG, "onCreate roomId: $roomId, entrance: ${intent.getIntExtra("join_entrance", 0)}")
        setRoomContentView()
        roomFragmentManager?.showLoading()
        EventCenter.subscribe(lifecycle, this)
        ViewModelHelper.getViewModel(this, CupidRoomTransferViewModel::class.java).closeRoomEvent.observe(this, Observer {
            if (it == true) finish()
        })
        // a join of this room that failed before the screen was created (its answer not heard here): the loading
        // page is laid first, so that the ending takes its place
        val lastJoinRes = roomService.getLastJoinRoomRes()
        if (roomEntity.roomId == roomId && !roomService.isJoiningRoom() && !roomService.isInRoom() && lastJoinRes != EJoinRoomErrorCode.UNKNOW) {
            supportFragmentManager.executePendingTransactions()
            onLoginRoom(lastJoinRes.errorCode, roomId)
        }
    }

    /**
     * Lays the layout of the room's type through its fragment manager: the cupid room's while the type is not yet known
     * (the screen opened before the join answers).
     */
    private fun setRoomContentView() {
        roomType = roomEntity.roomType
        val manager = when (roomType) {
            ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE -> SevenRoomFragmentManager(this)
            ERoomType.VOICE_ROOM_TYPE -> VoiceRoomFragmentManager(this)
            else -> CupidRoomFragmentManager(this)
        }
        roomFragmentManager = manager
        setContentView(manager.getContentViewId())
        window.decorView.setBackgroundResource(manager.getRenderViewBgId())
    }

    /** Lays the room itself and its media, in the layout of its type once the join has told it. */
    private fun showRoom() {
        if (roomType != roomEntity.roomType) setRoomContentView()
        roomFragmentManager?.showBizFragment(roomEntity.secretType)
        roomFragmentManager?.showMediaFragment()
        // the gifts of the room's type, which the gift panel lists
        ServiceLocator.getInstance(GiftService::class.java).prefetchGifts(GiftPanelViewModel().getRoomSendType())
    }

    override fun onYYCreate() {
        super.onYYCreate()
        showRoom()
        val model = ViewModelHelper.getViewModel(this, ApplyMicViewModel::class.java)
        applyMicViewModel = model
        // the owner's buttons open the wait list
        model.micStateLD.observe(this, Observer { applyMicEnableLiveData.value = it == CupidMicState.CAN_APPLY || it == CupidMicState.SHOW_APPLY_LST })
        model.mManMicTip.observe(this, Observer { applyMicTipLiveData.value = it })
        model.mIsManLstChange.observe(this, Observer { applyMicRedPointLiveData.value = it })
        model.mIsWomanLstChange.observe(this, Observer { secondApplyRedPointLiveData.value = it })
        model.showCharge.observe(this, Observer { applyMicPayLiveData.value = it })
        // a guest's first apply (the room service's answer, the guide not yet tapped) lays the guide's mask over the
        // apply button's row (laid on the room's root as the guide is, so in the guide's frame); the mask's tap
        // applies and takes the guide away
        ViewModelHelper.getViewModel(this, CupidRoomGuideViewModel::class.java).mFirstApplyMic.observe(this, Observer {
            val applyRow = findViewById<View>(R.id.apply_for_mic_container)
            if (it == true && applyRow?.findViewById<View>(R.id.applyMic1) != null) {
                (buildFragment(R.id.room_guide_container) { GuideFragment() } as GuideFragment).applyMicView = applyRow
            }
        })
        model.getIsFirstMicGet()
        // a user tapped in the room (the chat board's names and avatars) opens their person card
        val transfer = ViewModelHelper.getViewModel(this, CupidRoomTransferViewModel::class.java)
        transfer.clickedUserUid.observe(this, Observer {
            if (it != null && it != 0L) PersonCardDialog.show(supportFragmentManager, it)
        })
        loversOperate.observe(this, Observer { operate ->
            val lovers = operate?.bean ?: return@Observer
            val binding = ServiceLocator.getInstance(ILoversBinding::class.java)
            if (operate.operateType == 1) {
                binding.bindLover(lovers.manUid, lovers.girlUid, object : BindLoversCallback {
                    override fun onResult(resCode: Int, resultStr: String) = ToastUtils.show(resultStr)
                })
            } else if (operate.operateType == 2) {
                binding.unbindLover(lovers.uid, null, object : UnbindLoversCallback {
                    override fun onResult(resultCode: Int, resultStr: String) = ToastUtils.show(resultStr)
                })
            }
        })
        // what a seat asks for its user: a tap opens their card; add friend and send gift open the gift
        // panel for them (a gift to a user who is no friend asks for the friendship)
        transfer.micSeatEvent.observe(this, Observer {
            when (it?.type) {
                1 -> PersonCardDialog.show(supportFragmentManager, it.uid)
                4, 5 -> GiftPanelComponent().apply { arguments = Bundle().apply { putLong("toUid", it.uid) } }
                    .showPanel(supportFragmentManager)
            }
        })
        transfer.showContributionUid.observe(this, Observer { uid ->
            if (uid != null && uid != 0L) showRoomDialog {
                ContributionListDialog().apply { arguments = Bundle().apply { putLong("uid", uid) } }
            }
        })
        // the recommend entry's tap opens the recommend list; a row's tap (a room chosen) closes it
        transfer.showRecommendList.observe(this, Observer {
            if (it == true) showRoomDialog { RecommendRoomListDialog() } else removeRoomDialog(RecommendRoomListDialog::class.java)
        })
        transfer.guideMaskClicked.observe(this, Observer {
            if (it == true) {
                removeFragment(R.id.room_guide_container)
                applyMic()
            }
        })
        transfer.micPermissionDenied.observe(this, Observer {
            if (it == true) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
        })
        // the personal setting button on the user's own voice seat opens the panel above it
        transfer.personalSettingEvent.observe(this, Observer { info ->
            if (info != null) showRoomDialog {
                PersonalSettingDialog().apply {
                    arguments = Bundle().apply {
                        putInt(PersonalSettingDialog.KEY_X, info.x)
                        putInt(PersonalSettingDialog.KEY_Y, info.y)
                        putShort(PersonalSettingDialog.KEY_MIC_INDEX, info.micIndex)
                    }
                }
            }
        })
        transfer.videoOn.observe(this, Observer {
            if (it == true) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        })
        // the owner's apply dialog (the wait list and the invite lists): laid into its container while open,
        // taken out when a row closes it
        transfer.applyDialogState.observe(this, Observer {
            val shown = supportFragmentManager.findFragmentById(R.id.apply_mic_list_container)
            if (it == 1) {
                supportFragmentManager.beginTransaction().replace(R.id.apply_mic_list_container,
                    ApplyMicDialog().apply { sex = transfer.applyListState.value ?: 0 }).commitAllowingStateLoss()
            } else if (shown != null) {
                supportFragmentManager.beginTransaction().remove(shown).commitAllowingStateLoss()
            }
        })
    }

    /** Applies for a mic seat of the room through the room service (the apply button's tap). */
    fun applyMic() {
        Log.i(TAG, "applyMic roomId: $roomId")
        if (applyMicViewModel?.micStateLD?.value == CupidMicState.SHOW_APPLY_LST) {
            // the owner's button opens the wait list, of every applicant
            val transfer = ViewModelHelper.getViewModel(this, CupidRoomTransferViewModel::class.java)
            transfer.applyListState.value = 0
            transfer.applyDialogState.value = if (transfer.applyDialogState.value == 1) 0 else 1
            return
        }
        applyMicViewModel?.applyMic(this)
    }

    /** Asks the user to confirm leaving the room (the back key, the top bar's close); the confirm leaves. */
    fun showExitRoomDialog() {
        ExitRoomDialog.show(supportFragmentManager) { quitRoom() }
    }

    override fun onBackPressed() {
        showExitRoomDialog()
    }

    /** Leaves the room through the room service and closes the screen (the top bar's exit). */
    fun quitRoom() {
        Log.i(TAG, "quitRoom roomId: $roomId")
        roomService.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonNormal)
        finish()
    }

    override fun onLeaveRoom() {
        ViewModelHelper.getViewModel(this, CupidRoomStateViewModel::class.java).roomFinished.value = true
        if (!isFinishing) {
            roomFragmentManager?.showEnding()
        }
    }

    /** The host away from the room for long is asked back: the hint counts down the given seconds. */
    override fun onForbidHintShowNotify(remindTimeSeconds: Int) {
        showRoomDialog {
            ForbidHintDialog().apply { arguments = Bundle().apply { putInt(ForbidHintDialog.KEY_LEFT_TIME, remindTimeSeconds) } }
        }
    }

    /** An invite onto a mic waits for the user's answer: the invite dialog (the exclusive room's invite) asks it. */
    override fun onInviteTargetOps(sessId: Int, inviteMode: EMicInviteMode, fromUid: Long) {
        if (inviteMode == EMicInviteMode.MIC_SCERET_INVITE) {
            SRouter.getInstance().findService<ExclusiveInviteComponent>("/cupid/cupidroom/exclusiveinvite")?.show(this, fromUid, sessId)
            return
        }
        if (inviteMode != EMicInviteMode.MIC_MEMBERSLIST_INVITE && inviteMode != EMicInviteMode.MIC_NORMAL_INVITE_FREE) return
        showRoomDialog {
            ApplyMicConfirmDialog.Builder().also {
                it.isFree = inviteMode == EMicInviteMode.MIC_NORMAL_INVITE_FREE
                it.ownerUid = fromUid
                it.sessId = sessId
            }.build()
        }
    }

    /** The server invites the user onto the room's mic: the auto invite dialog asks them (its accept applies for the mic). */
    override fun onAutoInvite(userRoomAutoInvite: UserRoomAutoInvite, roomInfo: Map<String, String>) {
        showRoomDialog {
            AutoInviteDialog.Builder().also {
                it.isFree = userRoomAutoInvite.isFree == 1.toByte()
                it.ownerUid = userRoomAutoInvite.inviterUid
            }.build()
        }
    }

    /**
     * The join's answer: this screen's room, whose type the screen did not know yet, is laid in its type's layout; a
     * room that is not live (none, not allowed, its owner leaving) shows its ending, any other failure closes the
     * screen. A failed join is left, as the room service's join waits for its leave before it takes the next join.
     */
    override fun onLoginRoom(resCode: Int, roomId: Long) {
        val joinRes = EJoinRoomErrorCode.fromCode(resCode)
        if (joinRes != EJoinRoomErrorCode.PL_LIVING_SUCCESS) roomService.leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonBussinessLoginFailed)
        when (joinRes) {
            EJoinRoomErrorCode.PL_LIVING_SUCCESS -> if (roomId == this.roomId && roomType != roomEntity.roomType) showRoom()
            EJoinRoomErrorCode.PL_LIVING_NO_LIVING_INFO, EJoinRoomErrorCode.PL_LIVING_NO_AUTH,
            EJoinRoomErrorCode.CPDJoinRoomLocalErrorOwnerIsLeaving -> onLeaveRoom()
            else -> finish()
        }
    }

    /** The room's media failed to connect: the user is told, and the dialog's button closes the screen. */
    override fun onLoginMedia(resCode: Int) {
        if (resCode != 0 && !isFinishing) {
            MediaConnectFailDialog.show(supportFragmentManager) { finish() }
        }
    }

    override fun onRoomSecretChange(changeRoomSecret: ESecretType) {
        roomFragmentManager?.switchRoomType(changeRoomSecret)
    }
}
