package sg.bigo.cupid.serviceroomapi.guard

import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo

/** Told when a user has become another's guard. */
interface IGuardGenerateCallback {
    fun onGuardGenerate(guardUser: UserBasicInfo, guardedUser: UserBasicInfo)
}
