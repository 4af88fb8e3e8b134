package sg.bigo.cupid.featureroom.cupidroom.activity

import android.os.Bundle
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
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicViewModel
import sg.bigo.cupid.featureroom.cupidroom.applymic.CupidMicState
import sg.bigo.cupid.featureroom.cupidroom.forbidhint.ForbidHintDialog
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ApplyMicConfirmDialog
import sg.bigo.cupid.featureroom.cupidroom.invitemic.ExclusiveInviteComponent
import sg.bigo.cupid.featureroom.cupidroom.personcard.PersonCardDialog
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.roomcheck.roomService
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.forbidhint.ForbidHintShowCallback
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetOpsCallback
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The room screen (route "/cupid/cupidroom", extras "room_id" and "join_entrance"): the room that the
 * room service's session holds, its fragments laid into the containers of the room layout by the
 * fragment manager of the room's type (the loading step first, the room's own once the service is
 * bound, the ending when the room is left).
 */
class CupidRoomActivity : BaseRoomActivity(), ILeaveRoomCallback, RoomSecretChange, ForbidHintShowCallback,
    IInviteTargetOpsCallback {

    companion object {
        private val TAG = getRoomUILogTAG("CupidRoomActivity")
    }

    private var roomId = 0L

    private var applyMicViewModel: ApplyMicViewModel? = null

    private var roomFragmentManager: IRoomFragmentManager? = null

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = intent.getLongExtra("room_id", 0L)
        Log.i(TAG, "onCreate roomId: $roomId, entrance: ${intent.getIntExtra("join_entrance", 0)}")
        val manager = when (roomEntity.roomType) {
            ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE -> SevenRoomFragmentManager(this)
            ERoomType.VOICE_ROOM_TYPE -> VoiceRoomFragmentManager(this)
            else -> CupidRoomFragmentManager(this)
        }
        roomFragmentManager = manager
        setContentView(manager.getContentViewId())
        window.decorView.setBackgroundResource(manager.getRenderViewBgId())
        manager.showLoading()
        EventCenter.subscribe(lifecycle, this)
        ViewModelHelper.getViewModel(this, CupidRoomTransferViewModel::class.java).closeRoomEvent.observe(this, Observer {
            if (it == true) finish()
        })
    }

    override fun onYYCreate() {
        super.onYYCreate()
        roomFragmentManager?.showBizFragment(roomEntity.secretType)
        roomFragmentManager?.showMediaFragment()
        val model = ViewModelHelper.getViewModel(this, ApplyMicViewModel::class.java)
        applyMicViewModel = model
        model.micStateLD.observe(this, Observer { applyMicEnableLiveData.value = it == CupidMicState.CAN_APPLY })
        model.mManMicTip.observe(this, Observer { applyMicTipLiveData.value = it })
        model.mIsManLstChange.observe(this, Observer { applyMicRedPointLiveData.value = it })
        model.mIsWomanLstChange.observe(this, Observer { secondApplyRedPointLiveData.value = it })
        model.showCharge.observe(this, Observer { applyMicPayLiveData.value = it })
        // a user tapped in the room (the chat board's names and avatars) opens their person card
        ViewModelHelper.getViewModel(this, CupidRoomTransferViewModel::class.java).clickedUserUid.observe(this, Observer {
            if (it != null && it != 0L) PersonCardDialog.show(supportFragmentManager, it)
        })
    }

    /** Applies for a mic seat of the room through the room service (the apply button's tap). */
    fun applyMic() {
        Log.i(TAG, "applyMic roomId: $roomId")
        applyMicViewModel?.applyMic(this)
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

    override fun onRoomSecretChange(changeRoomSecret: ESecretType) {
        roomFragmentManager?.switchRoomType(changeRoomSecret)
    }
}
