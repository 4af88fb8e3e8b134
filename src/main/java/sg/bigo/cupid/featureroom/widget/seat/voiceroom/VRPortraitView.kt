/*
 * Voice-room seat avatar: view-model LiveData set the inherited portrait's image URL and
 * visibility. A click sends a room stat report and then publishes the seat's uid to the shared
 * transfer object. Which transfer field receives it depends on whether the local user owns the
 * room, sits on a mic seat or is a visitor, and on whether the seat is their own. The avatar is
 * laid out over the speaking-ripple view.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.activity.MicSeatEvent
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.decoration.PortraitView
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class VRPortraitView(private val context: Context) : PortraitView(context) {

    init {
        AppMethodBeat.i(40405)
        AppMethodBeat.o(40405)
    }

    override fun initView() {
        AppMethodBeat.i(40402)
        viewModel.mIsVideoMute.observe(this) {
            AppMethodBeat.i(40398)
            portrait.visibility = if (it == true) View.VISIBLE else View.GONE
            AppMethodBeat.o(40398)
        }
        viewModel.mShowPortrait.observe(this) {
            AppMethodBeat.i(40399)
            // Null counts as false; here the avatar shows only when mShowPortrait is true and
            // video is muted.
            portrait.visibility = if (it == true && viewModel.mIsVideoMute.value == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            AppMethodBeat.o(40399)
        }
        viewModel.mPortraitUrl.observe(this) {
            AppMethodBeat.i(40400)
            portrait.setImageURL(it)
            AppMethodBeat.o(40400)
        }

        portrait.setOnClickListener {
            AppMethodBeat.i(40401)
            // A uid of 0 is treated as no occupant: nothing is reported or published, and only an
            // error is logged.
            viewModel.seatEntity.uid.takeIf { uid -> uid != 0L }?.let { micUid ->
                handleClickPortraitEvent(micUid)
            } ?: run {
                Log.e(TAG, "micUid should not be null here")
            }
            AppMethodBeat.o(40401)
        }
        AppMethodBeat.o(40402)
    }

    /**
     * Only sets transfer's clickedUserUid; if transfer is null the click has no effect.
     */
    private fun showClickMenuDialog(micUid: Long) {
        AppMethodBeat.i(40403)
        transfer?.clickedUserUid?.setValue(micUid)
        AppMethodBeat.o(40403)
    }

    private fun handleClickPortraitEvent(micUid: Long) {
        AppMethodBeat.i(40408)
        // Sent for every click that reaches this method, before the role branch, tagged with the
        // current room id.
        RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MIC_AVATAR.StatBuilder(
            roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()
        ).send()

        // Order matters: owner is checked before on-mic. An owner clicking their own seat
        // therefore goes to the card (clickedUserUid) as a guest on a seat does.
        when {
            roomEntity.isMyRoom() -> { // 房主点击麦位
                transfer?.clickedUserUid?.value = micUid
            }
            roomEntity.isSelfInMicSeat() -> { // 麦上用户点击麦位或头像
                if (micUid == ProtoConfig.getUid()) {
                    showClickMenuDialog(micUid)
                } else {
                    transfer?.clickedUserUid?.value = micUid
                }
            }
            else -> {// 访客点击麦位或头像
                if (micUid == ProtoConfig.getUid()) {
                    showClickMenuDialog(micUid)
                } else {
                    // A visitor clicking someone else's seat gets a MicSeatEvent instead of
                    // clickedUserUid, e.g. uid 1001 becomes MicSeatEvent(1001, 1).
                    transfer?.micSeatEvent?.value = MicSeatEvent(micUid, 1)
                }

            }
        }

        AppMethodBeat.o(40408)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40404)
        // Constrained on all four sides to the ripple view, so the avatar is centred on it; width
        // is 48% of the parent and the 1:1 ratio derives height from width, e.g. 96 x 96 px in a
        // 200 px wide parent.
        return ConstraintLayout.LayoutParams(0, 0).also {
            it.topToTop = FeatureRoomRes.IdRes.room_id_cupid_mic_speaking_ripple
            it.bottomToBottom = FeatureRoomRes.IdRes.room_id_cupid_mic_speaking_ripple
            it.startToStart = FeatureRoomRes.IdRes.room_id_cupid_mic_speaking_ripple
            it.endToEnd = FeatureRoomRes.IdRes.room_id_cupid_mic_speaking_ripple
            it.matchConstraintPercentWidth = 0.48f
            it.dimensionRatio = "h, 1:1"
        }.also {
            AppMethodBeat.o(40404)
        }
    }

    companion object {
        private const val TAG = "VRPortraitView"

        init {
            AppMethodBeat.i(40406)
            AppMethodBeat.o(40406)
        }
    }


}
