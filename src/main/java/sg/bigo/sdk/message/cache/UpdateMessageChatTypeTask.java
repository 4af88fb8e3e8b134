package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class UpdateMessageChatTypeTask implements Runnable {
    final IMChatKey chatKey;
    final byte chatType;
    final ChatManager manager;
    final long msgId;

    public UpdateMessageChatTypeTask(ChatManager chatManager, IMChatKey iMChatKey, byte chatType, long msgId) {
        this.manager = chatManager;
        this.chatKey = iMChatKey;
        this.chatType = chatType;
        this.msgId = msgId;
    }

    public final void run() {
        AppMethodBeat.i(15928);
        ChatCache chatCache = this.manager.cache;
        IMChatKey iMChatKey = this.chatKey;
        byte newType = this.chatType;
        long id = this.msgId;
        ThreadGuard.assertImThread();
        // A null key, chat id 0, message id 0 or a negative type is logged and ignored.
        if (iMChatKey == null || iMChatKey.getChatId() == 0 || id == 0 || newType < (byte) 0) {
            TraceLog.e("imsdk-message", "ChatCache#updateMessageChatType error, chatKey=" + iMChatKey + ", newChatType=" + newType + ", msgId=" + id);
            AppMethodBeat.o(15928);
            return;
        }
        List<BigoMessage> arrayList = new ArrayList<>();
        LinkedList<BigoMessage> messages = chatCache.chatMessages.get(iMChatKey);
        // Nothing happens, not even the chat type update, when the chat has no cached list.
        if (messages != null) {
            for (BigoMessage bigoMessage : messages) {
                // Only the first message with this id is changed, and only if its type differs.
                if (bigoMessage.id == id && bigoMessage.chatType != newType) {
                    bigoMessage.chatType = newType;
                    arrayList.add(bigoMessage);
                    break;
                }
            }
            ChatManager instance = ChatManager.getInstance();
            // The chat's type update is posted even when no message changed.
            ThreadGuard.runOnImThread(new UpdateChatTypeTask(instance, iMChatKey, newType));
            if (!arrayList.isEmpty()) {
                MessageListenerDispatcher.getInstance().onMessagesExpired(arrayList);
            }
        }
        AppMethodBeat.o(15928);
    }
}
