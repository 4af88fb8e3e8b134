/*
 * Fetches guard info for the sender through the IGuardInfo service; a null result makes
 * AddLocalMsgCoroutine skip the guard fields.
 */
package sg.bigo.cupid.serviceroom.chatboard

import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo
import sg.bigo.mobile.android.factory.ServiceLocator

internal class GuardInfoFetcher(private val owner : AddLocalMsgCoroutine) {
    //                          req guard info.
    suspend fun fetch() : GuardInfo? {
        return ServiceLocator.getInstance(IGuardInfo::class.java).getGuardInfoByUidCoroutines(owner.senderUid, false)
    }
}
