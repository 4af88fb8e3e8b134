/*
 * Shows the image on an empty voice-room seat and turns taps on it into seat actions. The view
 * model's mShowEmptyPortrait LiveData sets visibility, and mIsLockMic swaps between the empty and
 * locked drawables. A tap first sends a click stat. In an audio-only room it then posts the seat's
 * window geometry and index to transfer's openMicManage. Otherwise it passes lock, network and
 * phone-binding checks before applying for the mic.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import sg.bigo.common.AppContext
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.util.RoomPermissionUtil
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.mobile.android.factory.ServiceLocator

class EmptyPortraitView(context: Context): BaseDecorateView<EmptyPortraitViewModel>() {
    /**
     * Lazy, so initView and getView share one ImageView; it shows the empty-mic drawable until
     * mIsLockMic delivers a value.
     */
    private val emptyPortrait by lazy {
        ImageView(context).apply {
            setImageResource(R.drawable.room_voice_room_empty_mic)
        }
    }

    override fun createViewModel(): EmptyPortraitViewModel {
        return EmptyPortraitViewModel()
    }

    override fun initView() {
        emptyPortrait.setOnClickListener {
            handleClickEmptyPortraitEvent()
        }
        viewModel.mShowEmptyPortrait.observe(this, Observer {
            // Only an explicit true shows the seat; false or null uses GONE, so the view takes no
            // layout space.
            emptyPortrait.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        viewModel.mIsLockMic.observe(this, Observer {
            emptyPortrait.setImageResource(if(it == true) R.drawable.room_voice_room_lock_mic else R.drawable.room_voice_room_empty_mic)
        })
    }

    private fun handleClickEmptyPortraitEvent() {
        RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MIC_EMPTY_SEAT.StatBuilder(
            roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()
        ).send()

        // an audio-only room (the owner disabled its video) opens the mic management panel at the seat's position
        if(!roomEntity.isVideoEnable()){
            // getLocationInWindow puts x at index 0 and y at index 1, relative to the window; with
            // the view's size this places the panel over the seat.
            val location = IntArray(2)
            emptyPortrait.getLocationInWindow(location)

            // Nothing is posted when transfer is null, and a null seat index is sent as seat 0.
            transfer?.openMicManage?.value =
                SeatLayoutInfo(
                    emptyPortrait.width,
                    emptyPortrait.height,
                    location[0],
                    location[1],
                    (viewModel.mSeatIndexNum.value ?: 0).toShort()
                )

            return
        }
        // This lock check comes after the audio-only branch, so a locked seat in an audio-only
        // room still opens mic management.
        if(viewModel.mIsLockMic.value == true) {
            return
        }
        if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) {
            return
        }
        // no phone bound yet
        if(ServiceLocator.get(AccountService::class.java).isNeedBindPhone()){
            ServiceLocator.get(AccountService::class.java).showBindPhoneDialog(emptyPortrait.getActivity() as FragmentActivity?, 11)
            // Returning here means the user must tap again after binding a phone before the apply
            // is sent.
            return
        }

        // When permission is granted, the user applies for this seat. Nothing is sent if the seat
        // index is null. Without the permission the user is asked for it, and the apply goes on once granted.
        val apply: () -> Unit = {
            viewModel.mSeatIndexNum.value?.run {
                ServiceLocator.get(IMicInviteApi::class.java).applyVoiceMic(this.toShort())
            }
        }
        RoomPermissionUtil.checkPermission(apply, {
            // If the view has no activity, the permission is never requested and the tap ends with
            // nothing sent.
            emptyPortrait.getActivity()?.let { RoomPermissionUtil.askPermission(it, apply) }
        })

    }

    override fun getViewId(): Int {
        return R.id.room_id_voice_room_empty_portrait
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(0, 0).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // The width is 48% of the parent, the height matches it 1:1, and the four parent
            // constraints centre it; for a 200 px parent the view is 96 x 96 px.
            it.matchConstraintPercentWidth = 0.48f
            it.dimensionRatio = "h, 1:1"
        }
    }

    override fun getView(): View {
        return emptyPortrait
    }
}
