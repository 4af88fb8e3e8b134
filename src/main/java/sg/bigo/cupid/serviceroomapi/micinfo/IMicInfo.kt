package sg.bigo.cupid.serviceroomapi.micinfo

/**
 * The current room's mic seats, as the server and the media channel report them.
 */
interface IMicInfo {

    /** Whether the user's first video frame has come in from the media channel. */
    fun checkIsFirstFrameShow(uid: Long): Boolean

    /** The users whose video is muted. */
    fun getMuteVideoUser(): MutableList<Long>

    /** Fetches the seats from the server and hands them to the callback (empty on failure). */
    fun pullMicInfo(callback: IMicInfoCallback)

    /** Whether the media channel names this user among the speakers. */
    fun isSpeaking(mediaUid: Long): Boolean
}
