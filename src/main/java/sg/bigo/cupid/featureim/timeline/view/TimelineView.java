package sg.bigo.cupid.featureim.timeline.view;

import java.util.List;

import sg.bigo.core.mvp.view.MvpHost;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * The message list as the presenter drives it: each call hands the chat's whole list as the SDK
 * holds it, or a change to the list's state.
 */
public interface TimelineView extends MvpHost {

    void showMessages(List<BigoMessage> messages);

    void prependMessages(List<BigoMessage> messages);

    void appendMessages(List<BigoMessage> messages);

    void addNewMessages(List<BigoMessage> messages);

    void updateMessages(List<BigoMessage> messages);

    void notifyMessagesChanged(List<BigoMessage> messages);

    void disableRefresh();

    void stopRefreshing();

    void vibrate();
}
