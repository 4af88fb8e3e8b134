/*
 * Collects per-uri response-time statistics for requests on a link and reports them periodically.
 * The callback methods do no bookkeeping themselves: each hands a task to postTask, so every
 * change to pendingStat runs on the handler's looper thread. A send stores the uri and uptime
 * under its sequence number in pendingStat. A later success, failure or cancel for that sequence
 * removes the entry and turns it into a response time or a timeout in the uri's RespTimeStat.
 * Connection state decides when pendingStat exists: a connect creates it, and a disconnect or the
 * three-minute sendTask moves a non-empty map into finishedStats, which sendTask then buckets into
 * ProtoStatReport objects for the reporter.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import sg.bigo.opensdk.rtm.internal.ConnectStatListener;
import sg.bigo.opensdk.rtm.internal.ConnectionListener;
import sg.bigo.opensdk.rtm.internal.TimeoutConfig;
import sg.bigo.opensdk.rtm.internal.session.StatCallback;
import sg.bigo.opensdk.rtm.internal.session.StatReporter;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class ProtoStatistic implements ConnectionListener, StatCallback, ConnectStatListener {
    /**
     * Maps archived by archivePending that hold at least one uri stat, waiting for sendTask to
     * export them. sendTask clears the list after reporting, and copy-on-write iteration lets it
     * walk a snapshot.
     */
    CopyOnWriteArrayList<LinkProtoMap> finishedStats = new CopyOnWriteArrayList<>();
    /**
     * Uris flagged true here are not tracked as sends by onTimeoutWithCount.
     */
    private SparseBooleanArray skipUris = new SparseBooleanArray();
    /**
     * The same instance is passed to every LinkProtoMap created here, so all maps share it rather
     * than each getting its own.
     */
    SparseBooleanArray seqFlags = new SparseBooleanArray();
    Context context;
    ProtoConfig config;
    private Handler handler;
    private Looper looper;
    /**
     * The map currently collecting sends and responses. It is null before the first map is created
     * and after each archive, and every posted task checks for null and then does nothing.
     */
    LinkProtoMap pendingStat;
    StatReporter reporter;
    // Archives the current stats, reports all finished ones and reschedules itself every 3 minutes.
    Runnable sendTask = new Runnable() {

        @Override
        public final void run() {
            AppMethodBeat.i(28852);
            // Archiving first means the map being exported is no longer the one receiving
            // callbacks. A replacement is created only while enabled and connected; otherwise
            // pendingStat stays null until a connect event.
            ProtoStatistic.this.archivePending();
            if (ProtoStatistic.this.config.isEnabled() && ProtoStatistic.this.config.isConnected()) {
                ProtoStatistic protoStatistic = ProtoStatistic.this;
                protoStatistic.pendingStat = new LinkProtoMap((byte) NetworkUtils.getNetworkType(protoStatistic.context), ProtoStatistic.this.config.getUid(), ProtoStatistic.this.seqFlags);
            }
            Log.e("ProtoStatistic2", "run: mSendingTask");
            if (!ProtoStatistic.this.finishedStats.isEmpty()) {
                Iterator<LinkProtoMap> it = ProtoStatistic.this.finishedStats.iterator();
                while (it.hasNext()) {
                    LinkProtoMap next = it.next();
                    Logger.info("LinkProtoMapLinkProtoMap", "export   ");
                    ProtoStatReport protoStatReport = new ProtoStatReport();
                    protoStatReport.netType = next.netType;
                    protoStatReport.uid = next.uid;
                    // reqCount sums RespTimeStat.count and resCount sums the number of recorded
                    // times; both feed only the log line after the loop.
                    int reqCount = 0;
                    int resCount = 0;
                    for (int index = 0; index < next.uriStats.size(); index++) {
                        LinkProtoMap.RespTimeStat valueAt = next.uriStats.valueAt(index);
                        if (valueAt != null) {
                            reqCount += valueAt.count;
                            resCount += valueAt.times.size();
                            int keyAt = next.uriStats.keyAt(index);
                            ProtoStatReport.ReportUriEntry reportUriEntry = new ProtoStatReport.ReportUriEntry(keyAt);
                            reportUriEntry.count = valueAt.count;
                            int timeoutSum = 0;
                            int timeoutCount = 0;
                            int fastSum = 0;
                            int fastCount = 0;
                            int midSum = 0;
                            int midCount = 0;
                            int slowSum = 0;
                            int slowCount = 0;
                            // Buckets response times: (0,200], (200,500], (500,2000] and above 2000 ms
                            for (Integer num : valueAt.times) {
                                // A value of zero or below matches no branch and lands in no
                                // bucket. Example: times 150, 350, 350 and 2500 give fastCount 1
                                // at avg 150, midCount 2 at avg 350 and timeoutCount 1 at avg
                                // 2500, with the slow fields left unset.
                                int intValue = num.intValue();
                                if (intValue <= 0 || intValue > 200) {
                                    if (intValue > 200 && intValue <= 500) {
                                        midSum += intValue;
                                        midCount++;
                                    } else if (intValue > 500 && intValue <= 2000) {
                                        slowSum += intValue;
                                        slowCount++;
                                    } else if (intValue > 2000) {
                                        timeoutSum += intValue;
                                        timeoutCount++;
                                    }
                                } else {
                                    fastSum += intValue;
                                    fastCount++;
                                }
                            }
                            // Each average is integer division cast to short, and a bucket with no
                            // entries leaves its avg and count fields unassigned here.
                            if (fastSum > 0 && fastCount > 0) {
                                reportUriEntry.fastAvg = (short) (fastSum / fastCount);
                                reportUriEntry.fastCount = fastCount;
                            }
                            if (midSum > 0 && midCount > 0) {
                                reportUriEntry.midAvg = (short) (midSum / midCount);
                                reportUriEntry.midCount = midCount;
                            }
                            if (slowSum > 0 && slowCount > 0) {
                                reportUriEntry.slowAvg = (short) (slowSum / slowCount);
                                reportUriEntry.slowCount = slowCount;
                            }
                            if (timeoutSum > 0 && timeoutCount > 0) {
                                reportUriEntry.timeoutAvg = (short) (timeoutSum / timeoutCount);
                                reportUriEntry.timeoutCount = timeoutCount;
                            }
                            protoStatReport.uriEntries.add(reportUriEntry);
                        }
                    }
                    Logger.info("LinkProtoMapLinkProtoMap", "export proto stat, reqCount=" + reqCount + ", resCount=" + resCount);
                    // appId is read from config at export time, while netType and uid are the
                    // values captured when the map was created.
                    protoStatReport.appId = ProtoStatistic.this.config.getAppId();
                    protoStatReport.version = 330;
                    Logger.debug("ProtoStatistic2", "PProtoStatReport --> " + protoStatReport.build().toString());
                    ProtoStatistic.this.reporter.report("2", protoStatReport.build());
                }
                Logger.info("ProtoStatistic2", "sending report, size:" + ProtoStatistic.this.finishedStats.size());
                // Cleared only after the loop, so each archived map is reported once.
                ProtoStatistic.this.finishedStats.clear();
            } else {
                Logger.info("ProtoStatistic2", "run mSendingTask empty, size:" + ProtoStatistic.this.finishedStats.size());
            }
            // Re-posting at the end keeps one chain of sendTask runs, three minutes apart; the
            // only other post is in the constructor.
            ProtoStatistic.this.postTask(ProtoStatistic.this.sendTask, TimeUnit.MINUTES.toMillis(3));
            AppMethodBeat.o(28852);
        }
    };

    /**
     * True when the caller is already on the handler's thread, which lets postTask run zero-delay
     * work inline instead of queueing it.
     */
    private boolean isOnLooperThread() {
        AppMethodBeat.i(28855);
        boolean onLooper = this.looper == Looper.myLooper();
        AppMethodBeat.o(28855);
        return onLooper;
    }

    /**
     * The handler must be non-null, because its looper is read here, and all bookkeeping runs on
     * that looper. pendingStat starts null, so nothing is recorded until a connect event or a
     * sendTask run creates a map.
     */
    public ProtoStatistic(Context context, ProtoConfig protoConfig, StatReporter statReporter, Handler handler) {
        AppMethodBeat.i(28854);
        this.context = context;
        this.config = protoConfig;
        this.reporter = statReporter;
        this.handler = handler;
        this.looper = this.handler.getLooper();
        // Registering here routes connect-state changes to onConnectStatChanged, which creates and
        // archives pendingStat.
        protoConfig.addConnectStatListener(this);
        postTask(this.sendTask, TimeUnit.MINUTES.toMillis(3));
        AppMethodBeat.o(28854);
    }

    /**
     * Turns a response for seq into a response time, ignoring seq 0 and cancelling the request
     * instead when the link is no longer connected. Example: sent at uptime 10000 ms and answered
     * at 10350 ms gives respTime 350. For a uri not in timeoutExemptUris this is compared with the
     * timeout stored at send time, falling back to TimeoutConfig.getTimeout(false), and a larger
     * time counts as a timeout rather than a response time.
     */
    @Override
    public final void onSuccess(final int seq) {
        AppMethodBeat.i(28858);
        if (this.config == null) {
            AppMethodBeat.o(28858);
            return;
        }
        if (seq == 0) {
            AppMethodBeat.o(28858);
            return;
        }
        postTask(new Runnable() {

            @Override
            public final void run() {
                AppMethodBeat.i(28850);
                if (ProtoStatistic.this.pendingStat != null) {
                    if (!ProtoStatistic.this.config.isConnected()) {
                        ProtoStatistic.this.pendingStat.cancel(seq);
                        AppMethodBeat.o(28850);
                        return;
                    }
                    LinkProtoMap stat = ProtoStatistic.this.pendingStat;
                    Logger.info("LinkProtoMapLinkProtoMap", "markRecv  seq = [" + seq + "] ");
                    // A seq with no pending entry, because it was never marked, was already
                    // answered or was cleared, is ignored.
                    Pair pair = stat.pending.get(seq);
                    if (pair != null) {
                        ((Integer) pair.first).intValue();
                        stat.pending.remove(seq);
                        // Both the stored send time and the current time are uptimeMillis cast to
                        // int.
                        int respTime = (int) SystemClock.uptimeMillis() - ((Integer) pair.second).intValue();
                        LinkProtoMap.RespTimeStat uriStat = stat.uriStats.get(((Integer) pair.first).intValue());
                        if (uriStat == null) {
                            uriStat = new LinkProtoMap.RespTimeStat();
                            stat.uriStats.put((Integer) pair.first, uriStat);
                        }
                        // Exempt uris always record the raw time. For other uris the per-seq
                        // timeout entry is removed here, so it does not stay in timeouts after the
                        // request ends.
                        if (!stat.timeoutExemptUris.get(((Integer) pair.first).intValue(), false)) {
                            int timeout = stat.timeouts.get(seq, TimeoutConfig.getTimeout(false));
                            stat.timeouts.delete(seq);
                            if (respTime > timeout) {
                                uriStat.markTimeout();
                            } else {
                                uriStat.addRespTime(respTime);
                            }
                        } else {
                            uriStat.addRespTime(respTime);
                        }
                        // seq & 0xffffffffL prints the sequence as unsigned, so -1 logs as
                        // 4294967295.
                        Logger.info("LinkProtoMapLinkProtoMap",
                                "#recv:(uri: " + pair.first + "),seq:" + (seq & 0xffffffffL) + ",resp time:" + respTime + "ms");
                    }
                }
                AppMethodBeat.o(28850);
            }
        }, 0);
        Log.i("ProtoStatistic2", "markRecv: ");
        AppMethodBeat.o(28858);
    }

    /**
     * Records a failure as a timeout for the request's uri. The timeout entry for seq is deleted
     * even when no pending entry exists, and a disconnected link cancels the request instead.
     */
    @Override
    public final void onFailure(final int seq) {
        AppMethodBeat.i(28859);
        if (this.config == null) {
            AppMethodBeat.o(28859);
            return;
        }
        if (seq == 0) {
            AppMethodBeat.o(28859);
            return;
        }
        postTask(new Runnable() {

            @Override
            public final void run() {
                AppMethodBeat.i(28851);
                if (ProtoStatistic.this.pendingStat != null) {
                    if (!ProtoStatistic.this.config.isConnected()) {
                        ProtoStatistic.this.pendingStat.cancel(seq);
                        AppMethodBeat.o(28851);
                        return;
                    }
                    LinkProtoMap stat = ProtoStatistic.this.pendingStat;
                    Logger.error("LinkProtoMapLinkProtoMap", "markTimeout  seq = [" + seq + "] ");
                    Pair pair = stat.pending.get(seq);
                    stat.timeouts.delete(seq);
                    if (pair != null) {
                        stat.pending.remove(seq);
                        LinkProtoMap.RespTimeStat uriStat = stat.uriStats.get(((Integer) pair.first).intValue());
                        if (uriStat == null) {
                            uriStat = new LinkProtoMap.RespTimeStat();
                            stat.uriStats.put((Integer) pair.first, uriStat);
                        }
                        uriStat.markTimeout();
                        Logger.warn("LinkProtoMapLinkProtoMap",
                                "#timeout:(uri: " + pair.first + "),seq:" + (seq & 0xffffffffL));
                    }
                }
                AppMethodBeat.o(28851);
            }
        }, 0);
        Log.i("ProtoStatistic2", "markTimeout: ");
        AppMethodBeat.o(28859);
    }

    /**
     * Marks a request as sent after filtering out seq 0, a disconnected or disabled config, and
     * skipped uris. It stores the uri and current uptime under seq, plus a default timeout unless
     * the uri is timeout-exempt. onSuccess and onFailure later look this entry up by seq, and
     * every early-return branch still closes the AppMethodBeat pair.
     */
    @Override
    public final void onTimeoutWithCount(final int uri, final int seq) {
        AppMethodBeat.i(28856);
        if (this.config == null) {
            AppMethodBeat.o(28856);
            return;
        }
        if (seq == 0) {
            AppMethodBeat.o(28856);
        } else if (!this.config.isConnected()) {
            AppMethodBeat.o(28856);
        } else if (!this.config.isEnabled()) {
            AppMethodBeat.o(28856);
        } else if (this.skipUris.get(uri)) {
            Logger.debug("ProtoStatistic2", "markSend skip uri:(uri: " + uri + ")");
            AppMethodBeat.o(28856);
        } else {
            postTask(new Runnable() {

                @Override
                public final void run() {
                    AppMethodBeat.i(28847);
                    if (ProtoStatistic.this.pendingStat != null) {
                        LinkProtoMap stat = ProtoStatistic.this.pendingStat;
                        stat.pending.put(seq, new Pair<>(uri, (int) SystemClock.uptimeMillis()));
                        if (!stat.timeoutExemptUris.get(uri, false)) {
                            stat.timeouts.put(seq, TimeoutConfig.getTimeout(false));
                        }
                        Logger.info("LinkProtoMapLinkProtoMap",
                                "markSend  reqUri = [" + uri + "]+ seq = [" + seq + "] ");
                    }
                    AppMethodBeat.o(28847);
                }
            }, 0);
            Log.i("ProtoStatistic2", "markSend: ");
            AppMethodBeat.o(28856);
        }
    }

    /**
     * Withdraws seq from pendingStat through cancel. Unlike the other callbacks, it does not skip
     * seq 0 and acts regardless of connection state.
     */
    @Override
    public final void onTimeout(final int seq) {
        AppMethodBeat.i(28862);
        if (this.config == null) {
            AppMethodBeat.o(28862);
            return;
        }
        postTask(new Runnable() {

            @Override
            public final void run() {
                AppMethodBeat.i(28848);
                if (ProtoStatistic.this.pendingStat != null) {
                    ProtoStatistic.this.pendingStat.cancel(seq);
                }
                AppMethodBeat.o(28848);
            }
        }, 0);
        Log.i("ProtoStatistic2", "markReqCanceled: ");
        AppMethodBeat.o(28862);
    }

    /**
     * Connection events from ConnectionListener are not used; link state arrives through
     * onConnectStatChanged.
     */
    @Override
    public final void onDisconnected(int connId, int reason) {
    }

    @Override
    public final void onCookieChanged(int connId, int type) {
    }

    /**
     * Runs the task inline only when already on the handler's thread and with no delay; otherwise
     * the task is queued, which keeps all bookkeeping on one thread without locks. A zero-delay
     * call from another thread is therefore asynchronous, and the callbacks return before their
     * work is done.
     */
    void postTask(Runnable runnable, long delayMs) {
        AppMethodBeat.i(28857);
        if (!isOnLooperThread() || delayMs > 0) {
            this.handler.postDelayed(runnable, delayMs);
            AppMethodBeat.o(28857);
            return;
        }
        runnable.run();
        AppMethodBeat.o(28857);
    }

    /**
     * Moves the current map to finishedStats only if it holds at least one uri stat, and clears
     * pendingStat in every case, so later callbacks are dropped until a new map is created.
     */
    void archivePending() {
        AppMethodBeat.i(28860);
        LinkProtoMap linkProtoMap = this.pendingStat;
        if (linkProtoMap != null && linkProtoMap.uriStats.size() != 0) {
            this.finishedStats.add(this.pendingStat);
        }
        this.pendingStat = null;
        AppMethodBeat.o(28860);
    }

    /**
     * State 0 while the config reports connected replaces pendingStat with a fresh map for the
     * current network type and uid. State 1 archives the current map. Other states, or state 0
     * while not connected, change nothing.
     */
    @Override
    public final void onConnectStatChanged(final int state, int extra) {
        AppMethodBeat.i(28861);
        Logger.info("ProtoStatistic2", "#proto stat, onLinkdConnStat:" + state);
        if (this.config == null) {
            AppMethodBeat.o(28861);
            return;
        }
        postTask(new Runnable() {

            @Override
            public final void run() {
                AppMethodBeat.i(28853);
                ProtoStatistic protoStatistic = ProtoStatistic.this;
                int i = state;
                if (i != 0 || !protoStatistic.config.isConnected()) {
                    if (i == 1) {
                        protoStatistic.archivePending();
                        AppMethodBeat.o(28853);
                        return;
                    }
                    AppMethodBeat.o(28853);
                    return;
                }
                protoStatistic.pendingStat = new LinkProtoMap((byte) NetworkUtils.getNetworkType(protoStatistic.context), protoStatistic.config.getUid(), protoStatistic.seqFlags);
                AppMethodBeat.o(28853);
            }
        }, 0);
        AppMethodBeat.o(28861);
    }

    /**
     * State 1 clears in-flight sends and their timeouts through CancelAllTask, keeping the uri
     * stats already gathered; other states, or a null config, are ignored.
     */
    @Override
    public final void onState(int state) {
        AppMethodBeat.i(28863);
        if (state == 1 && this.config != null) {
            postTask(new CancelAllTask(this), 0);
            Log.i("ProtoStatistic2", "markReqCanceledAll: ");
        }
        AppMethodBeat.o(28863);
    }
}
