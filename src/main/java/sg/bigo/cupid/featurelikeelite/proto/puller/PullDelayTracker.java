/*
 * Computes a back-off delay for the next pull from how many items the last load returned, and logs
 * each decision through a US-locale formatter.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

import sg.bigo.log.Log;

public final class PullDelayTracker {
    long lastPullTime;
    long delay;

    public final void markLoadSuccess(int itemCount) {
        AppMethodBeat.i(45720);
        // Fewer loaded items mean a longer wait before the next pull
        if (itemCount >= 15) {
            this.delay = 0L;
        } else if (itemCount >= 10) {
            this.delay = 200L;
        } else if (itemCount > 0) {
            this.delay = 500L;
        } else if (this.delay == 1000L) {
            this.delay = Long.MAX_VALUE;
        } else {
            this.delay = 1000L;
        }
        PullDelayTracker.log("markLoadSuc:size(%s),delay(%s)", itemCount, this.delay);
        AppMethodBeat.o(45720);
    }

    static void log(String format, Object ... args) {
        AppMethodBeat.i(45721);
        Log.i("VideoPullSlower", String.format(Locale.US, format, args));
        AppMethodBeat.o(45721);
    }
}
