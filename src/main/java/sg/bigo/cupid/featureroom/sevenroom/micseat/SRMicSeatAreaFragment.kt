/*
 * Fills the base seat area's seat map with one matchmaker seat and six numbered seats, then wires
 * a follow button for the room owner. The view model's follow-icon value drives the button's
 * visibility, and its follow-success signal is passed on to transfer's followTipLiveData. A click
 * sends a stat report and then asks the view model to follow.
 */
package sg.bigo.cupid.featureroom.sevenroom.micseat

import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.room_fragment_seven_mic_area.*
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaFragment
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class SRMicSeatAreaFragment :
        BaseSeatAreaFragment<SRMicSeatAreaViewModel>() {
    companion object {
        private val TAG = getRoomUILogTAG("SRMicSeatAreaFragment")
    }

    override fun getLayoutId(): Int = R.layout.room_fragment_seven_mic_area

    override fun getViewModelClz(): Class<SRMicSeatAreaViewModel> = SRMicSeatAreaViewModel::class.java

    override fun bindSeatView() {
        // The matchmaker seat uses key 10000, which keeps it apart from the numbered seats 1 to 6.
        seatViews[10000] = matchMakerSeat
        seatViews[1] = sevenRoomSeat1
        seatViews[2] = sevenRoomSeat2
        seatViews[3] = sevenRoomSeat3
        seatViews[4] = sevenRoomSeat4
        seatViews[5] = sevenRoomSeat5
        seatViews[6] = sevenRoomSeat6

        viewModel?.mShowFollowIcon?.observe(this, Observer {
            // Only true shows the button; false or null hides it.
            matchmakerFollowBtn.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })

        viewModel?.mShowFollowSuccTip?.observe(this, Observer {
            // Only true is passed on, so a later false never clears the tip.
            if (it == true) {
                transfer?.followTipLiveData?.value = true
            }
        })

        matchmakerFollowBtn.setOnClickListener {
            // The click is reported before the follow request runs, whatever that request returns.
            RoomCommonStatReport.CLICK_NORMAL_SEVEN_ROOM_FOLLOW.StatBuilder(
                    roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
            viewModel?.followRoomOwner()
        }
    }
}
