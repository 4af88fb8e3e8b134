package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class UpdateMessageSendSeqTask implements Runnable {
    final IMChatKey chatKey;
    final ChatManager manager;
    final long msgId;
    final long sendSeq;

    public UpdateMessageSendSeqTask(ChatManager chatManager, IMChatKey iMChatKey, long msgId, long sendSeq) {
        this.manager = chatManager;
        this.chatKey = iMChatKey;
        this.msgId = msgId;
        this.sendSeq = sendSeq;
    }

    public final void run() {
        AppMethodBeat.i(15929);
        ChatCache chatCache = this.manager.cache;
        IMChatKey iMChatKey = this.chatKey;
        long id = this.msgId;
        long seq = this.sendSeq;
        ThreadGuard.assertImThread();
        // A null key, chat id 0, message id 0 or sendSeq 0 is logged and ignored.
        if (iMChatKey == null || iMChatKey.getChatId() == 0 || id == 0 || seq == 0) {
            TraceLog.e("imsdk-message", "ChatCache#updateMessageSendSeq error, chatKey=" + iMChatKey + ", msgId=" + id + ", sendSeq=" + seq);
            AppMethodBeat.o(15929);
            return;
        }
        if (chatCache.chatMessages.get(iMChatKey) == null) {
            AppMethodBeat.o(15929);
            return;
        }
        List<BigoMessage> arrayList = new ArrayList<>();
        for (BigoMessage bigoMessage : chatCache.chatMessages.get(iMChatKey)) {
            // Only the first cached message with this id is changed, and only if its sendSeq
            // differs. This is a cache-only change, reported through onMessagesExpired.
            if (bigoMessage.id == id && bigoMessage.sendSeq != seq) {
                bigoMessage.sendSeq = seq;
                arrayList.add(bigoMessage);
                break;
            }
        }
        if (!arrayList.isEmpty()) {
            MessageListenerDispatcher.getInstance().onMessagesExpired(arrayList);
        }
        AppMethodBeat.o(15929);
    }
}
