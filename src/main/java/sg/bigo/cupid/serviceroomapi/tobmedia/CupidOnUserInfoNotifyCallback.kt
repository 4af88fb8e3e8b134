package sg.bigo.cupid.serviceroomapi.tobmedia

/** The media uid of a user account asked for, or the error code. */
interface CupidOnUserInfoNotifyCallback {
    fun onSuccess(mediaUid: Long)

    fun onFailed(errorCode: Int)
}
