package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.Conversation;

final class UpdateChatTypeTask implements Runnable {
    final IMChatKey chatKey;
    final int chatType;
    final ChatManager manager;

    UpdateChatTypeTask(ChatManager chatManager, IMChatKey iMChatKey, int i) {
        this.manager = chatManager;
        this.chatKey = iMChatKey;
        this.chatType = i;
    }

    /**
     * The database comes first; the cached item changes only on success. Nothing is notified when
     * the chat is not cached or already has this type.
     */
    public final void run() {
        AppMethodBeat.i(15937);
        ThreadGuard.assertMainProcess();
        if (DatabaseUtils.updateChatType(ChatManager.getInstance(), this.manager.cache.getCurrentUid(), this.chatKey, this.chatType)) {
            ChatCache chatCache = this.manager.cache;
            IMChatKey iMChatKey = this.chatKey;
            int newType = this.chatType;
            ThreadGuard.assertImThread();
            if (iMChatKey == null || iMChatKey.getChatId() == 0) {
                TraceLog.e("imsdk-message", "ChatCache#updateChatType chatId is 0.");
            } else {
                boolean changed;
                new StringBuilder("ChatCache#updateChatType chatKey=").append(iMChatKey).append(", chatType=").append(newType);
                Conversation item = chatCache.chatItems.getItem(iMChatKey);
                if (item == null || item.chatType == newType) {
                    changed = false;
                } else {
                    // The count is read before and after the type change. If it differs, the item
                    // array is told the key changed.
                    int count = item.getCount();
                    item.chatType = (byte) newType;
                    if (count != item.getCount()) {
                        chatCache.chatItems.notifyKeyChanged(iMChatKey, count);
                    }
                    // touchChat is given the key with the new type.
                    chatCache.touchChat(new IMChatKey(item.chatId, item.chatType));
                    changed = true;
                }
                if (changed) {
                    MessageListenerDispatcher.getInstance().onChatUnreadChanged(iMChatKey, newType);
                }
            }
        }
        AppMethodBeat.o(15937);
    }
}
