package sg.bigo.cupid.serviceroomapi.tobmedia

interface CupidUserInfoCallback {
    fun onGetUserInfo(userInfo: CupidMediaUserInfo)

    /**
     * Failure passes only an error code and no CupidMediaUserInfo.
     */
    fun onFailed(errorCode: Int)
}
