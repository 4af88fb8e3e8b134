/*
 * Resends one pending message on a fixed timer and tells a listener when the retries run out.
 * scheduleRetry loads a list of delays and posts retryTask to the shared timer handler. Each run
 * calls onRetry with isFinished false and reposts itself with the next delay until the list is
 * empty; the next run then calls onRetry with true once. cancelRetry empties the list and removes
 * any posted run.
 */
package sg.bigo.opensdk.rtm.call;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.util.HandlerThreads;

public final class RetryScheduler {
    /**
     * Delays in milliseconds still to be used, consumed from the front.
     */
    List<Integer> retryDelays;
    ProtoMessage pendingMessage;
    final RetryListener listener;

    /**
     * Each post is preceded by removeCallbacks, so at most one run of this task is queued at a
     * time.
     */
    Runnable retryTask;

    public RetryScheduler(RetryListener listener) {
        AppMethodBeat.i(28407);
        retryDelays = new ArrayList<Integer>();
        retryTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(28406);
                // An empty list means the retries are used up, so the task reports finished and
                // does not repost.
                if (retryDelays.size() <= 0) {
                    listener.onRetry(pendingMessage, true);
                    AppMethodBeat.o(28406);
                    return;
                }
                // The resend happens first, and only then is the next delay taken.
                listener.onRetry(pendingMessage, false);
                Integer remove = retryDelays.remove(0);
                HandlerThreads.getTimerHandler().removeCallbacks(retryTask);
                HandlerThreads.getTimerHandler().postDelayed(retryTask, remove);
                AppMethodBeat.o(28406);
            }
        };
        this.listener = listener;
        AppMethodBeat.o(28407);
    }

    /**
     * A null message changes nothing. Any other call replaces the pending message and clears the
     * delays, so only one message is retried at a time.
     */
    public final void scheduleRetry(ProtoMessage message) {
        AppMethodBeat.i(28408);
        if (message == null) {
            AppMethodBeat.o(28408);
            return;
        }
        pendingMessage = message;
        retryDelays.clear();
        // Only these three uris get retries, each with 15 delays of 2000 ms. Any other uri returns
        // with the list empty and no new post, though pendingMessage has already been replaced.
        if (message.uri() == 13000) {
            for (int i = 0; i <= 14; i++) {
                retryDelays.add(Integer.valueOf(2000));
            }
        } else if (message.uri() == 13512) {
            for (int i = 0; i <= 14; i++) {
                retryDelays.add(Integer.valueOf(2000));
            }
        } else if (message.uri() == 14024) {
            for (int i = 0; i <= 14; i++) {
                retryDelays.add(Integer.valueOf(2000));
            }
        } else {
            AppMethodBeat.o(28408);
            return;
        }
        // The first delay is used here, leaving 14. The runs at 2 s through 28 s each resend,
        // giving 14 resends, and the run at 30 s finds the list empty and reports finished.
        Integer remove = retryDelays.remove(0);
        HandlerThreads.getTimerHandler().removeCallbacks(retryTask);
        HandlerThreads.getTimerHandler().postDelayed(retryTask, remove.intValue());
        AppMethodBeat.o(28408);
    }

    /**
     * Stops further runs; the pending message is kept but is not resent until scheduleRetry is
     * called again.
     */
    public final void cancelRetry() {
        AppMethodBeat.i(28409);
        retryDelays.clear();
        HandlerThreads.getTimerHandler().removeCallbacks(retryTask);
        AppMethodBeat.o(28409);
    }

    public interface RetryListener {
        /**
         * minMessage is the last message given to scheduleRetry.
         */
        void onRetry(ProtoMessage minMessage, boolean isFinished);
    }
}
