/*
 * Runs a self-rescheduling keep-alive on the message handler thread. Each run that finds the
 * connection up counts a tick, asks the reader to sync with the current mode, and posts itself
 * again after the delay. A run that finds the connection down resets the count and does not
 * repost, so the chain stops until scheduleNext is called again.
 */
package sg.bigo.sdk.message.service;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.listener.ServiceControl;
import sg.bigo.sdk.message.database2.HandlerThreads;

import java.util.concurrent.TimeUnit;

final class KeepAliveTask implements Runnable {
    public static final long SHORT_INTERVAL;
    public static final long LONG_INTERVAL;
    private boolean inBackground;
    int mode;
    private long delay;
    private MessageReader sender;
    ServiceControl connectivity;

    long tickCount = 0;

    static {
        AppMethodBeat.i(16399);
        // Eight and twelve minutes come to 480000 and 720000 ms.
        SHORT_INTERVAL = TimeUnit.MINUTES.toMillis(8L);
        LONG_INTERVAL = TimeUnit.MINUTES.toMillis(12L);
        AppMethodBeat.o(16399);
    }

    public KeepAliveTask(MessageReader sender, ServiceControl connectivity) {
        this.sender = sender;
        // delay is assigned only here, so every repost waits LONG_INTERVAL, which is 720000 ms.
        this.delay = LONG_INTERVAL;
        this.mode = 5;
        this.inBackground = false;
        this.connectivity = connectivity;
    }

    void scheduleNext() {
        AppMethodBeat.i(16397);

        // mode 4 while in background, 5 otherwise
        if (inBackground) {
            // The mode is recomputed before each post, so the next run passes the value matching
            // inBackground at scheduling time.
            mode = 4;
        } else {
            mode = 5;
        }

        HandlerThreads.getMessageHandler().postDelayed(this, delay);
        AppMethodBeat.o(16397);
    }

    @Override
    public final void run() {
        AppMethodBeat.i(16398);
        if (connectivity.isConnected()) {
            tickCount++;

            // restart the count after overflow
            if (tickCount < 0) {
                tickCount = 1;
            }

            sender.doSync(0, mode);
            scheduleNext();
        } else {
            // There is no repost on this path, so the periodic sync ends here.
            tickCount = 0;
        }
        AppMethodBeat.o(16398);
    }
}
