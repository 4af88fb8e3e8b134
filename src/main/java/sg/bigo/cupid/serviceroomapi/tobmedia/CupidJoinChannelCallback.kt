package sg.bigo.cupid.serviceroomapi.tobmedia

/** What came of joining the media channel. */
interface CupidJoinChannelCallback {
    fun onSuccess()

    fun onTokenVerifyError(reason: String?)

    fun onFailed(errorCode: Int)
}
