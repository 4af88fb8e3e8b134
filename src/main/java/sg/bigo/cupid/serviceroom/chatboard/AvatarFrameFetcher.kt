/*
 * Looks up the sender's avatar frame for the chat board location through the IUserInfo service,
 * returning the String that AddLocalMsgCoroutine stores under avatarFrame.
 */
package sg.bigo.cupid.serviceroom.chatboard

import sg.bigo.cupid.servicecontactinfoapi.EAvatarFrameLocation
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

internal class AvatarFrameFetcher(private val owner: AddLocalMsgCoroutine) {
    //                         req user AvatarFrame info.
    suspend fun fetch() : String {
        return ServiceLocator.getInstance(IUserInfo::class.java).getUserAvatarFrame(
            owner.senderUid, EAvatarFrameLocation.CHAT_BOARD)
    }
}
