/*
 * Builds a chat board message for text the sender typed locally and passes it to
 * addFakeChatBoardMsg. run launches the three fetchers concurrently, and each one reads senderUid
 * from this object. It then awaits the profile, guard and avatar frame results in turn and copies
 * them into the name, userLevel and extraInfo. The message is built only after every await
 * returns.
 */
package sg.bigo.cupid.serviceroom.chatboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.NormalText

// Builds a local chat board message for the sender and adds it to the board.
internal class AddLocalMsgCoroutine(private val impl: ChatBoardApiImpl, private val message: String, val senderUid: Long, private val ownerUid: Long)
{

    suspend fun run(scope: CoroutineScope)
    {
        val normalText = NormalText(message, 0)

        // Stays empty when no returned profile matches senderUid.
        var nameFromUserProfileFirstSenderUid: String = ""
        val extraInfo = mutableMapOf<String, String>()

        // Call them in parallel to get data from UserProfile & Guard module & AvatarFrame
        scope.run {
            // All three async calls start before the first await, so the lookups overlap; a
            // failure surfaces at its await and stops the message from being added.
            val userInfoMapDeffer = async {
                UserListFetcher(this@AddLocalMsgCoroutine).fetch()
            }

            val guardInfoDeffer = async {
                GuardInfoFetcher(this@AddLocalMsgCoroutine).fetch()
            }

            val avatarFrameDeffer = async {
                AvatarFrameFetcher(this@AddLocalMsgCoroutine).fetch()
            }

            val userProfiles = userInfoMapDeffer.await()
            userProfiles.firstOrNull { it.uid == senderUid }?.let {
                nameFromUserProfileFirstSenderUid = it.name
                normalText.userLevel = it.level
                extraInfo["avatarUrl"] = it.avatar
            }

            val guardInfoMap = guardInfoDeffer.await()
            guardInfoMap?.run {
                // Guard keys are added only when the protector has a nonzero uid and a non-empty
                // name.
                if (protector.uid != 0L && protector.name.isNotEmpty()) {
                    extraInfo["guardUid"] = protector.uid.toString()
                    extraInfo["guardName"] = protector.name
                }
            }

            extraInfo["avatarFrame"] = avatarFrameDeffer.await()
        }

        BaseChatBoardMsg(
            nameFromUserProfileFirstSenderUid,
            senderUid,
            ownerUid,
            extraInfo,
            normalText
        ).run {
            impl.addFakeChatBoardMsg(this)
        }
    }
}
