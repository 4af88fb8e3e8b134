package sg.bigo.sdk.message.cache;

import sg.bigo.sdk.message.datatype.Conversation;

/**
 * Zeroes one item's unread count through the array, so its entrance total follows.
 */
final class ClearUnreadAction implements LongSparseChatItemArray.Function<Conversation> {
    private final LongSparseChatItemArray array;

    ClearUnreadAction(LongSparseChatItemArray array) {
        this.array = array;
    }

    @Override
    public void apply(Conversation item) {
        if (item.unreadCount != 0) {
            array.setUnreadCount(item, 0);
        }
    }
}
