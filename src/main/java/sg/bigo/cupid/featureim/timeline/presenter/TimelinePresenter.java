/*
 * This is the contract between SDK message events and the timeline view. openChat starts a chat
 * session. The other callbacks receive message and chat events, which the implementation checks
 * against the current chat before refreshing the view; hasMoreMessages reports whether earlier
 * pages remain.
 */
package sg.bigo.cupid.featureim.timeline.presenter;

import java.util.List;
import java.util.Map;

import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public interface TimelinePresenter extends Presenter {
  void openChat(long chatId, byte chatType);

  void onFirstPageHistoryLoaded(long chatId, List<BigoMessage> messages);

  void onSendMessages(List<BigoMessage> messages);

  void onNewMessagesReceived(Map<IMChatKey, List<BigoMessage>> messages);

  void onSingleMessageUpdated(BigoMessage msg);

  boolean hasMoreMessages();

  void onPrePageHistoryLoaded(long chatId, List<BigoMessage> messages);

  void onSendMessageChanged(List<BigoMessage> messages);

  void onMessageChanged(List<BigoMessage> messages);

  void onChatKeysChanged(List<IMChatKey> imChatKeys);
}
