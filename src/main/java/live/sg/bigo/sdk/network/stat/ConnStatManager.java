/*
 * Keeps running counters for connections, requests, responses and traffic, persists them to a
 * key-value store, and sends them through a StatSender about once a day. The constructor posts a
 * task that loads the saved counters into connStats. Each add method posts a task that updates
 * connStats under lock and restarts a 20-second save timer, so a burst of updates ends in a single
 * save. The save task writes the counters back and, once a day has passed since the stored report
 * time, calls reportStats. reportStats snapshots and zeroes the counters, resets the store and
 * hands the snapshot to statSender when any counter is positive. flush runs the same due check on
 * demand.
 */
package live.sg.bigo.sdk.network.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Calendar;

import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.stat.StatFlushTask;
import live.sg.bigo.svcapi.stat.StatSender;
import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.log.Log;

public final class ConnStatManager implements StatFlushTask {
    private Context context;

    StatSender statSender;

    public ConnStatManager(Context ctx, StatSender statSender, ClientConfig clock, ServiceClient seqGenerator) {
        AppMethodBeat.i(14285);
        this.context = ctx;
        this.statSender = statSender;
        this.clock = clock;
        this.seqGenerator = seqGenerator;
        // The load runs on handler instead of inline. Tasks that the add methods post later run
        // after it on the same handler, so connStats is set by the time they run.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15098);
                synchronized (lock) {
                    SharedPreferences preferences = getPreferences();
                    connStats = new PConnectionStats();
                    // These keys match the ones saveTask writes, and each one defaults to 0 for a
                    // fresh store.
                    connStats.connectTimes = preferences.getInt("connect_times", 0);
                    connStats.connectSuccessTimes = preferences.getInt("connect_success_times", 0);
                    connStats.connectUseTimeAvg = preferences.getInt("connect_use_time_avg", 0);
                    connStats.requestTimes = preferences.getInt("request_times", 0);
                    connStats.responseTimes = preferences.getInt("response_times", 0);
                    connStats.responseUseTimeAvg = preferences.getInt("response_use_time_avg", 0);
                    connStats.timeStampMs = preferences.getLong("connect_use_time_total", 0L);
                    connStats.timeSpanMs = preferences.getLong("response_use_time_total", 0L);
                    // getLong throws ClassCastException when the value stored under this key has
                    // another type; in that case the error is logged and loading continues.
                    try {
                        connStats.timeCostMs = preferences.getLong("report_time", 0L);
                    } catch (ClassCastException e) {
                        Log.e("ConnStatManager", "report_time:" + e.getMessage());
                    }
                    // When there is no usable report time, one is set for today at a minute
                    // derived from clock.getTimestamp(). For example, 100000 gives 100000 % 1440 =
                    // 640, which is hour 10, minute 40, so the time becomes today at 10:40:00.000
                    // local time. shouldReport turns true once the current time is a full day away
                    // from it.
                    if (connStats.timeCostMs == 0L) {
                        // minute of the day (0..1439) taken from clock.getTimestamp()
                        int minuteOfDay = (int) (Math.abs(clock.getTimestamp()) % 1440L);
                        int hour = minuteOfDay / 60;
                        int minute = minuteOfDay % 60;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long reportTime = calendar.getTimeInMillis();
                        StringBuilder sb = new StringBuilder("reportTime=").append(reportTime);
                        connStats.timeCostMs = reportTime;
                    }
                    StringBuilder sb = new StringBuilder("loadConnStats mConnectionStats[").append(connStats.toString()).append("]");
                }
                AppMethodBeat.o(15098);
            }
        });
        AppMethodBeat.o(14285);
    }

    /**
     * Opens the store whose name joins AppConfig's filePrefix, "conn_stat_" and the current
     * clock.getTimestamp() value, so a different value opens a different store. Below Android 5.0
     * (API 21) this is the platform SharedPreferences in private mode; from 5.0 on it is an MMKV
     * instance with that ID.
     */
    SharedPreferences getPreferences() {
        AppMethodBeat.i(14286);
        long ts = clock.getTimestamp();
        Context ctx = context;
        String name = AppConfig.getInstance().filePrefix + STR_PREFER_CONNSTAT + ts;
        SharedPreferences pref;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            pref = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            pref = MMKVSharedPreferences.mmkvWithID(name);
        }
        AppMethodBeat.o(14286);
        return pref;
    }

    private static final String STR_PREFER_CONNSTAT = "conn_stat_";

    /**
     * Counter updates, saves and reports are posted here, and a Handler runs its posted tasks one
     * at a time on its Looper's thread.
     */
    public Handler handler = HandlerThreads.getDaemonHandler();

    /**
     * Its getTimestamp() feeds the store name, the daily report minute and the snapshot's uid; its
     * getUid() feeds the snapshot's appId.
     */
    ClientConfig clock;

    /**
     * Its getConnectionState() value becomes the seqId of each snapshot that is sent.
     */
    ServiceClient seqGenerator;

    // @GuardedBy(lock)
    PConnectionStats connStats;
    // For 线程安全.
    final Object lock = new Object();

    /**
     * Counts one connection attempt. An AddConnectionSuccessTask run with an out-of-range time
     * takes that attempt back off.
     */
    public final void addConnectionTimes() {
        AppMethodBeat.i(14287);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(15100);
                synchronized (lock) {
                    connStats.connectTimes++;
                    StringBuilder sb = new StringBuilder("addConnectionTimes:").append(connStats.connectTimes);
                    // Removing the pending save before posting a new one debounces the writes, so
                    // the counters are written 20 s after the last change rather than once per
                    // change.
                    handler.removeCallbacks(saveTask);
                    handler.postDelayed(saveTask, 20000L);
                }
                AppMethodBeat.o(15100);
            }
        });
        AppMethodBeat.o(14287);
    }

    /**
     * Writes every persisted counter under the keys the load task reads, commits synchronously,
     * then checks whether a report is due. The wifi and mobile traffic totals are not among the
     * keys written here.
     */
    Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(15099);
            synchronized (lock) {
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putInt("connect_times", connStats.connectTimes);
                editor.putInt("connect_success_times", connStats.connectSuccessTimes);
                editor.putInt("connect_use_time_avg", connStats.connectUseTimeAvg);
                editor.putInt("request_times", connStats.requestTimes);
                editor.putInt("response_times", connStats.responseTimes);
                editor.putInt("response_use_time_avg", connStats.responseUseTimeAvg);
                editor.putLong("connect_use_time_total", connStats.timeStampMs);
                editor.putLong("response_use_time_total", connStats.timeSpanMs);
                editor.putLong("report_time", connStats.timeCostMs);
                editor.commit();
                StringBuilder sb = new StringBuilder("doSaveConnStats mConnectionStats[").append(connStats.toString()).append("]");
                // reportStats only posts a task, so the snapshot runs after this task has finished
                // and released lock.
                if (shouldReport()) {
                    reportStats();
                }
            }
            AppMethodBeat.o(15099);
        }

        @Override
        public final String toString() {
            return "ConnStatManager#mSaveConnStatsTask";
        }
    };

    /**
     * Counts one request. addResponseTimes takes it back when the response time falls outside its
     * range.
     */
    public final void addRequestTimes() {
        AppMethodBeat.i(14288);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(15102);
                synchronized (lock) {
                    connStats.requestTimes++;
                    StringBuilder sb = new StringBuilder("addRequestTimes:").append(connStats.requestTimes);
                    handler.removeCallbacks(saveTask);
                    handler.postDelayed(saveTask, 20000L);
                }
                AppMethodBeat.o(15102);
            }
        });
        AppMethodBeat.o(14288);
    }

    public final void addResponseTimes(final int responseTimeMs) {
        AppMethodBeat.i(14289);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15103);
                synchronized (lock) {
                    // Only times strictly between 0 and 60000 ms count. For example, a total of
                    // 3000 ms over 2 responses plus 1500 ms gives 4500 / 3 = 1500 ms average. Any
                    // other value drops the matching request, and requestTimes never goes below 0.
                    if (responseTimeMs > 0 && responseTimeMs < 60000) {
                        connStats.responseTimes++;
                        connStats.timeSpanMs += responseTimeMs;
                        if (0 != connStats.responseTimes) {
                            connStats.responseUseTimeAvg = (int) (connStats.timeSpanMs / connStats.responseTimes);
                        }
                    } else {
                        connStats.requestTimes--;
                        if (connStats.requestTimes < 0) {
                            connStats.requestTimes = 0;
                        }
                    }
                    StringBuilder sb = new StringBuilder("addResponseSuccessTimes:").append(connStats.responseTimes).append(", avg:").append(connStats.responseUseTimeAvg);
                    handler.removeCallbacks(saveTask);
                    handler.postDelayed(saveTask, 20000L);
                }
                AppMethodBeat.o(15103);
            }
        });
        AppMethodBeat.o(14289);
    }

    /**
     * A netType of 1 adds to the wifi totals and any other value adds to the mobile totals. Sent
     * bytes go to the Out fields and received bytes to the In fields.
     */
    public final void addTrafficInfo(final int netType, final int sendBytes, final int recvBytes) {
        AppMethodBeat.i(14290);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15104);
                synchronized (lock) {
                    if (1 == netType) {
                        connStats.wifiTrafficIn += recvBytes;
                        connStats.wifiTrafficOut += sendBytes;
                    } else {
                        connStats.mobileTrafficIn += recvBytes;
                        connStats.mobileTrafficOut += sendBytes;
                    }
                    StringBuilder sb = new StringBuilder("addTrafficInfo net:").append(netType).append(", sendBytes:").append(sendBytes).append(", recvBytes:").append(recvBytes);
                    handler.removeCallbacks(saveTask);
                    handler.postDelayed(saveTask, 20000L);
                }
                AppMethodBeat.o(15104);
            }
        });
        AppMethodBeat.o(14290);
    }

    /**
     * Under lock, copies the live counters into a new object and zeroes the live ones, with
     * protoVersion and platform going back to the PConnectionStats defaults. It then wipes the
     * store and saves the current time as the new report_time, so the next report falls due one
     * day later.
     */
    public final PConnectionStats snapshotAndReset() {
        AppMethodBeat.i(14291);
        synchronized (lock) {
            PConnectionStats current = new PConnectionStats();
            // When connStats is null, the copy keeps the values that a new PConnectionStats starts
            // with.
            if (connStats != null) {
                current.uid = connStats.uid;
                current.appId = connStats.appId;
                current.protoVersion = connStats.protoVersion;
                current.seqId = connStats.seqId;
                current.platform = connStats.platform;
                current.connectTimes = connStats.connectTimes;
                current.connectSuccessTimes = connStats.connectSuccessTimes;
                current.connectUseTimeAvg = connStats.connectUseTimeAvg;
                current.requestTimes = connStats.requestTimes;
                current.responseTimes = connStats.responseTimes;
                current.responseUseTimeAvg = connStats.responseUseTimeAvg;
                current.wifiTrafficIn = connStats.wifiTrafficIn;
                current.wifiTrafficOut = connStats.wifiTrafficOut;
                current.mobileTrafficIn = connStats.mobileTrafficIn;
                current.mobileTrafficOut = connStats.mobileTrafficOut;
                current.timeStampMs = connStats.timeStampMs;
                current.timeSpanMs = connStats.timeSpanMs;
                current.timeCostMs = connStats.timeCostMs;
            }
            connStats.uid = 0L;
            connStats.appId = 0;
            connStats.protoVersion = PConnectionStats.defaultProtoVersion;
            connStats.seqId = 0;
            connStats.platform = PConnectionStats.defaultPlatform;
            connStats.connectTimes = 0;
            connStats.connectSuccessTimes = 0;
            connStats.connectUseTimeAvg = 0;
            connStats.requestTimes = 0;
            connStats.responseTimes = 0;
            connStats.responseUseTimeAvg = 0;
            connStats.wifiTrafficIn = 0;
            connStats.wifiTrafficOut = 0;
            connStats.mobileTrafficIn = 0;
            connStats.mobileTrafficOut = 0;
            connStats.timeStampMs = 0L;
            connStats.timeSpanMs = 0L;
            connStats.timeCostMs = 0L;
            // clear() and its commit empty the whole store, counters included, before report_time
            // is written again in a second commit.
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.clear();
            edit.commit();
            connStats.timeCostMs = System.currentTimeMillis();
            edit.putLong("report_time", connStats.timeCostMs);
            edit.commit();
            // In the returned copy, uid and appId come from clock rather than from the saved
            // counters.
            current.uid = clock.getTimestamp();
            current.appId = clock.getUid();
            AppMethodBeat.o(14291);
            return current;
        }
    }

    /**
     * A report is due when the current time is at least 86,400,000 ms (24 hours) away from the
     * stored report time in either direction, so a stored time more than a day ahead of now also
     * counts as due. Returns false while connStats has not been loaded yet.
     */
    public final boolean shouldReport() {
        AppMethodBeat.i(14292);
        if (connStats == null) {
            AppMethodBeat.o(14292);
            return false;
        }
        if (Math.abs(System.currentTimeMillis() - connStats.timeCostMs) >= 86400000L) {
            AppMethodBeat.o(14292);
            return true;
        }
        AppMethodBeat.o(14292);
        return false;
    }

    /**
     * Posts the work so that the snapshot and the send both run on handler. The snapshot resets
     * the counters even when nothing ends up being sent.
     */
    public final void reportStats() {
        AppMethodBeat.i(14293);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(15105);
                PConnectionStats info = snapshotAndReset();
                // Sends only when statSender exists and at least one of the ten counters is above
                // 0; a snapshot with every counter at or below 0 is dropped.
                if (statSender != null && !((0 >= info.connectTimes && 0 >= info.connectSuccessTimes && 0 >= info.connectUseTimeAvg && 0 >= info.requestTimes && 0 >= info.responseTimes && 0 >= info.responseUseTimeAvg && 0 >= info.wifiTrafficIn && 0 >= info.wifiTrafficOut && 0 >= info.mobileTrafficIn && 0 >= info.mobileTrafficOut))) {
                    info.seqId = seqGenerator.getConnectionState();
                    StringBuilder sb = new StringBuilder("connStats seqId=").append(info.seqId);
                    sb = new StringBuilder("send connStats:[").append(info.toString()).append("]");
                    statSender.report(info);
                }
                AppMethodBeat.o(15105);
            }
        });
        AppMethodBeat.o(14293);
    }

    /**
     * Runs the same due check as saveTask for StatFlushTask callers, without waiting for a save.
     */
    @Override
    public final void flush() {
        AppMethodBeat.i(14294);
        if (shouldReport()) {
            reportStats();
        }
        AppMethodBeat.o(14294);
    }
}
