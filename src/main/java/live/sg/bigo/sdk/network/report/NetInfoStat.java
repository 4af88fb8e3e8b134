/*
 * Gathers short samples by key, and the first sample after a flush schedules the next flush one
 * minute later on the handler. flush turns each key's list into one record of sample count and
 * mean, sends the whole report, and clears the samples. Neither method locks, so they stay
 * consistent only when record runs on the handler's thread.
 */
package live.sg.bigo.sdk.network.report;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.svcapi.stat.StatSender;

/**
 * Network samples (a key, such as a round-trip kind, and a value) collected for a minute and then
 * sent as one StatReport: a record per key with the sample count and their mean.
 */
final class NetInfoStat {
    private static final long FLUSH_DELAY_MS = 60_000L;
    private final byte netType;
    private final long uid;
    private final int appId;
    private final String countryIso;
    private final Handler handler;
    private final StatSender sender;
    private final SparseArray<List<Short>> samples = new SparseArray<>();
    private boolean flushScheduled;

    NetInfoStat(byte netType, long uid, int appId, String countryIso, Handler handler, StatSender sender) {
        this.netType = netType;
        this.uid = uid;
        this.appId = appId;
        this.countryIso = countryIso;
        this.handler = handler;
        this.sender = sender;
    }

    void record(int key, short value) {
        List<Short> list = samples.get(key);
        if (list == null) {
            list = new ArrayList<>();
            samples.put(key, list);
        }
        list.add(value);
        // Only one flush is pending at a time, and with a null handler samples accumulate until
        // flush is called directly.
        if (!flushScheduled && handler != null) {
            flushScheduled = true;
            handler.postDelayed(this::flush, FLUSH_DELAY_MS);
        }
    }

    void flush() {
        flushScheduled = false;
        // With no sender, the samples are kept rather than cleared, so they keep growing.
        if (samples.size() == 0 || sender == null) {
            return;
        }
        StatReport report = new StatReport();
        report.appId = appId;
        report.uid = uid;
        report.netType = netType;
        report.country = countryIso;
        for (int i = 0; i < samples.size(); i++) {
            List<Short> values = samples.valueAt(i);
            long sum = 0;
            for (Short v : values) {
                sum += v;
            }
            StatReport.StatRecord record = new StatReport.StatRecord(samples.keyAt(i));
            // The count is capped at 127, the largest byte, so 200 samples report 127.
            record.reqCount = (byte) Math.min(values.size(), 127);
            // The sum is a long, so many shorts cannot overflow it, and integer division
            // truncates, so 10, 20 and 25 give 55/3 = 18. Lists always hold at least one sample,
            // so the divisor is never zero.
            record.timeDistBucket0 = (short) (sum / values.size());
            report.protoList.add(record);
        }
        samples.clear();
        sender.report(report);
    }
}
