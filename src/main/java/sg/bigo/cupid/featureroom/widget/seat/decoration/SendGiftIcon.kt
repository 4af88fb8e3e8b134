/*
 * Shows a small square gift button in the top-right corner of a mic seat. Its visibility follows
 * the view model's mShowSendGiftBtn live data. A click posts a MicSeatEvent with code 5 for the
 * seat's uid through transfer. It also reports a click statistic, picked by whether the current
 * room is a secret room.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.cupidroom.activity.MicSeatEvent
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class SendGiftIcon(context: Context) : BaseDecorateView<SendGiftIconViewModel>() {

    /**
     * Built lazily and starts hidden, so it stays invisible until the view model reports true.
     */
    private val sendGiftIcon: ImageView by lazy {
        ImageView(context).apply {
            visibility = View.GONE
            setImageResource(FeatureRoomRes.Drawable2.room_mic_send_gift_icon)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun createViewModel(): SendGiftIconViewModel {
        return SendGiftIconViewModel()
    }

    override fun initView() {
        sendGiftIcon.setOnClickListener {
            // The event is only posted for a nonzero uid, and nothing is posted if transfer or its
            // micSeatEvent is null; the statistic below is reported on every click.
            if (viewModel.seatEntity.uid != 0L) {
                transfer?.micSeatEvent?.value = MicSeatEvent(viewModel.seatEntity.uid, 5)
            }
            (if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType == ESecretType.SECRET_ROOM)
                RoomCommonStatReport.CLICK_SECRET_ROOM_GIFT else RoomCommonStatReport.CLICK_GIFT)
                .Builder().report()
        }
        viewModel.run {
            mShowSendGiftBtn.observe(this@SendGiftIcon, Observer {
                // Null values are skipped, leaving the current visibility unchanged.
                it?.let {
                    sendGiftIcon.visibility = if (it) View.VISIBLE else View.GONE
                }
            })
        }
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // The 0 sizes mean match-constraint: width is 19.1% of the parent, and "h, 1:1" sets
        // height equal to width, so a 200px-wide seat gets about a 38px square.
        return ConstraintLayout.LayoutParams(
            0, 0
        ).apply {
            topMargin = ScreenUtils.dpToPx(4f)
            rightMargin = ScreenUtils.dpToPx(4f)
            dimensionRatio = "h, 1:1"
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            matchConstraintPercentWidth = 0.191f
        }
    }

    override fun getView(): View {
        return sendGiftIcon
    }

    override fun getViewId(): Int {
        return FeatureRoomRes.IdRes.room_id_cupid_send_gift_icon
    }
}
