package sg.bigo.cupid.servicecontactinfoapi.guard

/**
 * A user's guard relation: who guards them (protector) and whom they guard, and when it was
 * fetched (a kept one is fresh for three minutes).
 */
data class GuardInfo(val protector: UserBasicInfo, val guardedUser: UserBasicInfo, val pulledTime: Long)
