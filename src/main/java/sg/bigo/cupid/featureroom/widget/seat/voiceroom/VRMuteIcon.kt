/*
 * Voice-room muted-mic marker: it gives the base MuteIcon this room's mute drawable and places it
 * as a 16 dp square in the seat's top-end corner.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.widget.seat.decoration.MuteIcon

class VRMuteIcon(context: Context) : MuteIcon(context) {

    init {
        AppMethodBeat.i(40397)
        AppMethodBeat.o(40397)
    }

    override fun getMuteIconResId(): Int = FeatureRoomRes.Drawable2.room_voice_room_self_mic_mute

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40396)
        // Unlike the mic switch, this uses endToEnd and marginEnd, so in right-to-left layouts the
        // icon moves to the top-left, still 4 dp in from both edges.
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(16f)).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            it.topMargin = ScreenUtils.dpToPx(4f)
            it.marginEnd = ScreenUtils.dpToPx(4f)
        }.also {
            AppMethodBeat.o(40396)
        }
    }
}
