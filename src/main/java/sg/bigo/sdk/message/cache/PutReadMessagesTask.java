package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;

public final class PutReadMessagesTask implements Runnable {
    final ChatManager manager;
    final List readMessages;

    public PutReadMessagesTask(ChatManager chatManager, List list) {
        this.manager = chatManager;
        this.readMessages = list;
    }

    /**
     * Handles read messages against the cache only. The chat is looked up by the reader's uid with
     * chat type 1.
     */
    public final void run() {
        AppMethodBeat.i(15927);
        ChatCache chatCache = this.manager.cache;
        List list = this.readMessages;
        ThreadGuard.assertImThread();
        if (list == null || list.isEmpty()) {
            TraceLog.e("imsdk-message", "ChatCache#putReadMessages messages is null or empty.");
            AppMethodBeat.o(15927);
            return;
        }
        List<BigoMessage> arrayList = new ArrayList<>();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BigoReadMessage bigoReadMessage = (BigoReadMessage) it.next();
            LinkedList<BigoMessage> messages = chatCache.chatMessages.get(new IMChatKey(bigoReadMessage.uid, (byte) 1));
            if (!(messages == null || messages.isEmpty())) {
                for (BigoMessage bigoMessage : messages) {
                    // Every message sent by the current user whose sendSeq matches is marked read,
                    // not just the first. Changed messages are reported through
                    // onMessagesRecalled.
                    if (bigoMessage.sendSeq == bigoReadMessage.getReadMessageSendSeq() && bigoMessage.uid == chatCache.currentUid) {
                        bigoMessage.readStatus = (byte) 1;
                        arrayList.add(bigoMessage);
                    }
                }
            }
        }
        if (!arrayList.isEmpty()) {
            MessageListenerDispatcher.getInstance().onMessagesRecalled(arrayList);
        }
        AppMethodBeat.o(15927);
    }
}
