/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_fragment_seven_mic_area: each view of the layout that SRMicSeatAreaFragment names, found by its id.
 */
package kotlinx.android.synthetic.main.room_fragment_seven_mic_area

import android.view.View
import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView

val Fragment.matchMakerSeat: BaseSeatView get() = requireView().findViewById(R.id.matchMakerSeat)
val Fragment.sevenRoomSeat1: BaseSeatView get() = requireView().findViewById(R.id.sevenRoomSeat1)
val Fragment.sevenRoomSeat2: BaseSeatView get() = requireView().findViewById(R.id.sevenRoomSeat2)
val Fragment.sevenRoomSeat3: BaseSeatView get() = requireView().findViewById(R.id.sevenRoomSeat3)
val Fragment.sevenRoomSeat4: BaseSeatView get() = requireView().findViewById(R.id.sevenRoomSeat4)
val Fragment.sevenRoomSeat5: BaseSeatView get() = requireView().findViewById(R.id.sevenRoomSeat5)
val Fragment.sevenRoomSeat6: BaseSeatView get() = requireView().findViewById(R.id.sevenRoomSeat6)
val Fragment.matchmakerFollowBtn: View get() = requireView().findViewById(R.id.matchmakerFollowBtn)
