package sg.bigo.sdk.message.cache;

import android.content.ContentValues;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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

public final class AddReceiveMessagesTask implements Runnable {
    final ChatManager manager;
    final Map messagesByKey;

    public AddReceiveMessagesTask(ChatManager chatManager, Map map) {
        this.manager = chatManager;
        this.messagesByKey = map;
    }

    /**
     * Adds received messages, grouped by chat key, to the cache. It creates missing chat items,
     * raises unread counts, writes chat row changes in one bulk update, and sends at most one
     * listener notification.
     */
    public final void run() {
        AppMethodBeat.i(15926);
        ChatCache chatCache = this.manager.cache;
        Map<IMChatKey, List<BigoMessage>> map = this.messagesByKey;
        ThreadGuard.assertImThread();
        if (map == null || map.size() <= 0) {
            TraceLog.e("imsdk-message", "ChatCache#addReceiveMessages chatMsgs is null or empty.");
            AppMethodBeat.o(15926);
            return;
        }
        TraceLog.i("imsdk-message", "ChatCache#addReceiveMessages size:" + (map == null ? 0 : map.size()));
        Map<IMChatKey, List<BigoMessage>> addedMessages = new HashMap<>();
        Map<IMChatKey, BigoMessage> specialByKey = new HashMap<>();
        for (Map.Entry<IMChatKey, List<BigoMessage>> entry : map.entrySet()) {
            List<BigoMessage> list = entry.getValue();
            IMChatKey iMChatKey = entry.getKey();
            for (BigoMessage bigoMessage : list) {
                // Only messages that addMessage accepts count as added. Every message still goes
                // through the special-message check.
                if (chatCache.addMessage(bigoMessage)) {
                    List<BigoMessage> added = addedMessages.get(iMChatKey);
                    if (added == null) {
                        added = new ArrayList<>();
                        addedMessages.put(iMChatKey, added);
                    }
                    added.add(bigoMessage);
                }
                ThreadGuard.assertImThread();
                boolean special = false;
                // A special message is stored per chat only if all of these hold: it has a
                // database id, it is not from the current user, its chat id is non-zero, it has
                // the configured type, and it is newer than the stored one. An equal time does not
                // replace the stored message.
                if (ContextFacade.isSpecialMessageEnabled()) {
                    if (bigoMessage == null) {
                        TraceLog.e("imsdk-message", "ChatCache#addSpecialMessage, message is null.");
                    } else if (bigoMessage.id <= 0) {
                        TraceLog.e("imsdk-message", "ChatCache#addSpecialMessage, message need insert to database.");
                    } else if (bigoMessage.uid == BigoMessageSdkCompat.getCurrentUid()) {
                        TraceLog.e("imsdk-message", "ChatCache#addSpecialMessage, myself message.");
                    } else {
                        IMChatKey messageKey = new IMChatKey(bigoMessage.chatId, bigoMessage.chatType);
                        if (messageKey.getChatId() == 0) {
                            TraceLog.e("imsdk-message", "ChatCache#addSpecialMessage, chatId is 0.");
                        } else if (bigoMessage.msgType == ContextFacade.getSpecialMessageType()) {
                            BigoMessage previousSpecial = chatCache.specialMessages.get(messageKey);
                            if (previousSpecial == null || previousSpecial.time < bigoMessage.time) {
                                chatCache.specialMessages.put(messageKey, bigoMessage);
                                Conversation item = chatCache.chatItems.getItem(messageKey);
                                if (item != null) {
                                    item.pendingMessage = bigoMessage;
                                }
                                special = true;
                            }
                        }
                    }
                }
                if (special) {
                    // The result is keyed by the map's key, not by the message's own chat key.
                    specialByKey.put(iMChatKey, bigoMessage);
                }
            }
        }
        Set<IMChatKey> unreadChanged = new HashSet<>();
        Map<IMChatKey, ContentValues> chatUpdates = new HashMap<>();
        for (Map.Entry<IMChatKey, List<BigoMessage>> entry : addedMessages.entrySet()) {
            IMChatKey chatKey = entry.getKey();
            List<BigoMessage> messages = entry.getValue();
            if (!(messages == null || messages.isEmpty())) {
                Conversation item = chatCache.chatItems.getItem(chatKey);
                // For a chat missing from the cache, the item is loaded from the database, or else
                // created with the chat type of the last added message. If both fail, the chat
                // gets no unread, trim or bulk update, but its added messages still reach the
                // filter below.
                if (item == null) {
                    ThreadGuard.assertMainProcess();
                    item = DatabaseUtils.queryChatItem(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), chatKey);
                    if (item == null) {
                        BigoMessage lastMessage = messages.get(messages.size() - 1);
                        ThreadGuard.assertMainProcess();
                        item = DatabaseUtils.createChatItem(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), chatKey.getChatId(), lastMessage.chatType);
                    }
                    if (item == null) {
                        TraceLog.e("imsdk-message", "ChatCache#addReceiveMessages chatItem is null\uff0c chatKey=" + chatKey);
                        continue;
                    }
                    LinkedList<BigoMessage> cached = chatCache.chatMessages.get(chatKey);
                    // A newly cached item is filled from the cached messages: first, last, the
                    // special message, and flags set to the cached count.
                    if (!CollectionUtils.isEmpty(cached)) {
                        item.previousMessage = cached.getFirst();
                        item.latestMessage = cached.getLast();
                        item.pendingMessage = chatCache.specialMessages.get(chatKey);
                        item.flags = cached.size();
                    }
                    chatCache.chatItems.putItem(chatKey, item);
                    chatCache.notifyChatItem(item);
                }
                for (BigoMessage bigoMessage : messages) {
                    // The row's unread value is overwritten on each match, so it ends with the
                    // final count. Example: an item with 2 unread and 3 matching messages stores
                    // 5.
                    if (bigoMessage.status == (byte) 12 && bigoMessage.showUnread()) {
                        ContentValues contentValues = chatUpdates.get(chatKey);
                        if (contentValues == null) {
                            contentValues = new ContentValues();
                            contentValues.put("chatId", Long.valueOf(chatKey.getChatId()));
                            chatUpdates.put(chatKey, contentValues);
                        }
                        chatCache.chatItems.setUnreadCount(item, item.unreadCount + 1);
                        unreadChanged.add(chatKey);
                        contentValues.put("chatType", Byte.valueOf(item.chatType));
                        contentValues.put("unread", Integer.valueOf(item.unreadCount));
                    }
                    // A message with a different chat type changes the item's type. old_chat_type
                    // is put only when this branch creates the row values.
                    if (bigoMessage.chatType != item.chatType) {
                        int count = item.getCount();
                        ContentValues contentValues = chatUpdates.get(chatKey);
                        if (contentValues == null) {
                            contentValues = new ContentValues();
                            contentValues.put("chatId", Long.valueOf(chatKey.getChatId()));
                            contentValues.put("old_chat_type", Byte.valueOf(chatKey.getChatType()));
                            chatUpdates.put(chatKey, contentValues);
                        }
                        item.chatType = bigoMessage.chatType;
                        if (count != item.getCount()) {
                            chatCache.chatItems.notifyKeyChanged(chatKey, count);
                        }
                        chatCache.touchChat(new IMChatKey(item.chatId, item.chatType));
                        contentValues.put("chatType", Byte.valueOf(item.chatType));
                    }
                }
                // The chat is marked used. A non-constant chat is scheduled to be trimmed to one
                // page, and the last argument is true when more than 100 messages are cached.
                chatCache.expiryTimer.markUsed(chatKey);
                if (!chatCache.expiryTimer.isConstant(chatKey)) {
                    LinkedList<BigoMessage> cached = chatCache.chatMessages.get(chatKey);
                    chatCache.scheduleTrim(chatKey, ContextFacade.getPageSize(), false, cached != null && cached.size() > 100);
                }
            }
        }
        // The collected row values are copied into an array in map iteration order for one bulk
        // update.
        if (!chatUpdates.isEmpty()) {
            ContentValues[] contentValuesArr = new ContentValues[chatUpdates.size()];
            Iterator<ContentValues> it = chatUpdates.values().iterator();
            int i = 0;
            while (it.hasNext()) {
                contentValuesArr[i] = it.next();
                i++;
            }
            ThreadGuard.assertMainProcess();
            DatabaseUtils.bulkUpdateChats(ChatManager.getInstance(), BigoMessageSdkCompat.getCurrentUid(), contentValuesArr);
        }
        // Only one notification is sent. Filtered new messages come first, then unread changes,
        // then special-message changes. Unread changes are therefore not reported separately when
        // filtered messages exist.
        Map<IMChatKey, List<BigoMessage>> filter = ChainedMessageFilter.Holder.INSTANCE.filter(addedMessages);
        if (!filter.isEmpty()) {
            MessageListenerDispatcher.getInstance().onHistoryLoaded(filter);
        } else if (!unreadChanged.isEmpty()) {
            MessageListenerDispatcher.getInstance().onChatsCleared(false, new ArrayList(unreadChanged));
        } else if (!specialByKey.isEmpty()) {
            MessageListenerDispatcher.getInstance().onLastMessagesChanged(specialByKey);
        }
        AppMethodBeat.o(15926);
    }
}
