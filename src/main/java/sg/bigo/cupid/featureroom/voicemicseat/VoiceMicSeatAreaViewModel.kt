package sg.bigo.cupid.featureroom.voicemicseat

import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaViewModel
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.tobmedia.BeautyModeService
import sg.bigo.mobile.android.factory.ServiceLocator

class VoiceMicSeatAreaViewModel : BaseSeatAreaViewModel(){




    override fun onBack2foreground() {
        super.onBack2foreground()

        val uid = ProtoConfig.getUid()
        // Beauty mode resumes only if the room is active or holds this uid, and the uid is not
        // excluded.
        if ((roomEntity.isActive() || roomEntity.containsUid(uid))
            && !roomEntity.isExcluded(uid)
        ) {
            ServiceLocator.getInstance(BeautyModeService::class.java)
                .resume()
        }
    }



    /**
     * Pausing has no condition, unlike the guarded resume on return to the foreground.
     */
    override fun onFore2background() {
        super.onFore2background()
        ServiceLocator.getInstance(BeautyModeService::class.java)
            .pause()
    }


}
