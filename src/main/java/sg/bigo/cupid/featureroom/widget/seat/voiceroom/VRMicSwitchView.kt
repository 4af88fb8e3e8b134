/*
 * Voice-room mic on/off button for a seat: it gives the base MicSwitchView this room's open and
 * closed drawables and places a 24 dp square button at the seat's bottom-right.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicSwitchView

class VRMicSwitchView(context: Context) : MicSwitchView(context) {

    init {
        AppMethodBeat.i(40395)
        AppMethodBeat.o(40395)
    }

    override fun getMicCloseResId(): Int = FeatureRoomRes.Drawable2.room_voice_room_self_mic_close
    override fun getMicOpenResId(): Int = FeatureRoomRes.Drawable2.room_voice_room_self_mic_open

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40394)
        // rightToRight and rightMargin are physical sides, so the button stays 4 dp from the right
        // edge and 32 dp above the bottom even in right-to-left layouts.
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(24f), ScreenUtils.dpToPx(24f)).also {
            it.rightMargin = ScreenUtils.dpToPx(4f)
            it.bottomMargin = ScreenUtils.dpToPx(32f)
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }.also {
            AppMethodBeat.o(40394)
        }
    }
}
