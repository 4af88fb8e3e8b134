/*
 * Pairs an entering user with their guard for one entrance effect.
 */
package sg.bigo.cupid.featureroom.cupidroom.guard

import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo

class GuardEnterRoomEntity(val user: UserBasicInfo,
                           val guard: UserBasicInfo) {
}
