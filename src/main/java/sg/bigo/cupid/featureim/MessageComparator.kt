package sg.bigo.cupid.featureim

import sg.bigo.sdk.message.datatype.Conversation

/** The chat list's order: the entrances first (by sub-level), then the chats, the latest first. */
internal class MessageComparator : Comparator<Conversation> {
    override fun compare(a: Conversation, b: Conversation): Int {
        val aEntrance = a is sg.bigo.sdk.message.datatype.ChildConversation
        val bEntrance = b is sg.bigo.sdk.message.datatype.ChildConversation
        return when {
            aEntrance && bEntrance -> a.chatId.compareTo(b.chatId)
            aEntrance -> -1
            bEntrance -> 1
            else -> b.sortTime.compareTo(a.sortTime)
        }
    }
}
