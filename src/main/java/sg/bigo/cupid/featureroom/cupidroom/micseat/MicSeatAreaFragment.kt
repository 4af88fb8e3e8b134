package sg.bigo.cupid.featureroom.cupidroom.micseat

import android.view.View
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaFragment
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView

/**
 * The cupid room's seats: the owner's (the matchmaker, 10000), the man's (1) and the woman's (2);
 * seat 1 and 2 are the genders' numbers, on which the apply entry of an empty seat shows.
 */
class MicSeatAreaFragment : BaseSeatAreaFragment<MicSeatAreaViewModel>() {
    override fun getLayoutId(): Int = R.layout.room_fragment_cupid_mic_area

    override fun getViewModelClz(): Class<MicSeatAreaViewModel> = MicSeatAreaViewModel::class.java

    override fun bindSeatView() {
        val root = view ?: return
        seatViews[10000] = root.findViewById<View>(R.id.roomOwnerSeat) as BaseSeatView
        seatViews[1] = root.findViewById<View>(R.id.manSeat) as BaseSeatView
        seatViews[2] = root.findViewById<View>(R.id.womanSeat) as BaseSeatView
    }
}
