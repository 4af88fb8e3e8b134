package sg.bigo.cupid.serviceroomapi.micopt

/**
 * An operation on a mic seat, sent to the server as its int type: mute or unmute the seat, open or
 * close one's own mic, lock or unlock the seat, enable or disable video, and grant or take back the
 * owner's permission.
 */
enum class EMicMuteType(val type: Int) {
    MIC_SEAT_MUTE(1),
    MIC_SEAT_UNMUTEX(2),
    MIC_OPEN(3),
    MIC_CLOSE(4),
    MIC_SEAT_LOCK(5),
    MIC_SEAT_UNLOCK(6),
    MIC_VIDEO_ENABLE(7),
    MIC_VIDEO_DISABLE(8),
    MIC_OWNER_PERMISSION_ENABLE(9),
    MIC_OWNER_PERMISSION_DISABLE(10)
}
