/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout room_fragment_voiceroom_mic_area: each view of the layout that VoiceMicSeatAreaFragment names, found by its id.
 */
package kotlinx.android.synthetic.main.room_fragment_voiceroom_mic_area

import androidx.fragment.app.Fragment
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.BaseSeatView

val Fragment.roomOwnerSeat: BaseSeatView get() = requireView().findViewById(R.id.roomOwnerSeat)
val Fragment.voiceRoomSeat2: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat2)
val Fragment.voiceRoomSeat3: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat3)
val Fragment.voiceRoomSeat4: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat4)
val Fragment.voiceRoomSeat5: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat5)
val Fragment.voiceRoomSeat6: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat6)
val Fragment.voiceRoomSeat7: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat7)
val Fragment.voiceRoomSeat8: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat8)
val Fragment.voiceRoomSeat9: BaseSeatView get() = requireView().findViewById(R.id.voiceRoomSeat9)
