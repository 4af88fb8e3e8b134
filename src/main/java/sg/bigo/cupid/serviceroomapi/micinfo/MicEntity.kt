package sg.bigo.cupid.serviceroomapi.micinfo

import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType

/**
 * One mic seat of the current room: who sits on it (uid, and mediaUid in the media channel), the
 * seat's state and the flags taken from the seat's int attributes. Seat 10000 is the owner's.
 */
data class MicEntity(
    var uid: Long = 0L,
    var mediaUid: Long = 0L,
    var micIndex: Short = 0,
    var micState: EMicState = EMicState.UNKNOW,
    var extraInfo: Map<String, String> = HashMap(),
    var isInMedia: Boolean = false,
    var isMicAvailable: Boolean = false,
    var allowOpenMic: Boolean = true,
    var isMicForbidden: Boolean = false,
    var micOpen: Boolean = false,
    var micSource: Int = 0,
    var onMicElapsedTime: Long = 0L,
    /** The mic session of the user on the seat (a new one each time a user takes it). */
    var sessionId: Int = 0
) {
    val isOwnerSeat: Boolean
        get() = micIndex.toInt() == OWNER_SEAT

    /** The seat user's mic version: the seat's string attribute that the user's answer to the invite gave. */
    val micVersion: Int?
        get() = extraInfo["user_mic_version"]?.toIntOrNull()

    /** A seat with a uid has someone on it. */
    fun isOnMic(): Boolean = uid != 0L

    /**
     * Only a voice room whose video is disabled mutes the video of the users on its seats; an empty
     * seat has no video to mute.
     */
    fun isMuteVideo(isVoiceRoom: Boolean, isVideoEnable: Boolean): Boolean =
        isOnMic() && isVoiceRoom && !isVideoEnable

    /** Empties the seat in place; the seat keeps its index. */
    fun reset() {
        uid = 0L
        mediaUid = 0L
        micState = EMicState.UNKNOW
        extraInfo = HashMap()
        isInMedia = false
        isMicAvailable = false
        allowOpenMic = true
        isMicForbidden = false
        micOpen = false
        micSource = 0
        onMicElapsedTime = 0L
        sessionId = 0
    }

    companion object {
        const val OWNER_SEAT = 10000

        /** The seat's int attribute 3 holds the last open or close of its mic (the operation's type). */
        @JvmStatic
        fun isMicOpen(roomMicState: Map<Int, Int>): Boolean = roomMicState[3] == EMicMuteType.MIC_OPEN.type
    }
}
