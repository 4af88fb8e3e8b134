package sg.bigo.cupid.im

import sg.bigo.sdk.message.ChatCapabilities

/**
 * The app's answers to the message SDK's media queue: the chats send text, gift, like and friend
 * messages only, so no picture, video or voice is uploaded and such a message fails its upload.
 */
internal class ChatCapabilitiesImpl : ChatCapabilities {
    override fun isDeletable(): Boolean = false

    override fun isEditable(): Boolean = false

    override fun isForwardable(): Boolean = false

    override fun isRecallable(): Boolean = false

    override fun isReplyable(): Boolean = false
}
