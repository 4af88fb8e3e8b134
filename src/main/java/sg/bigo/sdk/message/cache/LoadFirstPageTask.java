package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.datatype.BigoMessage;

final class LoadFirstPageTask implements Runnable {
    final IMChatKey chatKey;
    final ChatManager manager;

    LoadFirstPageTask(ChatManager chatManager, IMChatKey iMChatKey) {
        this.manager = chatManager;
        this.chatKey = iMChatKey;
    }

    /**
     * If the cache already holds at least a first page, listeners get it directly. Otherwise only
     * the shortfall is loaded. Example: page size 20 with 5 cached messages loads 15 with
     * firstPage true.
     */
    public final void run() {
        AppMethodBeat.i(15941);
        List chatMessages = this.manager.cache.getChatMessages(this.chatKey, BigoMessage.DEFAULT_CREATOR);
        int size = chatMessages != null ? chatMessages.size() : 0;
        TraceLog.i("imsdk-message", "ChatManager#loadFirstPageMessage chatKey=" + this.chatKey + ", count=" + size);
        if (size >= ChatManager.getFirstPageSize()) {
            MessageListenerDispatcher.getInstance().onChatMessagesChanged(this.chatKey, chatMessages);
            AppMethodBeat.o(15941);
            return;
        }
        this.manager.loadMessages(this.chatKey, (byte) (ChatManager.getFirstPageSize() - size), true);
        AppMethodBeat.o(15941);
    }
}
