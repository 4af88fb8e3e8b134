package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;

public final class UpdateReceiptsTask implements Runnable {
    final ChatManager manager;
    final List receipts;

    public UpdateReceiptsTask(ChatManager chatManager, List list) {
        this.manager = chatManager;
        this.receipts = list;
    }

    /**
     * Applies read receipts to the cache only; there is no database write here. The receipt's
     * status goes to readStatus and its time to sendReadTime.
     */
    public final void run() {
        AppMethodBeat.i(15925);
        ChatCache chatCache = this.manager.cache;
        List list = this.receipts;
        ThreadGuard.assertImThread();
        if (!(list == null || list.isEmpty())) {
            List<BigoMessage> arrayList = new ArrayList<>();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SimpleMessage simpleMessage = (SimpleMessage) it.next();
                LinkedList<BigoMessage> messages = chatCache.chatMessages.get(new IMChatKey(simpleMessage.chatId, simpleMessage.chatType));
                if (!(messages == null || messages.isEmpty())) {
                    // Unlike updateMessageReceipts, this loop does not stop at the first match, so
                    // every cached message with this id is updated. Changed messages are reported
                    // through onMessagesRecalled.
                    for (BigoMessage bigoMessage : messages) {
                        if (bigoMessage.id == simpleMessage.msgId) {
                            boolean changed = false;
                            if (bigoMessage.readStatus != simpleMessage.status) {
                                bigoMessage.readStatus = simpleMessage.status;
                                changed = true;
                            }
                            if (bigoMessage.sendReadTime != simpleMessage.time) {
                                changed = true;
                                bigoMessage.sendReadTime = simpleMessage.time;
                            }
                            if (changed) {
                                arrayList.add(bigoMessage);
                            }
                        }
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                MessageListenerDispatcher.getInstance().onMessagesRecalled(arrayList);
            }
        }
        AppMethodBeat.o(15925);
    }
}
