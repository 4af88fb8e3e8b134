/*
 * Callback contract that receives basic info for a user and a guard.
 */
package sg.bigo.cupid.serviceroomapi.matchgame

import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo

interface IMatchGameHandSuccessCallback {

    fun onHandSuccessNotify(user: UserBasicInfo, guard: UserBasicInfo)

}
