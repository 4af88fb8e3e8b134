/*
 * Reports general events, throttled per uri.
 */
package live.sg.bigo.sdk.network.util;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class StatReporter {

    private static SparseArray<Long> lastReported;

    /**
     * Sends at most one event per uri every 60 s. The timestamp updates only when a report goes
     * out. For example, reports at t and t+30 s send once, and a report at t+61 s sends again.
     */
    public static void reportThrottled(int uri, int res, String remark) {
        if (null == lastReported) {
            lastReported = new SparseArray<>();
        }

        Long last = lastReported.get(uri);
        long now = System.currentTimeMillis();

        if (null == last || now - last > 60 * 1000) {
            Map<String, String> map = new HashMap<>();
            map.put("uri", String.valueOf(uri));
            map.put("channel", String.valueOf(res));
            map.put("resource", remark);

            BLiveStatisSDK.instance().reportGeneralEventDefer("050101074", map);

            lastReported.put(uri, now);
        }
    }
}
