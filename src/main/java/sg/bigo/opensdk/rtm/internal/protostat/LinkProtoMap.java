package sg.bigo.opensdk.rtm.internal.protostat;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The request statistics of one period on one network: per request uri how many were sent and
 * how long each answer took; requests still open are kept by seq with their uri and start time.
 */
public final class LinkProtoMap {
    public final byte netType;
    public final long uid;
    /** Uris whose slow answers are not counted as timeouts. */
    public final SparseBooleanArray timeoutExemptUris;
    public final SparseArray<RespTimeStat> uriStats = new SparseArray<>();
    /** seq to (uri, start time in ms). */
    public final SparseArray<Pair<Integer, Integer>> pending = new SparseArray<>();
    /** seq to its timeout in ms. */
    public final SparseIntArray timeouts = new SparseIntArray();

    public LinkProtoMap(byte netType, long uid, SparseBooleanArray timeoutExemptUris) {
        this.netType = netType;
        this.uid = uid;
        this.timeoutExemptUris = timeoutExemptUris;
    }

    /** Forgets an open request, as when it was cancelled. */
    public void cancel(int seq) {
        pending.remove(seq);
        timeouts.delete(seq);
    }

    public static final class RespTimeStat {
        /** Requests counted, answered or not. */
        public int count;
        /** The answer times in ms. */
        public final List<Integer> times = new ArrayList<>();

        public void addRespTime(int ms) {
            count++;
            times.add(ms);
        }

        public void markTimeout() {
            count++;
        }
    }
}
