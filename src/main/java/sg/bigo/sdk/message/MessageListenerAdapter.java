/*
 * Empty implementation of every MessageListener callback, so a subclass overrides only what it
 * uses. Four of them are final: onLastMessagesChanged, onSync, onChatExtraChanged and
 * onChatUnreadChanged. A subclass cannot handle those four, so a listener that needs them must
 * implement MessageListener directly.
 */
package sg.bigo.sdk.message;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;

public class MessageListenerAdapter implements MessageListener {
    /**
     * Final with an empty body, so last-message updates are always ignored for adapter subclasses.
     */
    public final void onLastMessagesChanged(Map<IMChatKey, BigoMessage> map) {
    }

    public final void onSync() {
    }

    public final void onChatExtraChanged(IMChatKey chatKey, String extraKey, String payload) {
    }

    public final void onChatUnreadChanged(IMChatKey chatKey, int unread) {
    }

    /**
     * The callbacks from here to the end are not final and may be overridden.
     */
    public void onChatMessagesChanged(IMChatKey chatKey, List<BigoMessage> list) {
    }

    public void onChatsCleared(boolean all, List<IMChatKey> list) {
    }

    public void onChatsDeleted(List<IMChatKey> list) {
    }

    public void onChatsUnreadChanged(boolean zero, List<IMChatKey> chatKeys) {
    }

    public void onChatHistoryLoaded(IMChatKey key, List<BigoMessage> list) {
    }

    public void onHistoryLoaded(Map<IMChatKey, List<BigoMessage>> map) {
    }

    public void onReady() {
    }

    public void onMessagesReceived(List<BigoMessage> list) {
    }

    public void onMessagesSent(List<BigoMessage> list) {
    }

    public void onMessagesRead(List<BigoMessage> list) {
    }

    public void onMessagesFailed(List<BigoMessage> list) {
    }

    public void onMessagesRecalled(List<BigoMessage> list) {
    }

    public void onMessagesExpired(List<BigoMessage> list) {
    }

    public void onMessageUpdated(BigoMessage message) {
    }

    public void onMessageDeleted(BigoMessage message) {
    }
}
