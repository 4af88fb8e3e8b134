package sg.bigo.sdk.message.cache;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class MarkFailedTask implements Runnable {
    final ChatManager manager;

    public MarkFailedTask(ChatManager chatManager) {
        this.manager = chatManager;
    }

    /**
     * Sets status 4 on cached messages whose status is 1, 2 or 6 and reports them through
     * onMessagesFailed.
     */
    public final void run() {
        AppMethodBeat.i(15947);
        ChatCache chatCache = this.manager.cache;
        ThreadGuard.assertImThread();
        List<BigoMessage> arrayList = new ArrayList<>();
        for (Map.Entry<IMChatKey, LinkedList<BigoMessage>> entry : chatCache.chatMessages.entrySet()) {
            LinkedList<BigoMessage> messages = entry.getValue();
            if (messages != null && !messages.isEmpty()) {
                for (BigoMessage bigoMessage : messages) {
                    if (bigoMessage.status == (byte) 1 || bigoMessage.status == (byte) 2 || bigoMessage.status == (byte) 6) {
                        bigoMessage.status = (byte) 4;
                        arrayList.add(bigoMessage);
                    }
                }
            }
        }
        if (!arrayList.isEmpty()) {
            MessageListenerDispatcher.getInstance().onMessagesFailed(arrayList);
        }
        AppMethodBeat.o(15947);
    }
}
