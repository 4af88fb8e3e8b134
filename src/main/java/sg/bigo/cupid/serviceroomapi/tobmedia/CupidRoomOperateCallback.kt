package sg.bigo.cupid.serviceroomapi.tobmedia

/** Result of a room operation of the media engine (switching the room's secret type). */
interface CupidRoomOperateCallback {
    fun onSuccess()

    fun onFailed(errorCode: Int)
}
