/*
 * Collects counters for one stretch of connection attempts and, if that stretch ends with no
 * success, broadcasts them as a Bundle. reset opens the stretch by zeroing the counters and
 * stamping bgStartTime. updateNetwork and direct writes to the public fields add state along the
 * way. markBgAndCheckSend closes the stretch and sends the failure broadcast only when reset ran
 * since the last close, nothing succeeded and the link is not connected. The fields are
 * unsynchronized, so callers must keep these calls in order.
 */
package live.sg.bigo.sdk.network.stat;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.util.IpUtil;

public final class BgConnStat {

    /**
     * Zero means no stretch is open. markBgAndCheckSend checks this value, so it can fire at most
     * once per reset.
     */
    private long bgStartTime = 0L;

    public int fgTime;
    public boolean networkAvailable;
    public int linkdConnCount;
    public int lbsConnCount;
    public boolean connecting;
    public int sucCount;

    public final void reset(boolean needLinkd) {
        AppMethodBeat.i(15126);
        fgTime = 0;
        networkAvailable = false;
        linkdConnCount = needLinkd ? 1 : 0;
        lbsConnCount = 0;
        connecting = false;
        sucCount = 0;
        bgStartTime = SystemClock.elapsedRealtime();
        AppMethodBeat.o(15126);
    }

    public final void markBgAndCheckSend(Context context, boolean isConnecting, boolean isPcLinkdConnected) {
        AppMethodBeat.i(15127);
        new StringBuilder("markBgAndCheckSend connecting").append(isConnecting).append(", sucCnt ").append(sucCount).append(", connected ").append(isPcLinkdConnected);
        // Report a failed foreground login when nothing connected since the last reset.
        boolean trigger = !isPcLinkdConnected && sucCount == 0 && bgStartTime > 0L;
        if (trigger) {
            if (bgStartTime > 0L) {
                // Elapsed whole seconds since reset, truncated: 7,900 ms gives 7.
                fgTime = (int) ((SystemClock.elapsedRealtime() - bgStartTime) / 1000L);
            } else {
                fgTime = -1;
            }
            connecting = isConnecting;
            IpUtil.sendBroadcast(context, "sg.bigo.sdk.network.action.ACTION_FG_LOGIN_FAIL_TRIGGER", buildStatBundle());
        }
        // Cleared whether or not the broadcast went out, so a repeat call without a new reset
        // sends nothing.
        bgStartTime = 0L;
        AppMethodBeat.o(15127);
    }

    public final void updateNetwork(Context context) {
        AppMethodBeat.i(15128);
        boolean isAvailable = IpUtil.isNetworkAvailable(context);
        new StringBuilder("updateNetwork with context ").append(isAvailable);
        // Sticky OR: one available reading keeps this true until the next reset.
        networkAvailable = isAvailable | networkAvailable;
        AppMethodBeat.o(15128);
    }

    private Bundle buildStatBundle() {
        AppMethodBeat.i(15129);
        Bundle bundle = new Bundle();
        bundle.putInt("timeFg", fgTime);
        bundle.putBoolean("network", networkAvailable);
        bundle.putInt("linkdConnCnt", linkdConnCount);
        bundle.putInt("lbsConnCnt", lbsConnCount);
        bundle.putBoolean("isConnecting", connecting);
        AppMethodBeat.o(15129);
        return bundle;
    }
}
