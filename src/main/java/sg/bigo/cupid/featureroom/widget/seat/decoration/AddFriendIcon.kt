/*
 * A seat decoration that shows a bold "add friend" text button beside the seat portrait, visible
 * only while the view model's mShowUserDesc holds true. The base class supplies viewModel and
 * transfer. initView wires the visibility observer and the click handler, while getLayoutParams,
 * getView and getViewId let the base place the lazily built TextView. A click on an occupied seat
 * posts a MicSeatEvent with code 4 to transfer and reports a click stat chosen by the room's
 * secret type.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.activity.MicSeatEvent
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * 加好友按钮
 */
class AddFriendIcon(
        context: Context
) : BaseDecorateView<AddFriendIconViewModel>() {
    /**
     * Built only on first access from initView or getView, and it starts GONE until the observer
     * receives true.
     */
    private val addFriendIcon by lazy {
        TextView(context).apply {
            visibility = View.GONE
            setBackgroundResource(R.drawable.room_seat_add_friend_bg)
            gravity = Gravity.CENTER // 居中对齐
            text = ResourceUtils.getString(R.string.room_add_friend)
            setTextColor(ContextCompat.getColor(context, R.color.room_title))
            textSize = 10f
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    override fun createViewModel(): AddFriendIconViewModel {
        return AddFriendIconViewModel()
    }

    override fun initView() {
        viewModel.mShowUserDesc.observe(this, Observer {
            // Both null and false hide the button.
            addFriendIcon.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        addFriendIcon.setOnClickListener {
            // A uid of 0 means the click does nothing: no event is posted and no stat is reported.
            if (viewModel.seatEntity.uid != 0L) {
                // If transfer or its micSeatEvent is null, no event is posted, but the stat report
                // on the next line still runs.
                transfer?.micSeatEvent?.value = MicSeatEvent(viewModel.seatEntity.uid, 4)
                (if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType == ESecretType.SECRET_ROOM) RoomCommonStatReport.CLICK_SECRET_ROOM_ADD_FRIEND else RoomCommonStatReport.CLICK_ADD_FRIEND).Builder().report()
            }
        }
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // The button is 46x24 dp and pinned to the parent's end with an 8 dp margin. Its top and
        // bottom are tied to the portrait, so it sits vertically centred on it.
        return ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(46f), ScreenUtils.dpToPx(24f)).apply {
            this.marginEnd = ScreenUtils.dpToPx(8f)
            this.bottomToBottom = R.id.room_id_cupid_portrait
            this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            this.topToTop = R.id.room_id_cupid_portrait
        }
    }

    override fun getView(): View {
        return addFriendIcon
    }

    override fun getViewId() = R.id.room_id_cupid_add_friend_btn
}
