/*
 * Requests base profile info for just the sender's uid through IUserInfo; AddLocalMsgCoroutine
 * picks the matching entry for name, level and avatar.
 */
package sg.bigo.cupid.serviceroom.chatboard

import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

internal class UserListFetcher(private val owner: AddLocalMsgCoroutine) {
    //                          req user info.
    suspend fun fetch() : List<UserInfo> {
        return ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUidsCoroutines(listOf(owner.senderUid), false)
    }
}
