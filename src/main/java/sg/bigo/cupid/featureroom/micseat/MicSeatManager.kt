package sg.bigo.cupid.featureroom.micseat

import sg.bigo.cupid.featureroom.roomcheck.roomEntity

/**
 * The current room's seats as the seat screens ask about them (written from its callers, the voice room's
 * personal settings): whether the users on the seats may switch their video, and whether a seat's video is muted.
 */
class MicSeatManager private constructor() {

    /** The room's video is enabled (in a voice room the owner may disable it for every seat). */
    fun isVideoSwitchable(): Boolean = roomEntity.isVideoEnable()

    /** The video of the user on the seat is muted (a voice room whose video is disabled). */
    fun isMicVideoMuted(micIndex: Short): Boolean = roomEntity.isVoiceRoomMuteVideo(micIndex)

    companion object {
        private val instance = MicSeatManager()

        @JvmStatic
        fun getInstance(): MicSeatManager = instance
    }
}
