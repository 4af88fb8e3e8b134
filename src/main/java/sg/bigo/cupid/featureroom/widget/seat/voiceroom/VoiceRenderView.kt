package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featureroom.cupidroom.activity.MicSeatEvent
import sg.bigo.cupid.featureroom.roomcheck.isExclusiveRoom
import sg.bigo.cupid.featureroom.roomcheck.isSevenRoom
import sg.bigo.cupid.featureroom.widget.seat.decoration.RenderView
import sg.bigo.cupid.proto.config.ProtoConfig

class VoiceRenderView(context: Context) : RenderView(context) {
    init {
        AppMethodBeat.i(40421)
        AppMethodBeat.o(40421)
    }

    override fun createViewModel(): VoiceRenderViewModel {
        AppMethodBeat.i(40416)
        return VoiceRenderViewModel().also { AppMethodBeat.o(40416) }
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40418)
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).also { AppMethodBeat.o(40418) }
    }

    override fun showBg() {
        AppMethodBeat.i(40419)
        // The `== true` test treats a null mIsMuteVideo as not muted, so the background is shown.
        // Only a muted video skips it.
        if (viewModel.mIsMuteVideo == true) {
            AppMethodBeat.o(40419)
            return
        }
        super.showBg()
        AppMethodBeat.o(40419)
    }

    override fun onClickVideoView() {
        AppMethodBeat.i(40420)
        val uid = viewModel.seatEntity.uid
        // A uid of 0 fires no event in any room type.
        if (uid == 0L) {
            AppMethodBeat.o(40420)
            return
        }
        when {
            // Exclusive rooms are checked first and send every tap, the user's own seat included,
            // to clickedUserUid.
            isExclusiveRoom() -> {
                transfer?.clickedUserUid?.value = uid
            }
            // In seven rooms, taps on other users and on the user's own seat both go to
            // clickedUserUid (the person card): the room screen has no event of its own for the
            // user's own seat.
            isSevenRoom() -> {
                if (uid != ProtoConfig.getUid()) {
                    transfer?.clickedUserUid?.value = uid
                } else {
                    transfer?.clickedUserUid?.value = uid
                }
            }
            else -> {
                // In all other rooms, taps on other users become a MicSeatEvent.
                if (uid != ProtoConfig.getUid()) {
                    transfer?.micSeatEvent?.value = MicSeatEvent(uid, 1)
                } else {
                    transfer?.clickedUserUid?.value = uid
                }
            }
        }
        AppMethodBeat.o(40420)
    }
}
