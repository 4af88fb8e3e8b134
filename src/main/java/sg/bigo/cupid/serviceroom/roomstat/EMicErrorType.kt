package sg.bigo.cupid.serviceroom.roomstat

/**
 * The mic first-frame stat's kinds: the audio and video joins reported as the stat's fake requests (519444,
 * 519188), and the audio and video problems kept in the room's stat.
 */
enum class EMicErrorType {
    MIC_ERROR_AUDIO_REPORT,
    MIC_ERROR_VIDEO_REPORT,
    MIC_ERROR_AUDIO_PROBLEM,
    MIC_ERROR_VIDEO_PROBLEM
}
