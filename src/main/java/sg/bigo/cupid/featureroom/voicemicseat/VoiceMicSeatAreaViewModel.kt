/*
 * Ties the local camera preview to app visibility. Returning to the foreground restarts the
 * preview when room and seat conditions allow, and going to the background always stops it, each
 * after the base class handling.
 */
package sg.bigo.cupid.featureroom.voicemicseat

import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaViewModel
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator

class VoiceMicSeatAreaViewModel : BaseSeatAreaViewModel(){




    override fun onBack2foreground() {
        super.onBack2foreground()

        val uid = ProtoConfig.getUid()
        // Example: a user who is off-seat in an inactive room, or whose video is muted, gets no
        // preview.
        if ((roomEntity.isRoomActive() || roomEntity.isInMicSeat(uid))
            && !roomEntity.isVoiceRoomMuteVideo(uid)
        ) {
            ServiceLocator.getInstance(ToBMediaApi::class.java)
                .startPreview()
        }
    }



    override fun onFore2background() {
        super.onFore2background()
        ServiceLocator.getInstance(ToBMediaApi::class.java)
            .stopPreview()
    }


}
