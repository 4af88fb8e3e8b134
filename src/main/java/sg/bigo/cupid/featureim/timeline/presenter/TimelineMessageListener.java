/*
 * Turns message SDK callbacks into calls on a TimelinePresenter, which filters them by the current
 * chat. Several SDK events share one presenter entry point. Received, recalled and expired
 * messages all go to onMessageChanged, and deleted chats and unread changes go to
 * onChatKeysChanged. Updates and deletions of single messages are ignored. TimelinePresenterImp
 * creates and registers an instance in openChat and removes it when its lifecycle is destroyed.
 */
package sg.bigo.cupid.featureim.timeline.presenter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.log.Log;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.MessageListenerAdapter;
import sg.bigo.sdk.message.datatype.BigoMessage;

public final class TimelineMessageListener extends MessageListenerAdapter {
  private final TimelinePresenter presenter;

  public TimelineMessageListener(TimelinePresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * A change to a chat's message list is routed to the first-page handler. That handler re-reads
   * the whole list from the data source and shows it.
   */
  @Override
  public final void onChatMessagesChanged(IMChatKey chatKey, List<BigoMessage> messages) {
    AppMethodBeat.i(40749);
    presenter.onFirstPageHistoryLoaded(chatKey.getChatId(), messages);
    AppMethodBeat.o(40749);
  }

  /**
   * Earlier history pages go to the prepend path. An empty list there stops paging and disables
   * refresh.
   */
  @Override
  public final void onChatHistoryLoaded(IMChatKey chatKey, List<BigoMessage> messages) {
    AppMethodBeat.i(40750);
    presenter.onPrePageHistoryLoaded(chatKey.getChatId(), messages);
    AppMethodBeat.o(40750);
  }

  @Override
  public final void onMessagesSent(List<BigoMessage> messages) {
    AppMethodBeat.i(40751);
    presenter.onSendMessages(messages);
    AppMethodBeat.o(40751);
  }

  /**
   * Failed sends take the same path as status changes. For each current-chat message, the
   * presenter reports a status-based event and then refreshes the list.
   */
  @Override
  public final void onMessagesFailed(List<BigoMessage> messages) {
    AppMethodBeat.i(40752);
    presenter.onSendMessageChanged(messages);
    AppMethodBeat.o(40752);
  }

  @Override
  public final void onMessageUpdated(BigoMessage msg) {
  }

  @Override
  public final void onMessageDeleted(BigoMessage msg) {

  }

  /**
   * The map holds messages keyed by chat. The presenter reads only the current chat's entry.
   */
  @Override
  public final void onHistoryLoaded(Map<IMChatKey, List<BigoMessage>> map) {
    AppMethodBeat.i(40753);
    Log.i("TimelineMessageListener", "TimelineMessageListener onReceiveNewMessages()");
    presenter.onNewMessagesReceived(map);
    AppMethodBeat.o(40753);
  }

  @Override
  public final void onMessagesRead(List<BigoMessage> messages) {
    AppMethodBeat.i(40754);
    if (CollectionUtils.isEmpty(messages)) {
      AppMethodBeat.o(40754);
      return;
    }
    // The whole list is keyed by the first message's chat. If that is not the current chat, the
    // presenter finds no entry and returns without touching the view.
    Map<IMChatKey, List<BigoMessage>> map = new HashMap<>();
    map.put(new IMChatKey(messages.get(0).chatId, messages.get(0).chatType), messages);

    presenter.onNewMessagesReceived(map);
    AppMethodBeat.o(40754);
  }

  @Override
  public final void onMessagesReceived(List<BigoMessage> messages) {
    AppMethodBeat.i(40755);
    presenter.onMessageChanged(messages);
    AppMethodBeat.o(40755);
  }

  @Override
  public final void onMessagesRecalled(List<BigoMessage> messages) {
    AppMethodBeat.i(40756);
    presenter.onMessageChanged(messages);
    AppMethodBeat.o(40756);
  }

  @Override
  public final void onMessagesExpired(List<BigoMessage> messages) {
    AppMethodBeat.i(40757);
    presenter.onMessageChanged(messages);
    AppMethodBeat.o(40757);
  }

  @Override
  public final void onChatsDeleted(List<IMChatKey> chatKeys) {
    AppMethodBeat.i(40758);
    presenter.onChatKeysChanged(chatKeys);
    AppMethodBeat.o(40758);
  }

  @Override
  public final void onChatsUnreadChanged(boolean hasUnread, List<IMChatKey> changedKeys) {
    AppMethodBeat.i(40759);

    presenter.onChatKeysChanged(changedKeys);
    AppMethodBeat.o(40759);
  }

  private static int defaultIndex = -1;

  /**
   * When the SDK is ready, the current chat's key is reported as changed. This makes the presenter
   * re-read the messages and update the view.
   */
  @Override
  public final void onReady() {
    AppMethodBeat.i(40760);
    List<IMChatKey> load = new ArrayList<>();
    load.add(
        new IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId, BigoMessageSdkCompat.getCurrentChat().chatType));
    presenter.onChatKeysChanged(load);
    AppMethodBeat.o(40760);
  }
}
