/*
 * A small floating panel that lets the user on a voice-room seat turn beauty mode and their own
 * camera on or off. The caller passes the seat position and mic index as arguments. onStart sizes
 * the window and places it next to that point. onViewCreated seeds the view model and binds the
 * labels to its LiveData. Each click sends a stat event and closes the panel. The video click
 * first opens a confirmation dialog, which can lead to a phone-binding prompt or a camera
 * permission request.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.android.synthetic.main.room_item_expandable_panel.*
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.media.beauty.BeautyModeManager
import sg.bigo.cupid.featureroom.base.BaseRoomDialog
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.CommonDialog
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator.getService

class PersonalSettingDialog : BaseRoomDialog() {

    /**
     * Only set in onViewCreated, so it stays null if the view model lookup fails; the click
     * handlers read it through safe calls.
     */
    private var mViewModel: PersonalSettingViewModel? = null

    override fun onStart() {
        AppMethodBeat.i(40345)
        super.onStart()
        dialog!!.window?.apply {
            setLayout(ScreenUtils.dpToPx(120f), ScreenUtils.dpToPx(104f))
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
        }
        // Size is 120x104 dp on a transparent, undimmed background, so only the panel itself is
        // visible over the room.
        dialog!!.setCanceledOnTouchOutside(true)

        // Missing arguments fall back to 0, which places the panel at negative offsets, partly off
        // screen.
        val x = arguments?.getInt(KEY_X) ?: 0
        val y = arguments?.getInt(KEY_Y) ?: 0

        // Place the panel relative to the touched seat position
        dialog?.window?.apply {
            attributes.apply {
                // With START|TOP gravity, x and y are offsets from the top-left corner. For
                // example, a touch at x=500 px on a 3x density screen gives 500-276=224 px, so the
                // panel opens up and to the left of the seat.
                this.x = x - ScreenUtils.dpToPx(92f)
                this.y = y - ScreenUtils.dpToPx(108f)
            }
            setGravity(Gravity.START or Gravity.TOP)
            // Assigning the params back to the window is what makes it apply the changed x, y and
            // gravity.
            attributes = attributes
        }
        AppMethodBeat.o(40345)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(40346)
        // Inflated with no parent, so the layout's root size is ignored and onStart sets the
        // window size instead.
        val v = inflater.inflate(R.layout.room_item_expandable_panel, null)
        AppMethodBeat.o(40346)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(40347)
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelHelper.getViewModel(this, PersonalSettingViewModel::class.java)?.apply {
            // The mic index must be stored as a Short under KEY_MIC_INDEX; if it is absent, the
            // value falls back to 0.
            mMicIndex = arguments?.getShort(KEY_MIC_INDEX) ?: 0
            mIsBeautyActive.value = BeautyModeManager.getInstance().isEnabled()
            mIsVideoMute.value = isMicVideoMute()
        }
        // The switch and its tip text both route to the same handler, so tapping either one does
        // the same thing.
        tv_beauty_switch.setOnClickListener { handleClickBeautySwitch() }
        tv_beauty_switch_tip.setOnClickListener { handleClickBeautySwitch() }
        tv_video_switch.setOnClickListener { handleClickVideoSwitch() }
        tv_video_switch_tip.setOnClickListener { handleClickVideoSwitch() }

        mViewModel?.mIsBeautyActive?.observe(this, Observer {
            AppMethodBeat.i(40339)
            // When beauty is active the labels offer to close it; when it is false or null they
            // offer to open it.
            if (it == true) {
                tv_beauty_switch.setText(R.string.room_close_beauty)
                tv_beauty_switch_tip.setText(R.string.room_close_beauty_tip)
            } else {
                tv_beauty_switch.setText(R.string.room_open_beauty)
                tv_beauty_switch_tip.setText(R.string.room_open_beauty_tip)
            }
            AppMethodBeat.o(40339)
        })
        mViewModel?.mIsVideoMute?.observe(this, VideoStateObserver(this))
        AppMethodBeat.o(40347)
    }

    private fun handleClickVideoSwitch() {
        AppMethodBeat.i(40350)
        val viewModel = mViewModel
        // The mute state is read once here, and the dialog closures use this value. A null view
        // model counts as not muted.
        val isMicVideoMute = viewModel?.isMicVideoMute() ?: false
        (if (!isMicVideoMute) RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA else RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA)
                .StatBuilder(roomId = getService(RoomStatService::class.java).getCurrentRoomId())
                .send()

        // The click stat is already sent before this check. When switching is forbidden the panel
        // only shows a toast; this check is skipped when the view model is null.
        if (viewModel != null && !PersonalSettingViewModel.canSwitchVideo()) {
            ToastUtils.show(getString(R.string.room_owner_fidbid_video_mode))
            dismiss()
            AppMethodBeat.o(40350)
            return
        }

        val dialog = CommonDialog.Builder().apply {
            cancelable = false
            message = getString(if (!isMicVideoMute) R.string.room_mute_video_hint else R.string.room_unmute_video_hint)
        }.build()
        dialog.onPositiveClick = {
            AppMethodBeat.i(40336)
            if (!isMicVideoMute) {
                RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA_DIALOG_CONFIRM
                        .StatBuilder(roomId = getService(RoomStatService::class.java).getCurrentRoomId())
                        .send()
                mViewModel?.onVideoMuteSwitch()
                dialog.dismiss()
            } else {
                // If the phone still needs binding, the bind prompt opens and this confirmation
                // dialog stays open, because no dismiss call is made in this branch.
                if (getService(AccountService::class.java).isNeedBindPhone()) {
                    Log.i("VoiceUnmuteAppliedDialog", "tv_confirm be invite to mic isNeedBindPhone")
                    getService(AccountService::class.java).showBindPhoneDialog(dialog.activity, 12)
                } else {
                    RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA_DIALOG_CONFIRM
                            .StatBuilder(roomId = getService(RoomStatService::class.java).getCurrentRoomId())
                            .send()
                    // Runs once camera and storage permissions are granted, and switches the video
                    // back on through the view model.
                    val agreePermissionCallBack: () -> Unit = {
                        AppMethodBeat.i(40332)
                        mViewModel?.onVideoMuteSwitch()
                        AppMethodBeat.o(40332)
                    }
                    val roomActivity = dialog.activity as? CupidRoomActivity
                    // If permission is refused, the room activity's shared view model has videoOn
                    // set to true; this is skipped when the host is not a CupidRoomActivity.
                    val rejectPermissionCallback: () -> Unit = {
                        AppMethodBeat.i(40334)
                        roomActivity?.let { ViewModelHelper.getViewModel(it, CupidRoomTransferViewModel::class.java).videoOn.value = true }
                        AppMethodBeat.o(40334)
                    }
                    RoomPermissionUtil.requestPermissions(agreePermissionCallBack, rejectPermissionCallback,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // Dismissed straight after the request, before either permission callback can
                    // run.
                    dialog.dismiss()
                }
            }
            AppMethodBeat.o(40336)
        }
        dialog.onNegativeClick = {
            AppMethodBeat.i(40338)
            (if (!isMicVideoMute) RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA_DIALOG_CANCEL else RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA_DIALOG_CANCEL)
                    .StatBuilder(roomId = getService(RoomStatService::class.java).getCurrentRoomId())
                    .send()
            dialog.dismiss()
            AppMethodBeat.o(40338)
        }
        // The confirmation dialog is shown on the parent fragment manager so it survives this
        // panel being dismissed on the next line.
        dialog.show(parentFragmentManager, "")
        dismiss()

        (if (!isMicVideoMute) RoomCommonStatReport.SHOW_CUPID_VOICE_ROOM_MIC_CLOSE_CAMERA_DIALOG else RoomCommonStatReport.SHOW_CUPID_VOICE_ROOM_MIC_OPEN_CAMERA_DIALOG)
                .StatBuilder(roomId = getService(RoomStatService::class.java).getCurrentRoomId())
                .send()
        AppMethodBeat.o(40350)
    }

    private fun handleClickBeautySwitch() {
        AppMethodBeat.i(40349)
        (if (BeautyModeManager.getInstance().isEnabled()) RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_BEAUTY_SWITCH_OFF else RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_BEAUTY_SWITCH_ON)
                .StatBuilder(roomId = getService(RoomStatService::class.java).getCurrentRoomId())
                .send()
        PersonalSettingViewModel.onBeautySwitch()
        dismiss()
        AppMethodBeat.o(40349)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(40353)
        super.onDestroyView()
        AppMethodBeat.o(40353)
    }

    companion object {
        /**
         * Argument keys the caller uses to build the bundle; KEY_X and KEY_Y are read as Int pixel
         * coordinates.
         */
        const val KEY_MIC_INDEX = "key_mic_index"
        const val KEY_X = "key_x"
        const val KEY_Y = "key_y"

        init {
            AppMethodBeat.i(40348)
            AppMethodBeat.o(40348)
        }
    }

}
