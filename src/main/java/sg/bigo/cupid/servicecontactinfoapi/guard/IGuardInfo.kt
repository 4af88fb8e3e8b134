package sg.bigo.cupid.servicecontactinfoapi.guard

/**
 * Users' guard info, kept for three minutes, and the notice that the logged-in user's guard list
 * changed.
 */
interface IGuardInfo {
    fun clearGuardInfoCache(uid: Long)

    fun getGuardInfoByUid(uid: Long, isInTime: Boolean, listener: OnGetGuardInfoListener)

    suspend fun getGuardInfoByUidCoroutines(uid: Long, isInTime: Boolean): GuardInfo?

    fun regUserGuardListChangedNotify()

    fun unRegUserGuardListChangedNotify()
}
