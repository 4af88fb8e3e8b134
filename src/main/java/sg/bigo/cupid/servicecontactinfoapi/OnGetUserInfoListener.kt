package sg.bigo.cupid.servicecontactinfoapi

/**
 * Result of a user info fetch: base or extra infos, or the failure code (0 on timeout) with the
 * uids that were asked for.
 */
interface OnGetUserInfoListener {
    fun onGetUserBaseInfoCompleted(userInfos: MutableList<UserInfo>) {}

    fun onGetUserExtraInfoCompleted(userInfos: MutableList<UserInfo>) {}

    fun onGetUserInfoFailed(resCode: Int, uids: List<Long>)
}
