/*
 * Shows an invited user a prompt to take a mic seat, records their answer, and reports it when the
 * view is torn down. onViewCreated wires the confirm and cancel buttons, fills the intro text by
 * gender mode and the free/paid argument, loads the inviter's avatar and name, starts a 30-second
 * countdown that dismisses the dialog, and watches the view model's dismiss signal. Button
 * handlers overwrite mInviteOps. onDestroyView then sends whatever value it holds, with sessId and
 * mUid, through IRoomService.inviteOpt. Builder packs the three arguments that onViewCreated and
 * onDestroyView read back.
 */
package sg.bigo.cupid.featureroom.cupidroom.invitemic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.room_dialog_invite_onmic.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog.InviteMicDialog as BaseInviteDialog
import sg.bigo.cupid.featureroom.cupidroom.invitemic.dialog.InviteDismissCallback
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micopt.IMicPriceInfoApi
import sg.bigo.cupid.serviceroomapi.micopt.PRICE_TYPE
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.CountdownTimer as CountDownTimer
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ApplyMicConfirmDialog : BaseInviteDialog() {

    private var sessId: Int = 0
    private var mViewModel: ApplyMicConfirmViewModel? = null
    private var mUid: Long? = null

    /**
     * Outcome reported when nothing overwrites it, for example when the countdown ends and
     * dismisses the dialog without a button press.
     */
    private var mInviteOps: EMicInviteOp = EMicInviteOp.INVITE_REJECT_TIMEOUT

    /**
     * 30 * 1000L = 30000 ms, so the invite stays open for 30 seconds unless answered or dismissed
     * earlier.
     */
    private var mCountDownTimer = CountDownTimer(30 * 1000L)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with a null parent, so layout params from the container are not
        // applied to its root.
        return inflater
            .inflate(R.layout.room_dialog_invite_onmic, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelHelper.getViewModel(
            this,
            ApplyMicConfirmViewModel::class.java
        ) as ApplyMicConfirmViewModel?

        tv_confirm.setOnClickListener {
            RoomCommonStatReport.WINDOW_ROOM_INVITE_ENSURE
                .StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId())
                .send()
            val accountService = ServiceLocator.getInstance(AccountService::class.java)
            // The dialog is not dismissed on this path. The bind-phone outcome is kept and
            // reported later if nothing else overwrites it first.
            if (accountService.isNeedBindPhone()) {
                Log.i("ApplyMicConfirmDialog", "tv_confirm be invite to mic isNeedBindPhone")
                val roomService = ServiceLocator.getInstance(IRoomService::class.java)
                val roomEntity = roomService.getRoomEntity()
                // Source of the bind-phone request depends on the current room type
                var bindPhoneFrom = 0
                // For example, a CUPID_ROOM gives source 2, a seven-seat normal room gives 4, and
                // any other room type keeps 0.
                if (roomEntity.roomType.roomType == ERoomType.CUPID_ROOM.roomType) {
                    bindPhoneFrom = 2
                } else if (roomEntity.roomType.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE.roomType) {
                    bindPhoneFrom = 4
                }
                accountService.showBindPhoneDialog(activity, bindPhoneFrom)
                mInviteOps = EMicInviteOp.INVITE_REJECT_BY_BIND_PHONE
                return@setOnClickListener
            }

            // The first lambda notifies InviteDismissCallback subscribers and records acceptance.
            // The second records a rejection. Both dismiss, and that leads to the report in
            // onDestroyView.
            RoomPermissionUtil.checkPermission({
                EventCenter.getPublisher(InviteDismissCallback::class.java).onInviteDismiss()
                mInviteOps = EMicInviteOp.INVITE_ACCEPT
                dismiss()
            }) {
                mInviteOps = EMicInviteOp.INVITE_REJECT
                dismiss()
            }
        }

        tv_cancel.setOnClickListener {
            RoomCommonStatReport.WINDOW_ROOM_INVITE_REJECT
                .StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId())
                .send()
            mInviteOps = EMicInviteOp.INVITE_REJECT
            dismiss()
        }

        // Mode 1 gets the free or priced message and the agree label. Any other value gets the
        // fixed text for the other mode.
        val applyMicMode = ProtoConfig.getGender()
        if (applyMicMode == 1) {
            var isFree = false
            val intentParam = arguments
            if (intentParam != null) {
                // With no arguments, or no stored flag, isFree stays false and the priced branch
                // runs.
                isFree = intentParam.getBoolean(KEY_IS_FREE)
            }

            if (isFree) {
                // This roomEntity is the top-level one imported from roomcheck, not the local
                // value inside the confirm click handler.
                tv_intro.text =
                    getString(R.string.room_mic_be_invite_message_content).format(
                        getString(
                            if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE) R.string.room_mic_be_invite_message_free_seven_room
                            else R.string.room_mic_be_invite_message_free
                        )
                    )
            } else {
                // The price arrives through a callback, so the intro text is filled in only after
                // this method has returned.
                ServiceLocator.getInstance(IMicPriceInfoApi::class.java)
                    .getMicPriceInfo(false, PRICE_TYPE.APPLY_MIC_PRICE) { micPrice ->
                        // The dialog may be gone by the time the price arrives.
                        if (this.view == null) return@getMicPriceInfo
                        tv_intro.text =
                            getString(R.string.room_mic_be_invite_message_content).format(
                                getString(
                                    R.string.room_mic_be_invite_message_normal,
                                    micPrice
                                )
                            )
                    }

            }
            tv_confirm.text = getString(R.string.room_mic_agree_on_mic)
        } else {
            tv_confirm.text = getString(R.string.room_mic_woman_agree_free_on_mic)
            tv_intro.text = getString(R.string.room_mic_be_invite_message_content_woman)
        }

        val arguments = arguments
        // Bundle.getLong returns 0 for a missing key, so the lookup runs whenever arguments exist,
        // even with no inviter uid stored.
        arguments?.getLong(KEY_OWNER_UID)?.let { uid ->
            lifecycleScope.launch {
                val customer = ServiceLocator.getInstance(IUserInfo::class.java)
                    .getUserBaseInfoByUidsCoroutines(listOf(uid), false)
                // Only the entry whose uid matches updates the views. The switch to the UI
                // dispatcher keeps those view writes off the coroutine's current thread.
                customer.forEach {
                    if (it.uid  == uid) {
                        withContext(AppDispatchers.Fast_UI) {
                            iv_user_image.setImageURL(it.avatar)
                            tv_nickname.text = it.name
                        }
                    }
                }
            }
        }

        // A sessId of 0 tells onDestroyView to skip the invite report.
        sessId = arguments?.getInt(KEY_SESS_ID, 0) ?: 0
        mUid = arguments?.getLong(KEY_OWNER_UID)

        // onTick stops the timer once the fragment is detached, and onFinish dismisses only while
        // the fragment is still attached.
        mCountDownTimer.setListener(object: CountDownTimer.TickListener {
            override fun onTick(untilFinishSec: Int) {
                if (isDetached) {
                    mCountDownTimer.cancel()
                }
            }

            override fun onFinish() {
                if (!isDetached) {
                    dismiss()
                }
            }
        })
        // Starts the 30-second countdown from its full length each time the view is created.
        mCountDownTimer.restart()

        RoomCommonStatReport.WINDOW_ROOM_INVITE
            .StatBuilder(roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId())
            .send()

        // The observer is bound to this fragment's lifecycle. Only a true value dismisses the
        // dialog.
        val dismissDialog = mViewModel?.mDismissDialog
        if (dismissDialog != null) {
            dismissDialog.observe(this, Observer {
                if (it == true) {
                    dismiss()
                }
            })
        }
    }

    override fun onDestroyView() {
        // The report is sent once per view destruction, carrying the last recorded outcome. A
        // missing uid is sent as 0.
        if (sessId != 0) {
            ServiceLocator.getInstance(IRoomService::class.java).inviteOpt(mUid?:0, sessId, mInviteOps)
        }
        // The timer is cancelled so that onFinish cannot call dismiss after the view is gone.
        mCountDownTimer.cancel()
        super.onDestroyView()
    }

    /**
     * Unset fields default to false, 0 and 0, and a sessId of 0 suppresses the report when the
     * dialog closes.
     */
    class Builder {
        var isFree: Boolean = false
        var ownerUid: Long = 0
        var sessId: Int = 0

        fun build(): ApplyMicConfirmDialog {
            val args = Bundle()
            args.putBoolean(KEY_IS_FREE, isFree)
            args.putLong(KEY_OWNER_UID, ownerUid)
            args.putInt(KEY_SESS_ID, sessId)
            return ApplyMicConfirmDialog().also { it.arguments = args }
        }
    }

    companion object {
        private const val KEY_IS_FREE = "is_free"
        private const val KEY_OWNER_UID = "owner_uid"
        private const val KEY_SESS_ID = "sess_id"
    }

}
