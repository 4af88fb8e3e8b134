package sg.bigo.sdk.message.cache;

import android.content.ContentValues;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;

final class UpdateMessageTask implements Runnable {
    final ChatManager manager;
    final BigoMessage message;

    UpdateMessageTask(ChatManager chatManager, BigoMessage bigoMessage) {
        this.manager = chatManager;
        this.message = bigoMessage;
    }

    /**
     * Writes every field of the message to the database. On success, it copies them into the
     * cached message with the same id in that message's chat. Nothing changes in the cache when
     * the chat has no cached list.
     */
    public final void run() {
        AppMethodBeat.i(15936);
        ContentValues genAllContentValues = this.message.genAllContentValues();
        ThreadGuard.assertMainProcess();
        if (DatabaseUtils.updateMessage(ChatManager.getInstance(), this.manager.cache.getCurrentUid(), this.message.id, genAllContentValues)) {
            ChatCache chatCache = this.manager.cache;
            BigoMessage bigoMessage = this.message;
            ThreadGuard.assertImThread();
            if (bigoMessage == null) {
                TraceLog.e("imsdk-message", "ChatCache#updateMessage message is null.");
            } else if (bigoMessage.chatId == 0) {
                TraceLog.e("imsdk-message", "ChatCache#updateMessage chatId is 0.");
            } else if (bigoMessage.id <= 0) {
                TraceLog.e("imsdk-message", "ChatCache#updateMessage msgId is " + bigoMessage.id);
            } else {
                IMChatKey iMChatKey = new IMChatKey(bigoMessage.chatId, bigoMessage.chatType);
                LinkedList<BigoMessage> messages = chatCache.chatMessages.get(iMChatKey);
                if (messages != null && !messages.isEmpty()) {
                    Iterator<BigoMessage> it = messages.iterator();
                    while (it.hasNext()) {
                        BigoMessage cached = it.next();
                        if (cached.id == bigoMessage.id) {
                            androidx.collection.LongSparseArray<Long> oldTimes = new androidx.collection.LongSparseArray<>();
                            // The old time is recorded before copyFrom overwrites it, because the
                            // re-sort needs the previous time keyed by message id.
                            boolean timeChanged = cached.time != bigoMessage.time;
                            if (timeChanged) {
                                oldTimes.put(cached.id, Long.valueOf(cached.time));
                            }
                            // The cached object is updated in place rather than replaced, and it
                            // is that instance which listeners receive.
                            cached.copyFrom(bigoMessage);
                            List<BigoMessage> arrayList = new ArrayList<>();
                            arrayList.add(cached);
                            if (timeChanged) {
                                Map<IMChatKey, LinkedList<BigoMessage>> hashMap = new HashMap<>();
                                hashMap.put(iMChatKey, messages);
                                chatCache.sortAndRefreshChats(hashMap, oldTimes);
                            }
                            MessageListenerDispatcher.getInstance().onMessagesExpired(arrayList);
                            break;
                        }
                    }
                }
            }
        }
        AppMethodBeat.o(15936);
    }
}
