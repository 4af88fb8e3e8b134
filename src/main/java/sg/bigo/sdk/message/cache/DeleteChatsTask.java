package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;

public final class DeleteChatsTask implements Runnable {
    final List chatKeys;
    final boolean deleteAll;
    final ChatManager manager;

    public DeleteChatsTask(ChatManager chatManager, boolean deleteAll, List list) {
        this.manager = chatManager;
        this.deleteAll = deleteAll;
        this.chatKeys = list;
    }

    /**
     * Removes chats entirely. Unlike ClearChatsTask, the cache is reset whatever the database
     * result is.
     */
    public final void run() {
        AppMethodBeat.i(15940);
        if (this.deleteAll) {
            TraceLog.i("imsdk-message", "ChatManager#deleteChats deleteAll");
            ThreadGuard.runOnImThread(new RevokeAllTask(this.manager));
            ThreadGuard.assertMainProcess();
            DatabaseUtils.deleteAllChats(ChatManager.getInstance(), this.manager.cache.getCurrentUid());
            ChatCache chatCache = this.manager.cache;
            ThreadGuard.assertImThread();
            chatCache.chatItems = new LongSparseChatItemArray();
            chatCache.specialMessages = new HashMap<>();
            chatCache.chatMessages = new HashMap<>();
            MessageListenerDispatcher.getInstance().onChatsUnreadChanged(true, new ArrayList());
            AppMethodBeat.o(15940);
            return;
        } else if (this.chatKeys == null || this.chatKeys.isEmpty()) {
            TraceLog.e("imsdk-message", "ChatManager#deleteChats chatKeys is empty.");
            AppMethodBeat.o(15940);
            return;
        } else {
            ThreadGuard.runOnImThread(new RevokeChatMsgsTask(this.manager, this.chatKeys));
            ThreadGuard.assertMainProcess();
            // The given chats are deleted in a single call, without batches.
            DatabaseUtils.deleteChats(ChatManager.getInstance(), this.manager.cache.getCurrentUid(), this.chatKeys);
            this.manager.cache.deleteChats(this.chatKeys);
        }
        AppMethodBeat.o(15940);
    }
}
