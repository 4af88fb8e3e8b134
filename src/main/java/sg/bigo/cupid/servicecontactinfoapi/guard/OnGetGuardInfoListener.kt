package sg.bigo.cupid.servicecontactinfoapi.guard

/**
 * Result of a guard info fetch.
 */
abstract class OnGetGuardInfoListener {
    abstract fun onGetGuardInfoCompleted(guardInfo: GuardInfo)

    abstract fun onGetGuardInfoFailed()
}
