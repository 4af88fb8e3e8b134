package sg.bigo.cupid.serviceroomapi.guard

import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo

/** Told when a guard enters the current room. */
interface IGuardEnterRoomCallback {
    fun onGuardEnterRoom(guardUser: UserBasicInfo, guardedUser: UserBasicInfo)
}
