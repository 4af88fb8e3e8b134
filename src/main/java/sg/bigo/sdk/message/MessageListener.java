/*
 * Callbacks that BigoMessageSdk.addListener registers with the dispatcher. They cover chat-level
 * changes (extra data, unread counts, clears, deletes, history) and message-level events
 * (received, sent, read, failed, recalled, expired, updated, deleted), plus onReady and onSync.
 */
package sg.bigo.sdk.message;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Implement every method, or extend MessageListenerAdapter to override only the callbacks you
 * need.
 */
public interface MessageListener {
    void onChatExtraChanged(IMChatKey chatKey, String extraKey, String data);

    void onChatHistoryLoaded(IMChatKey chatKey, List<BigoMessage> list);

    void onChatMessagesChanged(IMChatKey chatKey, List<BigoMessage> list);

    void onChatUnreadChanged(IMChatKey chatKey, int unread);

    void onChatsCleared(boolean all, List<IMChatKey> list);

    void onChatsDeleted(List<IMChatKey> list);

    void onChatsUnreadChanged(boolean zero, List<IMChatKey> list);

    void onHistoryLoaded(Map<IMChatKey, List<BigoMessage>> map);

    void onLastMessagesChanged(Map<IMChatKey, BigoMessage> map);

    void onMessageDeleted(BigoMessage message);

    void onMessageUpdated(BigoMessage message);

    void onMessagesExpired(List<BigoMessage> list);

    void onMessagesFailed(List<BigoMessage> list);

    void onMessagesReceived(List<BigoMessage> list);

    void onMessagesRecalled(List<BigoMessage> list);

    void onMessagesRead(List<BigoMessage> list);

    void onMessagesSent(List<BigoMessage> list);

    void onReady();

    void onSync();
}
