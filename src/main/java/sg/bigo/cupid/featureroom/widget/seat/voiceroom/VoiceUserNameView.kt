/*
 * Shows a voice-room seat user's name as bold, size-12 text, pinned to the seat's bottom start and
 * ending before the beauty switch button. The text follows the view model's mShowUserName
 * LiveData, and a tap logs a statistic and passes the seat's uid to transfer.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.decoration.UserNameView
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.common.ScreenUtils
import sg.bigo.mobile.android.factory.ServiceLocator

class VoiceUserNameView(context: Context) : UserNameView(context) {
    init {
        AppMethodBeat.i(40413)
        AppMethodBeat.o(40413)
    }

    override fun initView() {
        AppMethodBeat.i(40411)
        userNameView.setTextSize(12f)
        userNameView.typeface = Typeface.DEFAULT_BOLD
        userNameView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // The observer is bound to this view as lifecycle owner; a null or empty name sets GONE so
        // the label takes no space, while any other name shows it.
        viewModel.mShowUserName.observe(this, Observer { name ->
            AppMethodBeat.i(40409)
            userNameView.text = name
            if (name == null || name.isEmpty()) {
                userNameView.visibility = View.GONE
            } else {
                userNameView.visibility = View.VISIBLE
            }
            AppMethodBeat.o(40409)
        })
        userNameView.setOnClickListener {
            AppMethodBeat.i(40410)
            // Every tap is reported with the current room id, even on an empty seat, but a uid of
            // zero is not forwarded.
            RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MIC_USERNAME.StatBuilder(
                roomId = ServiceLocator.get(RoomStatService::class.java).getCurrentRoomId()
            ).send()
            if (viewModel.seatEntity.uid != 0L) {
                transfer?.clickedUserUid?.value = viewModel.seatEntity.uid
            }
            AppMethodBeat.o(40410)
        }
        AppMethodBeat.o(40411)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40412)
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.run {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = R.id.room_id_cupid_beauty_switch_btn
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            // Value 1 is ConstraintLayout's wrap mode for MATCH_CONSTRAINT, so the width fits the
            // name yet never passes the button, and bias 0 keeps a short name at the start.
            matchConstraintDefaultWidth = 1
            horizontalBias = 0f
            marginStart = ScreenUtils.dpToPx(8f)
            marginEnd = ScreenUtils.dpToPx(4f)
            // If the beauty switch button is gone, the end margin becomes 8dp instead of 4dp,
            // matching the start margin.
            goneEndMargin = ScreenUtils.dpToPx(8f)
            bottomMargin = ScreenUtils.dpToPx(4f)
        }

        AppMethodBeat.o(40412)
        return layoutParams
    }
}
