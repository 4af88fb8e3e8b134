package sg.bigo.cupid.serviceroom.roomstat

/** One mic user's first-frame watch: the user's leave, first frame and mute, and whether it is already late. */
interface IMicErrorJob {
    fun onLeaveMic()

    fun onFirstFrame()

    fun onMute(muted: Boolean)

    fun isMicError(): Boolean
}
