/*
 * Collects per-URI request statistics for the linkd connection and sends them through StatSender
 * every three minutes. Callers on any thread use markSend, markSucceed, markFinished, markFailed
 * and recordNetSample, and these updates are routed onto mainHandler's looper thread. When the
 * link comes up, connection-state callbacks open a fresh LinkStatSet and NetInfoStat. When it
 * drops, they move the open set into pendingStats. reportTask turns each pending set into a
 * StatReport with response-time buckets, sends it and posts itself again. The public fields
 * context, mConnectionState, mStatReporter, mainHandler, mainLooper and svcContext must be
 * assigned before use; while mConnectionState is null the mark, record and connection-state
 * methods return at once.
 */
package live.sg.bigo.sdk.network.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.SparseBooleanArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * Registered as a LinkdConnListener so that connection state changes open and close the statistics
 * window.
 */
public class ProtoStatReporter implements LinkdConnListener {
    /**
     * Delay between runs of reportTask: 3 minutes, which is 180000 ms.
     */
    private static final long REPORT_PERIOD = TimeUnit.MINUTES.toMillis(3);
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ProtoStatReporter instance = null;
    public Context context;
    /**
     * Open statistics window. It is null while disconnected, after the switch is turned off, or
     * between archiving and reopening, and every mark call is silently dropped then. It is read
     * and replaced on the looper thread.
     */
    LinkStatSet currentStat;
    public ServiceControl mConnectionState;
    public StatSender mStatReporter;
    public Handler mainHandler;
    public Looper mainLooper;
    private NetInfoStat netInfo;
    /**
     * Closed windows waiting for the next reportTask run. Only sets with at least one request
     * entry are added, and the list is emptied after each send.
     */
    private CopyOnWriteArrayList<LinkStatSet> pendingStats;
    public ClientConfig svcContext;
    /**
     * The same instance is handed to every LinkStatSet built here, so changes to it affect windows
     * opened later.
     */
    public SparseBooleanArray uriFilter;
    public Runnable reportTask;
    /**
     * URIs mapped to true are excluded from markSend counting. The other mark methods do not
     * consult this set.
     */
    public SparseBooleanArray whiteUris;

    private ProtoStatReporter() {
        AppMethodBeat.i(15041);
        this.pendingStats = new CopyOnWriteArrayList();
        this.whiteUris = new SparseBooleanArray();
        this.uriFilter = new SparseBooleanArray();
        // Archives the current stat set, sends all pending reports and reschedules itself.
        this.reportTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15035);
                ProtoStatReporter.this.archiveCurrentStat();
                // A new window opens only when the link is connected and the switch is on.
                // Otherwise currentStat stays null and later marks are ignored until
                // onConnStateChanged(2) or setSessionActive(true) reopens it.
                if (ProtoStatReporter.this.mConnectionState.isConnected() && ProtoStatReporter.this.svcContext.getSwitchState().isEnabled()) {
                    ProtoStatReporter.this.currentStat = new LinkStatSet((byte) IpUtil.getNetType(ProtoStatReporter.this.context), ProtoStatReporter.this.svcContext.getStatus(), ProtoStatReporter.this.uriFilter);
                }
                // Each pending LinkStatSet becomes one StatReport. Each non-null ReqStat in it
                // becomes one StatRecord keyed by its URI.
                if (!ProtoStatReporter.this.pendingStats.isEmpty()) {
                    Iterator it = ProtoStatReporter.this.pendingStats.iterator();
                    while (it.hasNext()) {
                        LinkStatSet linkStatSet = (LinkStatSet) it.next();
                        StatReport statReport = new StatReport();
                        statReport.netType = linkStatSet.netType;
                        statReport.clientIp = linkStatSet.clientIp;
                        // These totals are only written to the trace log; they do not go into the
                        // report.
                        int reqTotal = 0;
                        int resTotal = 0;
                        for (int index = 0; index < linkStatSet.reqStats.size(); index++) {
                            LinkStatSet.ReqStat reqStat = (LinkStatSet.ReqStat) linkStatSet.reqStats.valueAt(index);
                            if (reqStat != null) {
                                reqTotal += reqStat.reqCount;
                                resTotal += reqStat.resTimes.size();
                                StatReport.StatRecord statRecord = new StatReport.StatRecord(linkStatSet.reqStats.keyAt(index));
                                // The narrowing cast wraps values above 127, so a reqCount of 200
                                // is sent as -56.
                                statRecord.reqCount = (byte) reqStat.reqCount;
                                int normalSum = 0;
                                int normalCount = 0;
                                int fastSum = 0;
                                int fastCount = 0;
                                int verySlowCount = 0;
                                int slowCount = 0;
                                int verySlowSum = 0;
                                int slowSum = 0;
                                // Response times are grouped into buckets split at 200, 500 and 2000.
                                for (Integer resTime : reqStat.resTimes) {
                                    int cost = resTime.intValue();
                                    // Costs of 0 or below match no branch and are left out of
                                    // every bucket, although resTotal above still counts them.
                                    if (cost > 0 && cost <= 200) {
                                        fastSum += cost;
                                        fastCount++;
                                    } else if (cost > 200 && cost <= 500) {
                                        normalSum += cost;
                                        normalCount++;
                                    } else if (cost > 500 && cost <= 2000) {
                                        slowSum += cost;
                                        slowCount++;
                                    } else if (cost > 2000) {
                                        verySlowSum += cost;
                                        verySlowCount++;
                                    }
                                }
                                // Each bucket stores the integer mean cost and the sample count.
                                // For example, times 100, 150 and 600 give bucket0 a mean of 125
                                // with count 2 and bucket2 a mean of 600 with count 1. Empty
                                // buckets are left unset.
                                if (fastSum > 0 && fastCount > 0) {
                                    statRecord.timeDistBucket0 = (short) (fastSum / fastCount);
                                    statRecord.resCntBucket0 = (byte) fastCount;
                                }
                                if (normalSum > 0 && normalCount > 0) {
                                    statRecord.timeDistBucket1 = (short) (normalSum / normalCount);
                                    statRecord.resCntBucket1 = (byte) normalCount;
                                }
                                if (slowSum > 0 && slowCount > 0) {
                                    statRecord.timeDistBucket2 = (short) (slowSum / slowCount);
                                    statRecord.resCntBucket2 = (byte) slowCount;
                                }
                                if (verySlowSum > 0 && verySlowCount > 0) {
                                    statRecord.timeDistBucket3 = (short) (verySlowSum / verySlowCount);
                                    statRecord.resCntBucket3 = (byte) verySlowCount;
                                }
                                statReport.protoList.add(statRecord);
                            }
                        }
                        TraceLog.i("lorlator-net-linkd", "export proto stat, reqCount=" + reqTotal + ", resCount=" + resTotal);
                        // Adds the shared device and config fields to the report before it is
                        // handed to the sender.
                        StatReport.fill(ProtoStatReporter.this.context, ProtoStatReporter.this.svcContext, statReport);
                        new StringBuilder("PProtoStatReport --> ").append(statReport.toString());
                        ProtoStatReporter.this.mStatReporter.report(statReport);
                    }
                    Log.i("marksend", "sending report, size:" + ProtoStatReporter.this.pendingStats.size());
                    // Cleared only after every pending set has been sent. This runs on the looper
                    // thread, which is also where archiveCurrentStat adds to the list.
                    ProtoStatReporter.this.pendingStats.clear();
                }
                // Posts itself again whether or not anything was sent, so the cycle continues
                // every REPORT_PERIOD once it has been posted.
                ProtoStatReporter.this.mainHandler.postDelayed(ProtoStatReporter.this.reportTask, ProtoStatReporter.REPORT_PERIOD);
                AppMethodBeat.o(15035);
            }
        };
        AppMethodBeat.o(15041);
    }

    /**
     * Lazy singleton that uses double-checked locking on the class. The constructor only builds
     * collections and reportTask, so none of the collaborator fields are set yet.
     */
    public static ProtoStatReporter getInstance() {
        AppMethodBeat.i(15042);
        if (instance == null) {
            synchronized (ProtoStatReporter.class) {
                try {
                    if (instance == null) {
                        instance = new ProtoStatReporter();
                    }
                } catch (Throwable th) {
                    AppMethodBeat.o(15042);
                    throw th;
                }
            }
        }
        ProtoStatReporter protoStatReporter = instance;
        AppMethodBeat.o(15042);
        return protoStatReporter;
    }

    /**
     * Tells whether the caller runs on mainHandler's thread. If mainLooper is unset, this returns
     * true on any thread that has no Looper.
     */
    public boolean isOnLooperThread() {
        AppMethodBeat.i(15043);
        boolean z = this.mainLooper == Looper.myLooper();
        AppMethodBeat.o(15043);
        return z;
    }

    /**
     * Counts count outgoing requests for uri in the open window. The call is ignored when count is
     * 0, the switch is off, the link is down, or the uri is in whiteUris. The switch and
     * connection are checked on the calling thread before any posting.
     */
    public final void markSend(final int uri, final int count) {
        AppMethodBeat.i(15044);
        if (this.mConnectionState == null) {
            AppMethodBeat.o(15044);
        } else if (count == 0) {
            AppMethodBeat.o(15044);
        } else if (this.svcContext.getSwitchState().isEnabled()) {
            if (this.mConnectionState.isConnected()) {
                if (this.whiteUris.get(uri)) {
                    StringBuilder stringBuilder = new StringBuilder("markSend skip uri:");
                    stringBuilder.append(UriNames.nameOf(uri));
                    AppMethodBeat.o(15044);
                    return;
                }
                // The update runs directly on the looper thread. From other threads it is posted,
                // so currentStat is only changed on one thread. The null check is repeated inside
                // the post because the window may close before it runs.
                if (isOnLooperThread()) {
                    if (this.currentStat != null) {
                        this.currentStat.markSend(uri, count);
                    }
                } else {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(15028);
                            if (ProtoStatReporter.this.currentStat != null) {
                                ProtoStatReporter.this.currentStat.markSend(uri, count);
                            }
                            AppMethodBeat.o(15028);
                        }
                    });
                }
                AppMethodBeat.o(15044);
                return;
            }
            AppMethodBeat.o(15044);
        } else {
            AppMethodBeat.o(15044);
        }
    }

    /**
     * Records a success for uri; uri 0 is ignored. If the switch is off when the update runs, the
     * request is recorded as failed instead, so disabling reporting turns later completions into
     * failures.
     */
    public final void markSucceed(final int uri) {
        AppMethodBeat.i(15045);
        if (this.mConnectionState == null) {
            AppMethodBeat.o(15045);
        } else if (uri == 0) {
            AppMethodBeat.o(15045);
        } else {
            // When posted, the switch and currentStat are read at execution time, not when
            // markSucceed was called.
            if (isOnLooperThread()) {
                if (this.currentStat != null) {
                    if (this.svcContext.getSwitchState().isEnabled()) {
                        this.currentStat.markSucceed(uri);
                    } else {
                        this.currentStat.markFailed(uri);
                        AppMethodBeat.o(15045);
                        return;
                    }
                }
            } else {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(15033);
                        if (ProtoStatReporter.this.currentStat != null) {
                            if (ProtoStatReporter.this.svcContext.getSwitchState().isEnabled()) {
                                ProtoStatReporter.this.currentStat.markSucceed(uri);
                            } else {
                                ProtoStatReporter.this.currentStat.markFailed(uri);
                                AppMethodBeat.o(15033);
                                return;
                            }
                        }
                        AppMethodBeat.o(15033);
                    }
                });
            }
            AppMethodBeat.o(15045);
        }
    }

    /**
     * Same routing as markSucceed, but it calls LinkStatSet.markFinished; while the switch is off
     * it falls back to markFailed.
     */
    public final void markFinished(final int uri) {
        AppMethodBeat.i(15046);
        if (this.mConnectionState == null) {
            AppMethodBeat.o(15046);
        } else if (uri == 0) {
            AppMethodBeat.o(15046);
        } else {
            if (isOnLooperThread()) {
                if (this.currentStat != null) {
                    if (this.svcContext.getSwitchState().isEnabled()) {
                        this.currentStat.markFinished(uri);
                    } else {
                        this.currentStat.markFailed(uri);
                        AppMethodBeat.o(15046);
                        return;
                    }
                }
            } else {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(15034);
                        if (ProtoStatReporter.this.currentStat != null) {
                            if (ProtoStatReporter.this.svcContext.getSwitchState().isEnabled()) {
                                ProtoStatReporter.this.currentStat.markFinished(uri);
                            } else {
                                ProtoStatReporter.this.currentStat.markFailed(uri);
                                AppMethodBeat.o(15034);
                                return;
                            }
                        }
                        AppMethodBeat.o(15034);
                    }
                });
            }
            AppMethodBeat.o(15046);
        }
    }

    /**
     * Moves a non-empty window into pendingStats and always clears currentStat. An empty window is
     * discarded, so reports are never sent with no records.
     */
    private void archiveCurrentStat() {
        AppMethodBeat.i(15047);
        if (!(this.currentStat == null || this.currentStat.reqStats.size() == 0)) {
            this.pendingStats.add(this.currentStat);
        }
        this.currentStat = null;
        AppMethodBeat.o(15047);
    }

    /**
     * Entry point for linkd state changes from any thread. The change is applied on the looper
     * thread so that it is ordered with the mark updates.
     */
    @Override
    public void onLinkdConnStat(final int state) {
        AppMethodBeat.i(15048);
        Log.i("marksend", "#proto stat, onLinkdConnStat:" + state);
        if (this.mConnectionState == null) {
            AppMethodBeat.o(15048);
        } else if (isOnLooperThread()) {
            onConnStateChanged(state);
            AppMethodBeat.o(15048);
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(15036);
                    ProtoStatReporter.this.onConnStateChanged(state);
                    AppMethodBeat.o(15036);
                }
            });
            AppMethodBeat.o(15048);
        }
    }

    /**
     * State 2 with the switch on opens a new LinkStatSet and NetInfoStat. State 0 archives the
     * window and drops netInfo. Any other state, or 2 with the switch off, leaves both as they
     * are.
     */
    private void onConnStateChanged(int state) {
        AppMethodBeat.i(15049);
        if (state != 2 || !this.svcContext.getSwitchState().isEnabled()) {
            if (state == 0) {
                archiveCurrentStat();
                this.netInfo = null;
            }
            AppMethodBeat.o(15049);
            return;
        }
        this.currentStat = new LinkStatSet((byte) IpUtil.getNetType(this.context), this.svcContext.getStatus(), this.uriFilter);
        initNetInfo();
        AppMethodBeat.o(15049);
    }

    /**
     * Opens a window and net info only if they are missing, so an active window keeps its counts.
     * It calls mConnectionState without a null check and does not hop threads, so it should run on
     * the looper thread, for example through SessionActiveTask.
     */
    public void setSessionActive(boolean active) {
        AppMethodBeat.i(15050);
        if (active && this.mConnectionState.isConnected()) {
            if (this.currentStat == null) {
                this.currentStat = new LinkStatSet((byte) IpUtil.getNetType(this.context), this.svcContext.getStatus(), this.uriFilter);
            }
            if (this.netInfo == null) {
                initNetInfo();
            }
        }
        AppMethodBeat.o(15050);
    }

    /**
     * Always posts to mainHandler, even when already on the looper thread. Unlike the other marks,
     * it applies no uri 0, switch or connection check.
     */
    public final void markFailed(final int uri) {
        AppMethodBeat.i(15051);
        if (this.mConnectionState == null) {
            AppMethodBeat.o(15051);
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15029);
                if (ProtoStatReporter.this.currentStat != null) {
                    ProtoStatReporter.this.currentStat.markFailed(uri);
                }
                AppMethodBeat.o(15029);
            }
        });
        AppMethodBeat.o(15051);
    }

    /**
     * Builds net info from the current network type, uid, app type and network country.
     * NetInfoStat receives mainHandler and mStatReporter.
     */
    private void initNetInfo() {
        AppMethodBeat.i(15052);
        String networkCountryIso;
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        // The country string is empty when no TelephonyManager is available or the phone type is
        // 4.
        if (telephonyManager == null || telephonyManager.getPhoneType() == 4) {
            networkCountryIso = "";
        } else {
            networkCountryIso = telephonyManager.getNetworkCountryIso();
        }
        this.netInfo = new NetInfoStat((byte) IpUtil.getNetType(this.context), this.svcContext.getUid(), AppConfig.getInstance().appType, networkCountryIso, this.mainHandler, this.mStatReporter);
        AppMethodBeat.o(15052);
    }

    /**
     * Passes one sample to netInfo on the looper thread. Samples are dropped while netInfo is
     * null, that is before connection or after state 0. value is narrowed to short, so 40000 is
     * recorded as -25536.
     */
    public final void recordNetSample(final int key, final int value) {
        AppMethodBeat.i(15053);
        if (this.mConnectionState == null) {
            AppMethodBeat.o(15053);
        } else if (isOnLooperThread()) {
            if (this.netInfo != null) {
                this.netInfo.record(key, (short) value);
            }
            AppMethodBeat.o(15053);
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(15032);
                    if (ProtoStatReporter.this.netInfo != null) {
                        ProtoStatReporter.this.netInfo.record(key, (short) value);
                    }
                    AppMethodBeat.o(15032);
                }
            });
            AppMethodBeat.o(15053);
        }
    }

    /**
     * Cookie changes carry nothing needed for these statistics, so this callback does nothing.
     */
    @Override
    public void onLinkdConnCookieChanged(int connId, byte[] cookie) {
    }

    /**
     * Runnable that marks a success with a count for uri on the reporter's current window. It
     * creates and stores a ReqStat for the uri if none exists yet, and does nothing while the
     * window is null.
     */
    public static final class ReqSucceedTask implements Runnable {
        final int val$count;
        final ProtoStatReporter val$reporter;
        final int val$uri;

        public ReqSucceedTask(ProtoStatReporter protoStatReporter, int uri, int count) {
            this.val$reporter = protoStatReporter;
            this.val$uri = uri;
            this.val$count = count;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(15030);
            if (this.val$reporter.currentStat != null) {
                LinkStatSet.ReqStat reqStat = this.val$reporter.currentStat.getReqStat(this.val$uri);
                if (reqStat == null) {
                    reqStat = new LinkStatSet.ReqStat();
                    this.val$reporter.currentStat.putReqStat(this.val$uri, reqStat);
                }
                reqStat.markSucceed(this.val$count);
                StringBuilder stringBuilder = new StringBuilder("markReqSucceed:");
                stringBuilder.append(UriNames.nameOf(this.val$uri));
                stringBuilder.append(" -> ");
                stringBuilder.append(this.val$count);
                Log.i("marksend", stringBuilder.toString());
            }
            AppMethodBeat.o(15030);
        }
    }

    /**
     * Runnable counterpart that records one failure for uri. Like ReqSucceedTask, it creates the
     * ReqStat on first use and skips the work while currentStat is null.
     */
    public static final class ReqFailedTask implements Runnable {
        final ProtoStatReporter val$reporter;
        final int val$uri;

        public ReqFailedTask(ProtoStatReporter protoStatReporter, int uri) {
            this.val$reporter = protoStatReporter;
            this.val$uri = uri;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(15031);
            if (this.val$reporter.currentStat != null) {
                LinkStatSet.ReqStat reqStat = this.val$reporter.currentStat.getReqStat(this.val$uri);
                if (reqStat == null) {
                    reqStat = new LinkStatSet.ReqStat();
                    this.val$reporter.currentStat.putReqStat(this.val$uri, reqStat);
                }
                reqStat.markFailed();
                StringBuilder stringBuilder = new StringBuilder("markReqFailed:");
                stringBuilder.append(UriNames.nameOf(this.val$uri));
                Log.w("marksend", stringBuilder.toString());
            }
            AppMethodBeat.o(15031);
        }
    }

    /**
     * Runnable that calls setSessionActive when run. Posting it to mainHandler runs that method on
     * the looper thread.
     */
    public static final class SessionActiveTask implements Runnable {
        final ProtoStatReporter val$reporter;
        final boolean val$active;

        public SessionActiveTask(ProtoStatReporter protoStatReporter, boolean active) {
            this.val$reporter = protoStatReporter;
            this.val$active = active;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(15037);
            this.val$reporter.setSessionActive(this.val$active);
            AppMethodBeat.o(15037);
        }
    }

    /**
     * Runnable form of the inner markSend update. It applies none of markSend's switch, connection
     * or whiteUris checks, only the null check on currentStat.
     */
    public static final class MarkSendTask implements Runnable {
        final int val$count;
        final ProtoStatReporter val$reporter;
        final int val$uri;

        public MarkSendTask(ProtoStatReporter protoStatReporter, int uri, int count) {
            this.val$reporter = protoStatReporter;
            this.val$uri = uri;
            this.val$count = count;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(15038);
            if (this.val$reporter.currentStat != null) {
                this.val$reporter.currentStat.markSend(this.val$uri, this.val$count);
            }
            AppMethodBeat.o(15038);
        }
    }

    /**
     * Runnable form of markFinished for the current window. It has no switch fallback to
     * markFailed.
     */
    public static final class MarkFinishedTask implements Runnable {
        final ProtoStatReporter val$reporter;
        final int val$uri;

        public MarkFinishedTask(ProtoStatReporter protoStatReporter, int uri) {
            this.val$reporter = protoStatReporter;
            this.val$uri = uri;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(15039);
            if (this.val$reporter.currentStat != null) {
                this.val$reporter.currentStat.markFinished(this.val$uri);
            }
            AppMethodBeat.o(15039);
        }
    }

    /**
     * Runnable form of markSucceed for the current window. It also has no switch fallback, so it
     * records a success even while reporting is disabled.
     */
    public static final class MarkSucceedTask implements Runnable {
        final ProtoStatReporter val$reporter;
        final int val$uri;

        public MarkSucceedTask(ProtoStatReporter protoStatReporter, int uri) {
            this.val$reporter = protoStatReporter;
            this.val$uri = uri;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(15040);
            if (this.val$reporter.currentStat != null) {
                this.val$reporter.currentStat.markSucceed(this.val$uri);
            }
            AppMethodBeat.o(15040);
        }
    }
}
