/*
 * Fetches the current chat's messages from the message SDK and passes them, with the chat id read
 * at fetch time, to the presenter's first-page handler. FirstPageLoader creates this task and
 * queues it with ThreadGuard.runOnImThread. compute records fetchedChatId, and deliver then reads
 * it.
 */
package sg.bigo.cupid.featureim.timeline.presenter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.cupid.serviceimapi.bean.MainThreadTask;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

final class FirstPageLoadTask extends MainThreadTask<List<BigoMessage>> {
  final FirstPageLoader loader;
  private volatile long fetchedChatId;

  FirstPageLoadTask(FirstPageLoader loader) {
    this.loader = loader;
  }

  @Override public List<BigoMessage> compute() {
    AppMethodBeat.i(40765);
    // The current chat is read twice here. fetchedChatId is assigned inside the argument list, so
    // deliver reports the id this fetch used even if the current chat changes before delivery.
    List<BigoMessage> messages = BigoMessageSdk.getChatMessagesWith(
        new IMChatKey(fetchedChatId = BigoMessageSdkCompat.getCurrentChat().chatId,
            BigoMessageSdkCompat.getCurrentChat().chatType),
        BigoMessage.DEFAULT_CREATOR);
    AppMethodBeat.o(40765);
    return messages;
  }

  @Override public void deliver(List<BigoMessage> message) {
    AppMethodBeat.i(40764);
    // The chat id is the one read at fetch time. It is passed to the presenter's
    // current-chat check.
    loader.presenter.onFirstPageHistoryLoaded(
        fetchedChatId,
        message);
    AppMethodBeat.o(40764);
  }
}
