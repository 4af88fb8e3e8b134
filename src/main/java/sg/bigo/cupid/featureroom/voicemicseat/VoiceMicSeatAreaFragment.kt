/*
 * Seat area for the voice room: it gives the base seat-area fragment its layout and its view model
 * class. In bindSeatView it fills the base class's seatViews map from the layout's synthetic view
 * references: one owner seat plus eight others.
 */
package sg.bigo.cupid.featureroom.voicemicseat

import kotlinx.android.synthetic.main.room_fragment_voiceroom_mic_area.*
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaFragment

class VoiceMicSeatAreaFragment : BaseSeatAreaFragment<VoiceMicSeatAreaViewModel>() {
    companion object {
        private val TAG = getRoomUILogTAG("VoiceMicSeatAreaFragment")
    }


    override fun getLayoutId(): Int {
        return FeatureRoomRes.Layout2.room_fragment_voiceroom_mic_area
    }

    override fun getViewModelClz(): Class<VoiceMicSeatAreaViewModel> {
        return VoiceMicSeatAreaViewModel::class.java
    }

    override fun bindSeatView() {
        // The owner seat is keyed by 10000, the other seats by 1..8
        seatViews[10000] = roomOwnerSeat
        // View names run one ahead of keys: key 1 is voiceRoomSeat2, and so on up to key 8 as
        // voiceRoomSeat9.
        seatViews[1] = voiceRoomSeat2
        seatViews[2] = voiceRoomSeat3
        seatViews[3] = voiceRoomSeat4
        seatViews[4] = voiceRoomSeat5
        seatViews[5] = voiceRoomSeat6
        seatViews[6] = voiceRoomSeat7
        seatViews[7] = voiceRoomSeat8
        seatViews[8] = voiceRoomSeat9

    }



}
