/*
 * Supplies the timeline with the messages of the chat currently open in the message SDK.
 */
package sg.bigo.cupid.featureim.timeline.messages;

import java.util.List;

import sg.bigo.cupid.featureim.timeline.presenter.TimelinePresenter;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * Loads the messages of the current chat.
 */
public final class ChatMessageSource implements TimelineDataSource {

    private TimelinePresenter presenter;

    public ChatMessageSource(TimelinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<BigoMessage> getMessages() {
        // The current chat is read each time getMessages runs, so every call reflects whichever
        // chat is current at that moment. Its chatId and chatType form the key, and
        // DEFAULT_CREATOR is passed as the creator.
        return BigoMessageSdk.getChatMessagesWith(
                new IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId, BigoMessageSdkCompat.getCurrentChat().chatType),
                BigoMessage.DEFAULT_CREATOR);
    }
}
