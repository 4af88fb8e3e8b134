/*
 * Groups HTTP request stats into HttpStatUnit buckets and reports them in batches. A bucket's key
 * is built from the request type, network, client and server IPs, channel strategy and type, and
 * the preconnect flag. addStat drops stats unless the visible or foreground flag is set. Otherwise
 * it posts the aggregation onto the HttpWorker handler, so bucket updates run on that one thread
 * in posting order. The collector flushes at once when there are 5 buckets or a bucket's count
 * reaches 127. Otherwise one flush is scheduled three minutes later, and reportScheduled records
 * that it is pending.
 */
package sg.bigo.bigohttp.stat;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.utils.NetworkInfoUtils;

public final class HttpStatCollector {
    /**
     * addStat accepts stats only while this or visible is true.
     */
    boolean foreground;
    /**
     * Receives each batch in flush; when null, the batch is discarded but the units are still
     * cleared.
     */
    IReportHttpStat reporter;
    private boolean visible;
    /**
     * The same instance is posted and removed, so removeCallbacks can cancel a pending delayed
     * flush.
     */
    Runnable flushTask;
    /**
     * True while a delayed flush is queued; flush resets it.
     */
    boolean reportScheduled;
    ConcurrentHashMap<String, HttpStatUnit> units;

    /**
     * Holder idiom: the singleton is built when InstanceHolder is first used, and the JVM runs
     * class initialisation once.
     */
    static final class InstanceHolder {
        static HttpStatCollector instance;

        static {
            AppMethodBeat.i(10212);
            instance = new HttpStatCollector();
            AppMethodBeat.o(10212);
        }
    }

    // Calculates every collected unit, hands them to the reporter and clears the collection.
    static void flush(HttpStatCollector collector) {
        AppMethodBeat.i(10215);
        // Cleared first so the next stat can schedule a new delayed flush.
        collector.reportScheduled = false;
        if (collector.units.size() > 0) {
            // calculate turns each unit's raw samples and maps into the averages and JSON strings
            // that the reporter reads.
            for (String key : ((AbstractMap<String, HttpStatUnit>) collector.units).keySet()) {
                ((HttpStatUnit) collector.units.get(key)).calculate();
            }
            IReportHttpStat reporter = collector.reporter;
            if (reporter != null) {
                // The values go into a new list so that clearing the map below does not empty what
                // the reporter received.
                reporter.reportHttpStatList(new ArrayList<>(collector.units.values()));
            }
            // Clearing resets all counters; the next stat for any key starts a fresh unit.
            collector.units.clear();
        }
        AppMethodBeat.o(10215);
    }

    private HttpStatCollector() {
        AppMethodBeat.i(10213);
        this.reportScheduled = false;
        this.flushTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(10211);
                HttpStatCollector.flush(HttpStatCollector.this);
                AppMethodBeat.o(10211);
            }
        };
        this.units = new ConcurrentHashMap();
        AppMethodBeat.o(10213);
    }

    public final void addStat(HttpStat httpStat) {
        AppMethodBeat.i(10214);
        if (this.visible || this.foreground) {
            // The aggregation runs later on the worker thread, using the object returned by
            // copy().
            final HttpStat stat = httpStat.copy();
            HttpWorker.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(10210);
                    int net = NetworkInfoUtils.getNetworkType();
                    String uri = stat.statType;
                    int server_ip = stat.serverIp;
                    int client_ip = stat.clientIp;
                    int channel_strategy = stat.channelStrategy;
                    int channel_type = stat.channelType;
                    byte b = (byte) (stat.preConnected ? 1 : 0);
                    // Example: uri "login", net 1, client ip 1, server ip 2, strategy 0, channel 3
                    // and preconnected give "login_1_1_2_0_3_1".
                    String key = uri + "_" + net + "_" + (((long) client_ip) & 4294967295L) + "_" + (((long) server_ip) & 4294967295L) + "_" + channel_strategy + "_" + channel_type + "_" + b;
                    HttpStatUnit unit = (HttpStatUnit) HttpStatCollector.this.units.get(key);
                    // Only the first stat for a key sets the unit's identity fields; later ones
                    // just update counters.
                    if (unit == null) {
                        unit = new HttpStatUnit();
                        unit.uri = uri;
                        unit.preConnect = b;
                        unit.net = (byte) net;
                        unit.c_ip = client_ip;
                        unit.s_ip = server_ip;
                        unit.strategy = channel_strategy;
                        unit.channel = channel_type;
                        HttpStatCollector.this.units.put(key, unit);
                    }
                    // Counters are bytes; the check before the flush step flushes when c_total
                    // reaches 127, so it does not wrap to -128.
                    unit.c_total = (byte) (unit.c_total + 1);
                    if (stat.bodyReadFinished) {
                        // Only requests whose body was fully read are timed. Example: 150 goes to
                        // A, 350 to B, 1500 to C, 3000 to D.
                        if (stat.during <= 200) {
                            unit.mTotalA.add(Integer.valueOf((int) stat.during));
                        } else if (stat.during <= 500) {
                            unit.mTotalB.add(Integer.valueOf((int) stat.during));
                        } else if (stat.during <= 2000) {
                            unit.mTotalC.add(Integer.valueOf((int) stat.during));
                        } else {
                            unit.mTotalD.add(Integer.valueOf((int) stat.during));
                        }
                    } else {
                        unit.c_total_noreply = (byte) (unit.c_total_noreply + 1);
                    }
                    // The counters nest: token success is counted only for token requests, and
                    // token 200 only for successful token responses whose body finished.
                    if (stat.hasUpdateToken) {
                        unit.c_total_req_token = (byte) (unit.c_total_req_token + 1);
                        if (stat.hasTokenResponse) {
                            unit.c_total_req_token_suc = (byte) (unit.c_total_req_token_suc + 1);
                            if (stat.bodyReadFinished && stat.statusCode == 200) {
                                unit.c_reply_200_req_token = (byte) (unit.c_reply_200_req_token + 1);
                            }
                        }
                    }
                    if (stat.hasRetry) {
                        unit.c_total_retry = (byte) (unit.c_total_retry + 1);
                        if (stat.bodyReadFinished) {
                            unit.c_total_retry_suc = (byte) (unit.c_total_retry_suc + 1);
                        }
                    }
                    if (stat.bodyReadFinished) {
                        if (stat.statusCode == 200) {
                            unit.c_reply_200 = (byte) (unit.c_reply_200 + 1);
                        } else {
                            unit.addNot200ReplyCode(Integer.valueOf(stat.statusCode));
                        }
                    } else {
                        // An unfinished body is classified by status code; a code not listed here
                        // raises only c_total_noreply. The exception class name is recorded only
                        // for codes 1200 and 1000.
                        if (stat.statusCode == 1200) {
                            unit.c_noreply_readbody_err = (byte) (unit.c_noreply_readbody_err + 1);
                            if (!TextUtils.isEmpty(stat.exceptionClassName)) {
                                unit.addNoReplyOtherCode(stat.exceptionClassName);
                            }
                        } else if (stat.statusCode == 1001) {
                            unit.c_noreply_dns_err = (byte) (unit.c_noreply_dns_err + 1);
                        } else if (stat.statusCode == 1002) {
                            unit.c_noreply_connect_err = (byte) (unit.c_noreply_connect_err + 1);
                        } else if (stat.statusCode == 1003) {
                            unit.c_noreply_ssl_err = (byte) (unit.c_noreply_ssl_err + 1);
                        } else if (stat.statusCode == 1100 || stat.statusCode == 1101 || stat.statusCode == 1102 || stat.statusCode == 1103) {
                            unit.c_noreply_token_err = (byte) (unit.c_noreply_token_err + 1);
                        } else if (stat.statusCode == 1000) {
                            unit.c_noreply_other_err = (byte) (unit.c_noreply_other_err + 1);
                            if (!TextUtils.isEmpty(stat.exceptionClassName)) {
                                unit.addNoReplyOtherCode(stat.exceptionClassName);
                            }
                        }
                    }
                    unit.addHostName(stat.hostName);
                    // Flush now when there are 5 distinct keys or this unit's c_total hits
                    // Byte.MAX_VALUE (127). Any pending delayed flush is cancelled first, because
                    // flush clears reportScheduled and would otherwise run twice.
                    if (HttpStatCollector.this.units.size() >= 5 || unit.c_total >= Byte.MAX_VALUE) {
                        if (HttpStatCollector.this.reportScheduled) {
                            HttpWorker.getHandler().removeCallbacks(HttpStatCollector.this.flushTask);
                        }
                        HttpStatCollector.flush(HttpStatCollector.this);
                    } else if (!HttpStatCollector.this.reportScheduled) {
                        HttpStatCollector.this.reportScheduled = true;
                        HttpWorker.getHandler().postDelayed(HttpStatCollector.this.flushTask, TimeUnit.MINUTES.toMillis(3));
                    }
                    AppMethodBeat.o(10210);
                }
            });
            AppMethodBeat.o(10214);
            return;
        }
        // Neither the visible nor the foreground flag is set, so the stat is dropped.
        HttpLogger.info("HttpStatCollector", "addStat return for mForegound is false.");
        AppMethodBeat.o(10214);
    }
}
