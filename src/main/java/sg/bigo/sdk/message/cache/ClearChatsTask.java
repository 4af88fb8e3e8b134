package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;

public final class ClearChatsTask implements Runnable {
    final boolean clearAll;
    final List chatKeys;
    final ChatManager manager;

    public ClearChatsTask(ChatManager chatManager, boolean clearAll, List list) {
        this.manager = chatManager;
        this.clearAll = clearAll;
        this.chatKeys = list;
    }

    /**
     * Deletes messages but keeps the chats. For clearAll, the cache is reset only if the database
     * delete succeeded: cached and special messages are dropped, unread is zeroed on the entrance
     * and on every item, and onReady is signalled.
     */
    public final void run() {
        AppMethodBeat.i(15939);
        if (this.clearAll) {
            TraceLog.i("imsdk-message", "ChatManager#clearMessageByChats clearAll");
            ThreadGuard.runOnImThread(new RevokeAllTask(this.manager));
            ThreadGuard.assertMainProcess();
            if (DatabaseUtils.deleteAllMessages(ChatManager.getInstance(), this.manager.cache.getCurrentUid())) {
                ChatCache chatCache = this.manager.cache;
                ThreadGuard.assertImThread();
                chatCache.chatMessages = new HashMap<>();
                chatCache.specialMessages = new HashMap<>();
                LongSparseChatItemArray longSparseChatItemArray = chatCache.chatItems;
                longSparseChatItemArray.chatEntrance.unreadCount = 0;
                longSparseChatItemArray.forEachItem(new ClearUnreadAction(longSparseChatItemArray));
                MessageListenerDispatcher.getInstance().onReady();
            }
            AppMethodBeat.o(15939);
            return;
        } else if (this.chatKeys == null || this.chatKeys.isEmpty()) {
            TraceLog.e("imsdk-message", "ChatManager#clearMessageByChats chatKeys is empty.");
            AppMethodBeat.o(15939);
            return;
        } else {
            // Chat messages are revoked in the service while the database deletes run. Deletes go
            // in batches of at most 100, and the cache is trimmed per batch only on success. A
            // null or empty list is logged and ignored.
            ThreadGuard.runOnImThread(new RevokeChatMsgsTask(this.manager, this.chatKeys));
            List batch = new ArrayList();
            int size = this.chatKeys.size();
            for (int i = 0; i < size; i++) {
                batch.add(this.chatKeys.get(i));
                // Flush in batches of at most 100 chats.
                if (i == size - 1 || batch.size() == 100) {
                    ThreadGuard.assertMainProcess();
                    if (DatabaseUtils.deleteChatMessages(ChatManager.getInstance(), this.manager.cache.getCurrentUid(), batch)) {
                        this.manager.cache.deleteMessageByChats(batch);
                    }
                    batch.clear();
                }
            }
        }
        AppMethodBeat.o(15939);
    }
}
