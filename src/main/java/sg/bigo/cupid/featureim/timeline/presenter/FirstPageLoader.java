/*
 * This Runnable is posted by the presenter after a chat opens. It starts a first-page fetch only
 * when the SDK is not already loading history for the current chat and the timeline list is still
 * empty.
 */
package sg.bigo.cupid.featureim.timeline.presenter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.featureim.timeline.view.TimelineFragment;
import sg.bigo.sdk.message.BigoMessageSdkCompat;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database2.ThreadGuard;

final class FirstPageLoader implements Runnable {

  final TimelinePresenterImp presenter;

  FirstPageLoader(TimelinePresenterImp presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    AppMethodBeat.i(40766);

    // Any of these skips the fetch: a history load already in progress, a null view, a view that
    // is not a TimelineFragment, or an adapter that already holds items.
    if (!BigoMessageSdkCompat.isLoadingHistory(
        new IMChatKey(BigoMessageSdkCompat.getCurrentChat().chatId,
            BigoMessageSdkCompat.getCurrentChat().chatType)) &&
        presenter.view != null &&
        presenter.view instanceof TimelineFragment &&
        ((TimelineFragment) presenter.view).adapter.getItemCount() <= 0) {
      ThreadGuard.runOnImThread(new FirstPageLoadTask(this));
    }
    AppMethodBeat.o(40766);
  }
}
