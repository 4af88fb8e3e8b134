package sg.bigo.cupid.servicecontactinfoapi

/**
 * Which of the asked uids are new users, or the failure code (13 on timeout).
 */
interface OnGetNewUserFlagListener {
    fun onGetNewUserFlagCompleted(flags: Map<Long, Boolean>)

    fun onGetNewUserFlagFailed(resCode: Int)
}
