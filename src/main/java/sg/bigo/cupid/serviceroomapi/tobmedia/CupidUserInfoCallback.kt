package sg.bigo.cupid.serviceroomapi.tobmedia

interface CupidUserInfoCallback {
    fun onGetUserInfo(userInfo: CupidUserInfo)

    /**
     * Failure passes only an error code and no CupidUserInfo.
     */
    fun onFailed(errorCode: Int)
}
