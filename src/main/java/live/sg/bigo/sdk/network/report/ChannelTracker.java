package live.sg.bigo.sdk.network.report;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.log.TraceLog;

/**
 * Times each attempt on a channel (a connect, a login, an lbs request) from its start to its
 * success or failure, keyed by the attempt's uri and the object making it. While enabled, each
 * finished attempt becomes a ChannelInfo that the app's filler completes (uid, network, ...).
 */
public final class ChannelTracker {
    private static final ChannelTracker instance = new ChannelTracker();

    public volatile boolean enabled;
    public volatile InfoFiller infoFiller;
    /** Start time of each attempt in progress, by key. */
    public final Map<Long, Long> pending = new ConcurrentHashMap<>();
    /** The last finished attempt of each key. */
    public final Map<Long, ChannelInfo> records = new ConcurrentHashMap<>();

    public interface InfoFiller {
        void fill(ChannelInfo info);
    }

    public static final class ChannelInfo {
        public int uri;
        public boolean success;
        public long costMs;
        public long uid;
        public int appId;
        public String networkType;
        public String countryIso;
        public boolean background;

        @Override
        public String toString() {
            return "ChannelInfo{uri=" + uri + ", success=" + success + ", cost=" + costMs + ", uid=" + uid
                    + ", appId=" + appId + ", net=" + networkType + ", country=" + countryIso + ", bg=" + background + '}';
        }
    }

    private ChannelTracker() {
    }

    public static ChannelTracker getInstance() {
        return instance;
    }

    public static long makeKey(int uri, Object owner) {
        return ((long) uri << 32) | (System.identityHashCode(owner) & 0xffffffffL);
    }

    public void markStart(int uri, Object owner) {
        if (enabled) {
            pending.put(makeKey(uri, owner), SystemClock.elapsedRealtime());
        }
    }

    public void markSucceed(int uri, Object owner) {
        finish(uri, owner, true);
    }

    public void markFailed(int uri, Object owner) {
        finish(uri, owner, false);
    }

    private void finish(int uri, Object owner, boolean success) {
        if (!enabled) {
            return;
        }
        long key = makeKey(uri, owner);
        Long start = pending.remove(key);
        if (start == null) {
            return;
        }
        ChannelInfo info = new ChannelInfo();
        info.uri = uri;
        info.success = success;
        info.costMs = SystemClock.elapsedRealtime() - start;
        InfoFiller filler = infoFiller;
        if (filler != null) {
            filler.fill(info);
        }
        records.put(key, info);
        TraceLog.i("ChannelTracker", info.toString());
    }
}
