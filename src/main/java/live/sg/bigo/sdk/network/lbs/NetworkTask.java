/*
 * Base for a timed network attempt run as a Runnable: run stamps the start time and calls execute,
 * and the subclass later calls finish or finishOk to report its outcome to the shared LbsManager.
 */
package live.sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.svcapi.options.TimeoutConfig;

public abstract class NetworkTask implements Runnable {
    /**
     * Static, so failed finishes are counted across all tasks together.
     */
    private static AtomicInteger diagnoseCounter = new AtomicInteger(0);
    protected String logTag;
    public final Context context;
    public final LbsManager state;
    protected long startTime;

    public abstract boolean handleResult(Object obj);

    public abstract void onEnd();

    public abstract void onTooFast();

    protected abstract int execute();

    public NetworkTask(String logTag, Context context, LbsManager lbsManager) {
        this.logTag = logTag;
        this.context = context;
        this.state = lbsManager;
    }

    @Override
    public void run() {
        this.startTime = System.currentTimeMillis();
        execute();
    }

    /**
     * Resets the manager's failure count and raises its threshold by one, capped at 3: a threshold
     * of 1 becomes 2, and 3 stays 3.
     */
    public final void onRetry() {
        LbsManager lbsManager = this.state;
        lbsManager.failureCount = 0;
        if (lbsManager.failureThreshold < 3) {
            lbsManager.failureThreshold++;
        }
    }

    public final void finishOk() {
        finish(true);
    }

    protected final void finish(boolean result) {
        // Every third counted finish asks for a network diagnosis.
        if (!result && diagnoseCounter.incrementAndGet() >= 3) {
            diagnoseCounter.set(0);
            if (this.context != null) {
                this.context.sendBroadcast(new Intent("diagnose_network_action"));
            }
        }
        onEnd();
        // Time since run started; for example, with a 10000 ms connect timeout, a finish after
        // 5000 ms calls onTooFast, and one after 25000 ms or at 0 ms does not.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        if (currentTimeMillis > 0 && currentTimeMillis < TimeoutConfig.getConnectTimeout() * 2) {
            onTooFast();
        }
        this.state.updateFailureCount(result);
        if (this.state.isWritable() || this.state.isConnected()) {
            this.state.disconnect();
        }
    }
}
