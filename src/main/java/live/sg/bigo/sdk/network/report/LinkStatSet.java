package live.sg.bigo.sdk.network.report;

import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The request statistics of one linkd session: for each uri how many requests went out and how
 * long each answered one took. Only touched on ProtoStatReporter's looper thread.
 */
final class LinkStatSet {
    final byte netType;
    final int clientIp;
    private final SparseBooleanArray uriFilter;
    final SparseArray<ReqStat> reqStats = new SparseArray<>();

    static final class ReqStat {
        int reqCount;
        final List<Integer> resTimes = new ArrayList<>();
        private final ArrayDeque<Long> sendTimes = new ArrayDeque<>();

        /** A send of count requests waits for its answer as one (its callers may pass a seq in count). */
        void markSend(int count) {
            reqCount += count;
            sendTimes.add(SystemClock.elapsedRealtime());
        }

        /** count answers arrived; each takes the oldest request still waiting. */
        void markSucceed(int count) {
            long now = SystemClock.elapsedRealtime();
            for (int i = 0; i < count && !sendTimes.isEmpty(); i++) {
                resTimes.add((int) (now - sendTimes.poll()));
            }
        }

        void markFailed() {
            sendTimes.poll();
        }
    }

    /** uriFilter, when it names any uri, limits the set to those uris. */
    LinkStatSet(byte netType, int clientIp, SparseBooleanArray uriFilter) {
        this.netType = netType;
        this.clientIp = clientIp;
        this.uriFilter = uriFilter;
    }

    private boolean counts(int uri) {
        return uriFilter == null || uriFilter.size() == 0 || uriFilter.get(uri);
    }

    ReqStat getReqStat(int uri) {
        return reqStats.get(uri);
    }

    void putReqStat(int uri, ReqStat reqStat) {
        reqStats.put(uri, reqStat);
    }

    private ReqStat obtain(int uri) {
        ReqStat stat = reqStats.get(uri);
        if (stat == null) {
            stat = new ReqStat();
            reqStats.put(uri, stat);
        }
        return stat;
    }

    void markSend(int uri, int count) {
        if (counts(uri)) {
            obtain(uri).markSend(count);
        }
    }

    void markSucceed(int uri) {
        if (counts(uri)) {
            obtain(uri).markSucceed(1);
        }
    }

    /** The last answer of a request that has several. */
    void markFinished(int uri) {
        markSucceed(uri);
    }

    void markFailed(int uri) {
        if (counts(uri)) {
            obtain(uri).markFailed();
        }
    }
}
