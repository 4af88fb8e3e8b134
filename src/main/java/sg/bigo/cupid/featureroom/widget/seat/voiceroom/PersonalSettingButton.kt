/*
 * A 24dp button pinned to the bottom-right corner of a seat, built on the beauty switch button. It
 * replaces the base click handling. A click publishes the seat's on-screen position and seat index
 * as a personal-setting event, then reports a click statistic for the current room. The paired
 * AppMethodBeat calls mark method entry and exit for tracing.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.widget.seat.decoration.BeautySwitchBotton
import sg.bigo.cupid.featureroom.widget.seat.decoration.BeautySwitchBtnViewModel
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * @Description 个人设置按钮
 */

class PersonalSettingButton(context: Context) : BeautySwitchBotton(context) {
    init{
        AppMethodBeat.i(40330)
        AppMethodBeat.o(40330)
    }


    override fun handleClickSwitchBtn() {
        AppMethodBeat.i(40328)
        val location = IntArray(2)
        // Fills location with the seat view's top-left x and y in window coordinates, so the
        // receiver can place its panel next to this seat.
        seatView.getLocationInWindow(location)
        // With no transfer, no event is published, but the statistic below is still sent.
        transfer?.let {
            // viewModel must be a BeautySwitchBtnViewModel or this cast throws. The seat index is
            // narrowed to Short to fit SessionInfo.
            it.personalSettingEvent.value = SessionInfo(location[0], location[1],
                (viewModel as BeautySwitchBtnViewModel).seatEntity.seatIndex.toShort())
        }
        RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_MIC_PERSONAL_SETTING_BUTTON.StatBuilder(
            roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()
        ).send()
        AppMethodBeat.o(40328)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40329)
        // 24dp square with 4dp margins, anchored to the parent's bottom and right edges. The also
        // block records method exit after the params are built and before they are returned.
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(24f), ScreenUtils.dpToPx(24f)).apply {
            rightMargin = ScreenUtils.dpToPx(4f)
            bottomMargin = ScreenUtils.dpToPx(4f)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }.also {
            AppMethodBeat.o(40329)
        }
    }
}
