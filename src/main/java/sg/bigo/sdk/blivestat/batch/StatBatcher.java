/*
 * Aggregates per-metric statistics in memory and hands them to the EventReporter as one batch.
 * Each record call finds or creates a MetricCounter keyed by metric name and updates it. The first
 * record after a flush stamps lastFlushTime and arms a single delayed flush 60000 ms later, unless
 * the batcher is paused. When flush runs, it converts every counter to a string map, clears the
 * counters and reports them together under one fixed event id. pause cancels the pending task, and
 * resume either flushes at once or re-arms the timer for whatever is left of the window.
 */
package sg.bigo.sdk.blivestat.batch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.dispatch.EventReporter;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

/**
 * 统计批量上报器。
 *
 * <p>按 metric 聚合统计数据，首条记录 60 秒后批量上报。</p>
 */
public final class StatBatcher {

    /**
     * A class to count metrics.
     */
    static final class MetricCounter {
        /**
         * metric and type are overwritten on every update, so toMap reports the values passed by
         * the latest call.
         */
        private String metric; //统计描述
        private String type;   //统计类型

        /**
         * countSum counts every update, while the A–D buckets count only updates that have hasLink
         * set.
         */
        private int countSum = 0;

        private int countA = 0;
        private int countB = 0;
        private int countC = 0;
        private int countD = 0;

        private int sumA = 0;
        private int sumB = 0;
        private int sumC = 0;
        private int sumD = 0;

        /**
         * Counts only updates where hasLink and isLogin are both false.
         */
        private int noLinkCount = 0;

        /**
         * Keys carry a "code_" prefix, which keeps them from clashing with the fixed keys when
         * toMap merges them into the same map.
         */
        private Map<String, Integer> codeCounts = new HashMap<>();

        private MetricCounter() {
        }

        /**
         * Convert to a map.
         */
        public final Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();

            map.put("metric", metric);
            map.put("type", type);

            map.put("countSum", String.valueOf(countSum));

            map.put("countA", String.valueOf(countA));
            map.put("countB", String.valueOf(countB));
            map.put("countC", String.valueOf(countC));
            map.put("countD", String.valueOf(countD));

            // Integer division truncates, so sumA 250 over countA 3 gives 83; an empty bucket
            // reports 0 instead of dividing by zero.
            map.put("avgA", String.valueOf(countA == 0 ? 0 : sumA / countA));
            map.put("avgB", String.valueOf(countB == 0 ? 0 : sumB / countB));
            map.put("avgC", String.valueOf(countC == 0 ? 0 : sumC / countC));
            map.put("avgD", String.valueOf(countD == 0 ? 0 : sumD / countD));

            map.put("nolinkd", String.valueOf(noLinkCount));

            for (Map.Entry<String, Integer> entry : codeCounts.entrySet()) {
                map.put(entry.getKey(), entry.getValue().toString());
            }

            return map;
        }

        /**
         * Update the metric.
         *
         * @param metric metric name
         */
        public final void update(String metric, String type, boolean hasLink, int costTime, String code, boolean isLogin) {
            this.metric = metric;
            this.type = type;

            countSum++;

            if (!hasLink && !isLogin) {
                noLinkCount++;
            }

            if (hasLink) {
                // A null or empty code adds no code entry, but the update still lands in a cost
                // bucket.
                if (!TextUtils.isEmpty(code)) {
                    String statKey = "code_" + code;
                    Integer count = codeCounts.get(statKey);
                    if (count == null) {
                        codeCounts.put(statKey, 1);
                    } else {
                        codeCounts.put(statKey, count + 1);
                    }
                }

                // 按耗时分桶：A 0~200，B 200~500，C 500~2000，D 其余（含负数）
                if (costTime >= 0 && costTime <= 200) {
                    // Bounds are inclusive at the top: 200 goes to A, 500 to B and 2000 to C; -5
                    // goes to D and lowers avgD.
                    countA++;
                    this.sumA += costTime;
                } else if (costTime > 200 && costTime <= 500) {
                    countB++;
                    this.sumB += costTime;
                } else if (costTime > 500 && costTime <= 2000) {
                    countC++;
                    this.sumC += costTime;
                } else {
                    countD++;
                    this.sumD += costTime;
                }
            }
        }

    }

    /**
     * Elapsed-realtime of the first record in the current batch window; 0 means nothing has been
     * recorded since the last flush.
     */
    private long lastFlushTime;

    private Map<String, MetricCounter> counters = new HashMap<>();
    /**
     * Non-null while a delayed flush is pending; scheduleFlush uses it to avoid arming a second
     * timer.
     */
    private TaskExecutor.ScheduledTask flushTask = null;
    private EventReporter statReporter;
    /**
     * While true, records still accumulate but no flush timer is armed.
     */
    private boolean paused;

    /**
     * Create a statistic batcher.
     *
     * @param context     context instance.
     * @param flushReport the batch flush consumer.
     */
    public StatBatcher(Context context, EventReporter flushReport) {
        this.statReporter = flushReport;
        this.paused = false;
    }


    private void scheduleFlush(long timeoutMs) {
        // Returning early keeps the deadline anchored to the first record, so later records do not
        // push it back.
        if (null != flushTask) {
            return;
        }

        flushTask = TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // Cleared before flushing so that records arriving afterwards can arm a new timer.
                flushTask = null;
                flush();
            }
        }, timeoutMs);
    }

    private void cancelFlush() {
        TaskExecutor.cancel(flushTask);
        // Clearing the reference lets the next record or resume schedule again.
        flushTask = null;
    }

    /**
     * Perform the batching data flushing.
     */
    private void flush() {
        // Reset even when there is nothing to send, so the next record starts a fresh 60 s window.
        lastFlushTime = 0;

        if (counters.isEmpty()) {
            return;
        }

        Collection<MetricCounter> metricCounters = counters.values();
        List<Map<String, String>> data = new ArrayList<>();
        for (MetricCounter counter : metricCounters) {
            data.add(counter.toMap());
        }

        // Cleared after conversion, so each counter is reported exactly once and the next record
        // starts from zero.
        counters.clear();

        statReporter.reportBatch("050101040", data, 1);
    }

    public final void flushNow() {
        // Cancelling first stops the pending timer from firing a second flush later.
        cancelFlush();

        flush();
    }

    /**
     * Record a metric.
     *
     * @param metric metric name
     */
    public final void record(String metric, String type, boolean hasLink, int costTime, String code, boolean isLogin) {
        MetricCounter counter;

        counter = counters.get(metric);
        if (null == counter) {
            counter = new MetricCounter();
            counters.put(metric, counter);
        }

        // Only the first record after a flush sets the window start.
        if (lastFlushTime == 0) {
            lastFlushTime = SystemClock.elapsedRealtime();
        }

        counter.update(metric, type, hasLink, costTime, code, isLogin);

        // A paused batcher leaves the batch in place, and resume schedules it later.
        if (!paused) {
            scheduleFlush(60000L);
        }
    }

    /**
     * Resume the batching metrics.
     */
    public final void resume() {
        paused = false;

        if (counters.isEmpty()) {
            return;
        }

        // Example: resuming 45000 ms after the first record schedules a flush in 15000 ms;
        // resuming after 70000 ms flushes immediately.
        if (0 != lastFlushTime) {
            long duration = SystemClock.elapsedRealtime() - lastFlushTime;

            if (duration >= 60000L) {
                flush();
            } else {
                scheduleFlush(60000L - duration);
            }
        }

    }

    /**
     * Pause batching metrics.
     */
    public final void pause() {
        paused = true;

        // lastFlushTime is kept, so resume can work out how much of the window has already passed.
        cancelFlush();
    }
}
