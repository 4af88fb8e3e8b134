/*
 * Builds the seat's "modify profile" label as a lazily created TextView and shows or hides it from
 * the view model's mShowProfileIcon LiveData. A click always sends the CLICK_MODIFY_GUEST_PORFILE
 * stat report. If the seat has a user, the click also writes that uid into transfer's
 * clickedUserUid. getLayoutParams keeps the label square and places it to the left of the
 * send-gift icon, centred on it vertically.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport

class ProfileIconDecoration(context: Context) : BaseDecorateView<ProfileIconViewModel>() {

    /**
     * The lazy delegate means the TextView is only built when seatView is first read. It starts
     * GONE and stays hidden until mShowProfileIcon emits true.
     */
    private val profileIconDelegate = lazy {
        TextView(context).apply {
            visibility = View.GONE
            text = ResourceUtils.getString(R.string.room_mic_modify_profile)
            setTextColor(ResourceUtils.getColor(R.color.room_send_message))
            setBackgroundResource(R.drawable.room_mic_modify_profile)
            textSize = 11f
            gravity = Gravity.CENTER
        }
    }

    private val seatView by profileIconDelegate

    override fun createViewModel(): ProfileIconViewModel {
        return ProfileIconViewModel()
    }

    override fun getViewId(): Int {
        return R.id.room_id_cupid_profile_icon
    }

    override fun initView() {
        viewModel.mShowProfileIcon.observe(this, Observer {
            // A null emission is ignored, so the current visibility stays as it is.
            it?.let { show -> seatView.visibility = if (show) View.VISIBLE else View.GONE }
        })
        seatView.setOnClickListener {
            // The report is sent before the uid check, so taps on an empty seat are still counted.
            RoomCommonStatReport.CLICK_MODIFY_GUEST_PORFILE.Builder().report()
            // no user on this seat yet
            if (viewModel.uid == 0L) {
                return@setOnClickListener
            }
            // If transfer or clickedUserUid is null, the ?. chain skips the write and the tap does
            // nothing more.
            transfer?.clickedUserUid?.value = viewModel.uid
        }
    }

    override fun getView(): View {
        return seatView
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // Both sizes are 0, which in ConstraintLayout means match constraint. The dimensionRatio
        // "h, 1:1" then makes the height follow the width, so the label stays square.
        return ConstraintLayout.LayoutParams(
            ScreenUtils.dpToPx(0f),
            ScreenUtils.dpToPx(0f)
        )
            .apply {
                endToStart = R.id.room_id_cupid_send_gift_icon
                topToTop = R.id.room_id_cupid_send_gift_icon
                bottomToBottom = R.id.room_id_cupid_send_gift_icon
                dimensionRatio = "h, 1:1"
                matchConstraintPercentWidth = 0.191f
                rightMargin = ScreenUtils.dpToPx(8f)
            }
    }


}
