/*
 * Keeps an in-memory cache of the current user's conversations and their most recent messages,
 * built from the database and kept in step as messages are added, changed or deleted. Setting a
 * new nonzero uid posts initTask on the IM thread, which rebuilds chatItems, chatMessages and
 * specialMessages from the database, writes back a few repaired values, and then fires onSync.
 * After that, callers insert or merge messages into per-chat lists ordered by time. Each
 * Conversation's previousMessage, latestMessage and flags are refreshed from the two ends and the
 * size of its list, and changes are reported through MessageListenerDispatcher. Growing lists are
 * cut back by delayed TrimTasks, held in trimTasks so that a chat has at most one pending. Most
 * methods assert they run on the IM thread, and the shared maps rely on that single-thread rule.
 */
package sg.bigo.sdk.message.cache;

import android.database.Cursor;
import android.os.SystemClock;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.CollectionUtils;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.config.ContextFacade;
import sg.bigo.sdk.message.database2.DatabaseUtils;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Conversation;

public final class ChatCache {

    /**
     * Rebuilds every cache from the database for the current uid, replacing the maps with fresh
     * objects so nothing from an earlier uid survives. initDone is false while it runs and is set
     * true on both exit paths, just after onSync.
     */
    private final Runnable initTask = new Runnable() {
        @Override
        public void run() {
            ThreadGuard.assertImThread();
            initDone = false;
            chatItems = new LongSparseChatItemArray();
            chatMessages = new HashMap<>();
            specialMessages = new HashMap<>();

            // startTime and t2 through t7 are used only for the timing log at the end.
            long startTime = SystemClock.elapsedRealtime();

            // load chat from db.
            ThreadGuard.assertMainProcess();
            List<Conversation> chats = DatabaseUtils.loadAllChats(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), new DatabaseUtils.RowParser<Conversation>() {
                @Override
                public Conversation parseRow(Cursor cursor) {
                    return DatabaseUtils.parseChatItem(cursor);
                }
            }, false);
            // With no chats there is nothing to match messages against, so the message queries are
            // skipped. onSync still fires, so listeners learn that loading finished.
            if (CollectionUtils.isEmpty(chats)) {
                TraceLog.i("imsdk-db", "ChatCache, init task, chats is empty, use time:" + (SystemClock.elapsedRealtime() - startTime));
                MessageListenerDispatcher.getInstance().onSync();
                initDone = true;
                return;
            }

            long t2 = SystemClock.elapsedRealtime();

            // load last message from db.
            ThreadGuard.assertMainProcess();
            // The result may be null or empty. The loop checks for that before each lookup instead
            // of failing.
            Map<IMChatKey, BigoMessage> lastMessages = DatabaseUtils.queryLastMessages(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid());
            long t3 = SystemClock.elapsedRealtime();

            // load special message from db.
            Map<IMChatKey, BigoMessage> lastSpecialMessages = new HashMap<>();
            // When special messages are disabled this stays an empty map, and no chat gets a
            // pendingMessage.
            if (ContextFacade.isSpecialMessageEnabled()) {
                ThreadGuard.assertMainProcess();
                lastSpecialMessages = DatabaseUtils.queryLastMessagesByType(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), ContextFacade.getSpecialMessageType());
            }
            long t4 = SystemClock.elapsedRealtime();

            // A HashSet, so entries that are equal under BigoMessage.equals are written only once,
            // even if both the status repair and the read-status query produce them.
            Set<BigoMessage> updateList = new HashSet<>();
            List<BigoMessage> queryReadStatusList = new ArrayList<>();
            Map<IMChatKey, Conversation> items = new HashMap<>();
            List<IMChatKey> clearUnreadList = new ArrayList<>();
            BigoMessage lastMessage;
            for (Conversation chat : chats) {
                // Null chats and chats with chatId 0 are logged and dropped, so they never reach
                // chatItems.
                if (chat == null || chat.chatId == 0) {
                    TraceLog.e("imsdk-message", "ChatCache, init, chat.first invalid.-->" + chat);
                    continue;
                }
                IMChatKey imChatKey = new IMChatKey(chat.chatId, chat.chatType);
                lastMessage = null;
                if (lastMessages != null && lastMessages.size() > 0) {
                    lastMessage = lastMessages.get(imChatKey);
                }
                // A chat with no stored message cannot have unread messages. Its count is zeroed
                // in memory, and the key is queued so the database is cleared in batches below.
                if (lastMessage == null) {
                    if (chat.unreadCount != 0) {
                        clearUnreadList.add(imChatKey);
                        chat.unreadCount = 0;
                    }
                } else {
                    // The cache is seeded with only the last message. This makes previousMessage
                    // and latestMessage the same object and sets flags to 1, which matches the
                    // list size, as addMessage and TrimTask keep it later.
                    LinkedList<BigoMessage> messages = new LinkedList<>();
                    messages.add(lastMessage);
                    chatMessages.put(imChatKey, messages);

                    chat.latestMessage = lastMessage;
                    chat.previousMessage = lastMessage;
                    chat.flags = 1;

                    // Messages sent by this uid whose readStatus is not 1 are queued so their read
                    // status can be looked up in the database below.
                    if (lastMessage.uid == currentUid && lastMessage.readStatus != 1) {
                        queryReadStatusList.add(lastMessage);
                    }
                    // A status of 12 is rewritten to 11 in memory, and the message is queued so
                    // the database gets the same value.
                    if (lastMessage.status == 12) {
                        lastMessage.status = 11;
                        updateList.add(lastMessage);
                    }
                }

                // The special message is stored both on the chat as pendingMessage and in
                // specialMessages, under an equal key.
                if (lastSpecialMessages != null && lastSpecialMessages.size() > 0) {
                    BigoMessage specialMessage = lastSpecialMessages.get(imChatKey);
                    if (specialMessage != null) {
                        chat.pendingMessage = specialMessage;
                        specialMessages.put(new IMChatKey(chat.chatId, chat.chatType), specialMessage);
                    }
                }

                items.put(imChatKey, chat);
            }
            // chatItems is built once from the collected map after the loop has finished.
            chatItems = new LongSparseChatItemArray(items);
            long t5 = SystemClock.elapsedRealtime();
            // Queries run in batches of at most 100, sent when the batch fills or at the last
            // element. For example, 250 queued messages give three queries of 100, 100 and 50.
            if (!queryReadStatusList.isEmpty()) {
                List<BigoMessage> readStatusList = new ArrayList<>();
                int size = queryReadStatusList.size();
                for (int i = 0; i < size; i++) {
                    readStatusList.add(queryReadStatusList.get(i));
                    if (i == size - 1 || readStatusList.size() == 100) {
                        ThreadGuard.assertMainProcess();
                        // Results join updateList, so they are saved by the single updateMessages
                        // call below.
                        List<BigoMessage> temp = DatabaseUtils.queryReadStatus(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), readStatusList);
                        if (!temp.isEmpty()) {
                            updateList.addAll(temp);
                        }
                        readStatusList.clear();
                    }
                }
            }
            long t6 = SystemClock.elapsedRealtime();
            // One database write covers both the status repairs and the read-status results.
            if (!updateList.isEmpty()) {
                ThreadGuard.assertMainProcess();
                DatabaseUtils.updateMessages(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), updateList);
            }
            long t7 = SystemClock.elapsedRealtime();
            // Same batching as the read-status query. Exactly 100 keys give one call, because
            // index 99 is both the last element and the hundredth.
            if (!clearUnreadList.isEmpty()) {
                List<IMChatKey> clearTemp = new ArrayList<>();
                int size = clearUnreadList.size();
                for (int i = 0; i < size; i++) {
                    clearTemp.add(clearUnreadList.get(i));
                    if (i == size - 1 || clearTemp.size() == 100) {
                        ThreadGuard.assertMainProcess();
                        DatabaseUtils.clearUnread(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), clearTemp);
                        clearTemp.clear();
                    }
                }
            }
            TraceLog.i("imsdk-db", "ChatCache, init task chats=" + chats.size() + ", allChats=" + (t2 - startTime) + ", allLastMsg="
                    + (t3 - t2) + ", allLastSpecialMsg=" + (t4 - t3) + ", loop=" + (t5 - t4) + ", queryRead="
                    + (t6 - t5) + ", updateMsgs=" + (t7 - t6));
            // onSync fires only after all database reads and writes above have run.
            MessageListenerDispatcher.getInstance().onSync();
            initDone = true;
        }
    };

    /**
     * Changed only by setCurrentUid, and only to a different nonzero value. initTask compares
     * message uids with it to find messages this user sent.
     */
    long currentUid = 0;
    boolean initDone = false;

    /**
     * The conversation index. initTask replaces it with a new instance rather than clearing it.
     */
    public LongSparseChatItemArray chatItems;

    /**
     * Optional. notifyChatItem does nothing while it is null.
     */
    ChatStateApi listener;
    /**
     * Cached messages per chat, in ascending time. The first and last entries and the size are
     * mirrored into the chat's previousMessage, latestMessage and flags.
     */
    Map<IMChatKey, LinkedList<BigoMessage>> chatMessages;
    /**
     * Latest special message per chat, mirrored into Conversation.pendingMessage.
     */
    Map<IMChatKey, BigoMessage> specialMessages;
    /**
     * Pending trims per chat. Each TrimTask removes its own entry when it runs. initTask does not
     * reset this map.
     */
    final Map<IMChatKey, TrimTask> trimTasks;
    ChatKeyCache expiryTimer;

    public ChatCache() {
        chatItems = new LongSparseChatItemArray();
        chatMessages = new HashMap<>();
        specialMessages = new HashMap<>();
        trimTasks = new HashMap<>();
        // When the key cache evicts a chat key, that chat is scheduled to be cut down to its
        // single newest message after the usual delay, replacing any pending trim.
        expiryTimer = new ChatKeyCache(10, new ChatKeyCache.Listener2() {
            @Override
            public void onEvicted(IMChatKey key) {
                scheduleTrimDefault(key, 1);
            }
        });
    }

    void notifyChatItem(Conversation chatItem) {
        if (listener != null) {
            listener.updateSession(chatItem);
        }
    }

    /**
     * Schedules a delayed trim that replaces any trim already pending for the chat.
     */
    void scheduleTrimDefault(IMChatKey chatKey, int trimToCount) {
        scheduleTrim(chatKey, trimToCount, true, false);
    }

    /**
     * With replaceExisting false, an existing pending trim is kept and the request is dropped.
     * With runImmediately true, the trim runs on the calling thread instead of after 8000 ms.
     */
    void scheduleTrim(IMChatKey chatKey, int trimToCount, boolean replaceExisting, boolean runImmediately) {
        ThreadGuard.assertImThread();
        if (chatKey == null || chatKey.getChatId() == 0) {
            return;
        }
        TrimTask existTask = trimTasks.get(chatKey);
        if (existTask == null || replaceExisting) {
            // Cancelling first also takes the old runnable off the IM thread queue, not just out
            // of the map, so two trims never run for one chat.
            cancelTrimTask(chatKey);
            TrimTask tt = new TrimTask(chatKey, trimToCount);
            trimTasks.put(chatKey, tt);
            if (runImmediately) {
                // TrimTask.run removes the entry that was just put, so after an immediate run
                // trimTasks holds nothing for this chat.
                tt.run();
            } else {
                ThreadGuard.postDelayedOnImThread(tt, 8000L);
            }
        }
    }

    /**
     * Removes the chat's pending trim from the map and cancels it on the IM thread. It does
     * nothing for a null key, a zero chat id or a chat with no pending trim.
     */
    void cancelTrimTask(IMChatKey chatKey) {
        ThreadGuard.assertImThread();
        new StringBuilder("ChatCache#cancelTrimTask, chatKey=").append(chatKey);
        if (chatKey == null || chatKey.getChatId() == 0) {
            return;
        }
        TrimTask task = trimTasks.get(chatKey);
        if (task != null) {
            trimTasks.remove(chatKey);
            ThreadGuard.cancelOnImThread(task);
        }
    }

    /**
     * Inserts a saved message (id above 0, nonzero chatId) into its chat's list, or merges it into
     * an equal cached one. Returns true only when the message was newly inserted.
     */
    boolean addMessage(BigoMessage message) {
        ThreadGuard.assertImThread();
        if (message == null) {
            TraceLog.e("imsdk-message", "ChatCache#addMessage, message is null.");
            return false;
        }
        if (message.id <= 0) {
            TraceLog.e("imsdk-message", "ChatCache#addMessage, message need insert to database.");
            return false;
        }
        IMChatKey chatKey = new IMChatKey(message.chatId, message.chatType);
        if (chatKey.getChatId() == 0) {
            TraceLog.e("imsdk-message", "ChatCache#addMessage, chatId is 0.");
            return false;
        }
        LinkedList<BigoMessage> messageList = chatMessages.get(chatKey);
        if (messageList == null) {
            messageList = new LinkedList<>();
            chatMessages.put(chatKey, messageList);
        }
        // One pass both finds an equal cached message and counts the messages with a strictly
        // earlier time, which gives the insert position. For example, with times [10, 20, 30] a
        // new message at 20 gets index 1, so it lands before the existing 20.
        int index = 0;
        BigoMessage sameMessage = null;
        boolean sort = false;
        long oldTime = 0;
        for (BigoMessage current : messageList) {
            if (message.equals(current)) {
                sameMessage = current;
                // If the merged copy carries a new time, the list may be out of order. The old
                // time is kept so sortAndRefreshChats can tell whether the last message changed.
                if (message.time != current.time) {
                    sort = true;
                    oldTime = current.time;
                }
                // The cached instance stays in the list and takes the incoming data through
                // copyFrom. The new object itself is not stored.
                current.copyFrom(message);
            }
            if (message.time > current.time) {
                index++;
            }
        }
        // The chat item is refreshed only when it is cached. A change is notified only when the
        // new message became the last one, so inserting older history does not signal the chat.
        if (sameMessage == null) {
            messageList.add(index, message);
            Conversation updateChatItem = chatItems.getItem(chatKey);
            if (updateChatItem != null) {
                BigoMessage currentLastMsg = messageList.getLast();
                updateChatItem.previousMessage = messageList.getFirst();
                updateChatItem.latestMessage = currentLastMsg;
                updateChatItem.flags = messageList.size();
                if (message.equals(currentLastMsg)) {
                    chatItems.notifyKeyChanged(chatKey, -1);
                }
            }
        } else if (sort) {
            Map<IMChatKey, LinkedList<BigoMessage>> map = new HashMap<>();
            LongSparseArray<Long> oldTimeMap = new LongSparseArray<>();
            map.put(chatKey, messageList);
            oldTimeMap.put(sameMessage.id, oldTime);
            sortAndRefreshChats(map, oldTimeMap);
        }
        return sameMessage == null;
    }

    /**
     * For each chat, sorts its list by time and refreshes its item from the new ends and size. It
     * notifies when the last message is a different one, or when it is the same message but its
     * time differs from the time recorded in oldTimeMap, which is keyed by message id.
     * Collections.sort is stable, so messages with equal times keep their order.
     */
    void sortAndRefreshChats(Map<IMChatKey, LinkedList<BigoMessage>> map, LongSparseArray<Long> oldTimeMap) {
        ThreadGuard.assertImThread();
        if (map == null || map.size() <= 0) {
            return;
        }
        for (Map.Entry<IMChatKey, LinkedList<BigoMessage>> entry : map.entrySet()) {
            LinkedList<BigoMessage> messageList = entry.getValue();
            IMChatKey chatKey = entry.getKey();
            if (chatKey == null || chatKey.getChatId() == 0 || CollectionUtils.isEmpty(messageList)) {
                continue;
            }
            // Captured before sorting so it can be compared with the last message after sorting,
            // using BigoMessage.equals.
            BigoMessage oldLastMsg = messageList.getLast();
            Collections.sort(messageList, new Comparator<BigoMessage>() {
                @Override
                public int compare(BigoMessage object1, BigoMessage object2) {
                    if (object1.time == object2.time) {
                        return 0;
                    }
                    return object1.time > object2.time ? 1 : -1;
                }
            });
            BigoMessage newLastMsg = messageList.getLast();
            Conversation updateChat = chatItems.getItem(chatKey);
            if (updateChat != null) {
                updateChat.previousMessage = messageList.getFirst();
                updateChat.latestMessage = newLastMsg;
                updateChat.flags = messageList.size();
                // 最后一条消息被修改
                if (!oldLastMsg.equals(newLastMsg)) {
                    chatItems.notifyKeyChanged(chatKey, -1);
                } else {
                    // For example, if message 5 stays last but its time moved from 100 to 120, the
                    // stored 100 differs from 120 and the chat is notified. The Long is unboxed
                    // for this comparison.
                    Long messageNewTime = oldTimeMap.get(newLastMsg.id, null);
                    // 最后一条消息被修改（只是修改，还没做到顺序变更）
                    if (messageNewTime != null && messageNewTime != newLastMsg.time) {
                        chatItems.notifyKeyChanged(chatKey, -1);
                    }
                }
            }
        }
    }

    /**
     * Cancels an initTask that is still queued before posting a new one, so quick uid changes lead
     * to one rebuild for the latest uid.
     */
    void postInitTask() {
        ThreadGuard.assertImThread();
        ThreadGuard.cancelOnImThread(initTask);
        ThreadGuard.postOnImThread(initTask);
    }

    public final long getCurrentUid() {
        new StringBuilder("ChatCache#getCurrentUid, current uid:").append(currentUid);
        return currentUid;
    }

    /**
     * Ignores uid 0 and the current uid. It does not assert the thread itself, but postInitTask
     * does, so it must be called on the IM thread.
     */
    public final void setCurrentUid(long uid) {
        TraceLog.i("imsdk-message", "ChatCache#setCurrentUid new, uid:" + uid + ", current uid:" + currentUid);
        if (currentUid != uid && uid != 0) {
            currentUid = uid;
            postInitTask();
        }
    }

    /**
     * Walks messages from last to first through addMessage and keeps only the new ones, then
     * reverses them back to input order. For example, [a, b, c] are added as c, b, a and reported
     * as a, b, c. With update true, listeners get the whole cached list. Otherwise they get only
     * the new messages as loaded history.
     */
    public final void updateChatMessages(IMChatKey chatKey, List<BigoMessage> messages, boolean update) {
        ThreadGuard.assertImThread();
        List<BigoMessage> list = new ArrayList<>();
        if (messages != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                BigoMessage message = messages.get(i);
                if (addMessage(message)) {
                    list.add(message);
                }
            }
        }
        // 这里将list反转
        int size = list.size();
        if (size > 0) {
            // Swaps pairs from both ends toward the middle. Size 4 gives half 1 and swaps (0,3)
            // and (1,2). Size 3 swaps (0,2) and then swaps index 1 with itself.
            int half = (size - 1) / 2;
            for (int i = 0; i <= half; i++) {
                BigoMessage temp = list.get(size - 1 - i);
                list.set(size - 1 - i, list.get(i));
                list.set(i, temp);
            }
        }
        if (update) {
            List<BigoMessage> all = getChatMessages(chatKey, BigoMessage.DEFAULT_CREATOR);
            MessageListenerDispatcher.getInstance().onChatMessagesChanged(chatKey, all);
        } else {
            MessageListenerDispatcher.getInstance().onChatHistoryLoaded(chatKey, list);
        }
        // The chat is marked as used on each call. A trim to the configured cache size is
        // scheduled unless the key cache reports the chat as constant.
        expiryTimer.markUsed(chatKey);
        if (!expiryTimer.isConstant(chatKey)) {
            scheduleTrimDefault(chatKey, ContextFacade.getCacheMessageCount());
        }
    }

    /**
     * Checks the same things as addMessage, then makes sure a chat item exists: first from the
     * cache, then from a database query, then by creating it. It returns true even when the
     * message was already cached, and reports it as sent or read depending on sent.
     */
    public final boolean addSavedMessage(BigoMessage message, boolean sent) {
        ThreadGuard.assertImThread();
        if (message == null) {
            TraceLog.e("imsdk-message", "ChatCache#addSavedMessage, message is null.");
            return false;
        }
        if (message.id <= 0) {
            TraceLog.e("imsdk-message", "ChatCache#addSavedMessage, message need insert to database.");
            return false;
        }
        if (message.chatId == 0) {
            TraceLog.e("imsdk-message", "ChatCache#addSavedMessage, chatId is 0.");
            return false;
        }
        addMessage(message);
        IMChatKey chatKey = new IMChatKey(message.chatId, message.chatType);
        Conversation chatItem = chatItems.getItem(chatKey);
        if (chatItem == null) {
            ThreadGuard.assertMainProcess();
            chatItem = DatabaseUtils.queryChatItem(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), chatKey);
            if (chatItem == null) {
                ThreadGuard.assertMainProcess();
                chatItem = DatabaseUtils.createChatItem(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), chatKey.getChatId(), chatKey.getChatType());
            }
            if (chatItem == null) {
                TraceLog.e("imsdk-message", "ChatCache#addSavedMessage, chatItem is null.");
                return false;
            }
            // The list is already filled by the addMessage call above. A newly fetched item takes
            // its ends, size and pending special message from the cache before it is published.
            LinkedList<BigoMessage> chatLastMessages = chatMessages.get(chatKey);
            if (!CollectionUtils.isEmpty(chatLastMessages)) {
                chatItem.previousMessage = chatLastMessages.getFirst();
                chatItem.latestMessage = chatLastMessages.getLast();
                chatItem.pendingMessage = specialMessages.get(chatKey);
                chatItem.flags = chatLastMessages.size();
            }
            chatItems.putItem(chatKey, chatItem);
            notifyChatItem(chatItem);
        }
        List<BigoMessage> list = new ArrayList<>();
        list.add(message);
        if (sent) {
            MessageListenerDispatcher.getInstance().onMessagesSent(list);
        } else {
            MessageListenerDispatcher.getInstance().onMessagesRead(list);
        }
        expiryTimer.markUsed(chatKey);
        if (!expiryTimer.isConstant(chatKey)) {
            scheduleTrimDefault(chatKey, ContextFacade.getCacheMessageCount());
        }
        return true;
    }

    /**
     * With all true, the entrance counter and every item are zeroed directly, and the reported
     * list stays empty. Otherwise only keys found in chatItems are zeroed, through setUnreadCount,
     * and reported. It returns false only when all is false and no keys are given.
     */
    public final boolean clearChatUnread(boolean all, List<IMChatKey> chatKeys) {
        ThreadGuard.assertImThread();
        List<IMChatKey> list = new ArrayList<>();
        if (all) {
            chatItems.chatEntrance.unreadCount = 0;
            chatItems.forEachItem(new LongSparseChatItemArray.Function<Conversation>() {

                @Override
                public void apply(Conversation item) {
                    if (item.unreadCount != 0) {
                        item.unreadCount = 0;
                    }
                }
            });
        } else {
            if (chatKeys == null || chatKeys.isEmpty()) {
                TraceLog.e("imsdk-message", "ChatCache#clearChatUnread chats is null or empty.");
                return false;
            }
            for (IMChatKey chatKey : chatKeys) {
                Conversation chatItem = chatItems.getItem(chatKey);
                if (chatItem != null) {
                    list.add(chatKey);
                    chatItems.setUnreadCount(chatItem, 0);
                }
            }
        }
        MessageListenerDispatcher.getInstance().onChatsCleared(all, list);

        return true;
    }

    /**
     * Searches only the cached messages. The first message with this id and a different status is
     * updated. Status 7 is reported as a deletion, and any other status as a received message. It
     * returns false when the message is not cached or its status did not change.
     */
    public final boolean updateMessageStatus(IMChatKey chatKey, long msgId, byte status) {
        ThreadGuard.assertImThread();
        if (chatKey == null || chatKey.getChatId() == 0) {
            TraceLog.e("imsdk-message", "ChatCache#updateMessageStatus chatId is 0.");
            return false;
        }
        if (msgId <= 0) {
            TraceLog.e("imsdk-message", "ChatCache#updateMessageStatus msgId is " + msgId);
            return false;
        }
        new StringBuilder("ChatCache#updateMessageStatus chatKey=").append(chatKey).append(", msgId=").append(msgId)
                .append(", status=").append(status);
        LinkedList<BigoMessage> chatLastMessages = chatMessages.get(chatKey);
        if (chatLastMessages != null && !chatLastMessages.isEmpty()) {
            for (BigoMessage item : chatLastMessages) {
                if (item.id == msgId && item.status != status) {
                    item.status = status;

                    if (status == 7) {
                        MessageListenerDispatcher.getInstance().onMessageDeleted(item);
                    } else {
                        List<BigoMessage> notifyTmp = new ArrayList<>();
                        notifyTmp.add(item);
                        MessageListenerDispatcher.getInstance().onMessagesReceived(notifyTmp);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops the cached messages and special message for each chat, and resets its item while
     * keeping it in chatItems. A change is notified only when there were cached messages.
     * Listeners get only the keys that had a cached list, and the return value is true exactly
     * when there was at least one.
     */
    public final boolean deleteMessageByChats(List<IMChatKey> chats) {
        ThreadGuard.assertImThread();
        if (chats == null || chats.isEmpty()) {
            TraceLog.e("imsdk-message", "ChatCache#deleteMessageByChats chatIds is null or empty.");
            return false;
        }
        List<IMChatKey> list = new ArrayList<>();
        boolean isEmpty;
        for (IMChatKey chatKey : chats) {
            LinkedList<BigoMessage> chatLastMessages = chatMessages.get(chatKey);
            if (chatLastMessages != null) {
                chatMessages.remove(chatKey);
                list.add(chatKey);
                isEmpty = chatLastMessages.isEmpty();
            } else {
                isEmpty = true;
            }
            specialMessages.remove(chatKey);

            Conversation updateChatItem = chatItems.getItem(chatKey);
            if (updateChatItem != null) {
                chatItems.setUnreadCount(updateChatItem, 0);
                updateChatItem.previousMessage = null;
                updateChatItem.latestMessage = null;
                updateChatItem.pendingMessage = null;
                updateChatItem.flags = 0;
                if (!isEmpty) {
                    chatItems.notifyKeyChanged(chatKey, -1);
                }
            }
        }
        if (!list.isEmpty()) {
            MessageListenerDispatcher.getInstance().onChatsDeleted(list);
            return true;
        }
        return false;
    }

    /**
     * Removes each chat from all three caches. Only keys that chatItems actually removed are
     * reported, through onChatsUnreadChanged, and the method returns true when there is at least
     * one.
     */
    public final boolean deleteChats(List<IMChatKey> chatKeys) {
        ThreadGuard.assertImThread();
        if (chatKeys == null || chatKeys.isEmpty()) {
            TraceLog.e("imsdk-message", "ChatCache#deleteChats chatKeys is null or empty.");
            return false;
        }
        List<IMChatKey> deleteKeys = new ArrayList<>();
        for (IMChatKey chatKey : chatKeys) {
            chatMessages.remove(chatKey);
            specialMessages.remove(chatKey);

            if (chatItems.removeItem(chatKey)) {
                deleteKeys.add(chatKey);
            }
        }
        if (!deleteKeys.isEmpty()) {
            MessageListenerDispatcher.getInstance().onChatsUnreadChanged(false, deleteKeys);
            return true;
        }
        return false;
    }

    /**
     * Returns a new list converted by creator, in cached time order. It is empty when the chat has
     * no cached messages and null only when creator is null.
     */
    public final <T extends BigoMessage> List<T> getChatMessages(IMChatKey key, BigoMessage.MessageTransform<T> creator) {
        ThreadGuard.assertImThread();
        new StringBuilder("ChatCache#getChatMessages ").append(key);
        if (creator == null) {
            TraceLog.e("imsdk-message", "ChatCache#getChatMessages error, creator is null.");
            return null;
        }
        List<T> messages = new ArrayList<>();
        LinkedList<BigoMessage> list = chatMessages.get(key);
        if (list != null) {
            for (BigoMessage message : list) {
                messages.add(creator.transform(message));
            }
        }
        return messages;
    }

    public final List<Conversation> getChatItems(int showLevel) {
        ThreadGuard.assertImThread();
        // Only show levels from -1 to 9 are accepted. Any other value is logged and gives null.
        if (showLevel < -1 || showLevel > 9) {
            TraceLog.e("imsdk-message", "ChatCache#getChatItem, showLevel=" + showLevel + ".");
            return null;
        }
        return chatItems.getItems(showLevel);
    }

    public final Conversation getChatItem(IMChatKey chatKey) {
        ThreadGuard.assertImThread();
        new StringBuilder("ChatCache#getChatItem, chatKey=").append(chatKey);
        if (chatKey == null || chatKey.getChatId() == 0) {
            TraceLog.e("imsdk-message", "ChatCache#getChatItem, chatId is 0.");
            return null;
        }
        return this.chatItems.getItem(chatKey);
    }

    /**
     * Removes the chat's list and puts it back under the same key, then asks chatItems to move the
     * key to its end.
     */
    void touchChat(IMChatKey value) {
        chatMessages.put(value, chatMessages.remove(value));
        chatItems.moveToEnd(value);
    }

    /**
     * Keeps only the keepCount newest messages of a chat. For example, 25 messages with keepCount
     * 20 give from = 5, so indices 5 to 24 are kept. The kept messages are copied into a new list
     * instead of storing the subList view, and the chat item's ends and size are refreshed to
     * match.
     */
    final class TrimTask implements Runnable {

        private final IMChatKey chatKey;
        private final int keepCount;

        public TrimTask(IMChatKey chatKey, int keepCount) {
            this.chatKey = chatKey;
            this.keepCount = keepCount;
        }

        @Override
        public void run() {
            ThreadGuard.assertImThread();
            // Removed first, so a scheduleTrim call after this run finds no pending task for the
            // chat.
            trimTasks.remove(chatKey);

            LinkedList<BigoMessage> messages = chatMessages.get(chatKey);
            if (messages == null || messages.size() <= keepCount) {
                return;
            }
            int from = messages.size() - keepCount;

            LinkedList<BigoMessage> tmp = new LinkedList<>();
            tmp.addAll(messages.subList(from, messages.size()));
            chatMessages.put(chatKey, tmp);

            Conversation chatItem = chatItems.getItem(chatKey);
            if (chatItem != null) {
                chatItem.latestMessage = tmp.getLast();
                chatItem.previousMessage = tmp.getFirst();
                chatItem.flags = tmp.size();
            }
        }
    }
}
