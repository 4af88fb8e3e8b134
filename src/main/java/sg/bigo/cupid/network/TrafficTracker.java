/*
 * Singleton that reports traffic sizes only for marked urls and request bodies. markUrl stores a
 * url in an LRU cache, and reportUrlStat later reports len under code 102 only while it is still
 * cached; reportCallStat does the same under 103 for bodies found in the public callTags cache,
 * keyed by hashCode.
 */
package sg.bigo.cupid.network;

import android.text.TextUtils;

import androidx.collection.LruCache;

import okhttp3.RequestBody;

import sg.bigo.cupid.statis.StatisReporter;

/**
 * 流量统计器
 * <p>
 * 发送请求时，对 url/callHash 打上待统计的标记 {@link #URL_TAG}、{@link #CALL_TAG}，以 url/callHash 为键存入缓存中。
 * 在产生流量时，查找到该 url/callHash 就知道要进行统计了。
 */

public class TrafficTracker {

    /**
     * call tags
     */
    public LruCache<Integer, Integer> callTags;
    public static final Integer URL_TAG = 102;
    public static final Integer CALL_TAG = 103;
    /**
     * url tags
     */
    private LruCache<String, Integer> urlTags;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TrafficTracker instance;

    private TrafficTracker() {
        // Capacities count entries: beyond 100 urls or 20 calls the least recently used mark is
        // evicted and its later traffic goes unreported.
        urlTags = new LruCache<>(100);
        callTags = new LruCache<>(20);
    }

    public static TrafficTracker getInstance() {
        if (instance == null) {
            synchronized (TrafficTracker.class) {
                if (instance == null) {
                    instance = new TrafficTracker();
                }
            }
        }
        return instance;
    }

    public final void markUrl(String url) {
        // Skips empty and already marked urls; the get also refreshes that entry's recency.
        if (!TextUtils.isEmpty(url) && urlTags.get(url) == null) {
            urlTags.put(url, URL_TAG);
        }
    }

    public final boolean isCallMarked(RequestBody request) {
        // A null body is looked up under key 0, and bodies with equal hashCode values share one
        // mark.
        int hash = request != null ? request.hashCode() : 0;
        Integer callValue = callTags.get(hash);
        if (callValue != null && callValue.equals(CALL_TAG)) {
            return true;
        }
        return false;
    }

    public final void reportUrlStat(String url, int len) {
        if (!TextUtils.isEmpty(url)) {
            Integer value = urlTags.get(url);
            // Stored values are the URL_TAG object itself, so this reference check matches marked
            // urls; an unmarked url yields null and fails.
            if (value == URL_TAG) {
                StatisReporter.instance.reportStat(URL_TAG.intValue(), len);
            }
        }
    }

    public final void reportCallStat(RequestBody request, int len) {
        int hash = request != null ? request.hashCode() : 0;
        Integer callValue = callTags.get(hash);
        if (callValue != null && callValue.equals(CALL_TAG)) {
            StatisReporter.instance.reportStat(CALL_TAG.intValue(), len);
        }
    }

    public static void reportStat(int code, short value) {
        // Zero codes are dropped here and in reportCode.
        if (code != 0) {
            StatisReporter.instance.reportStat(code, value);
        }
    }

    public static void reportCode(int code) {
        if (code != 0) {
            StatisReporter.instance.reportCode(code);
        }
    }
}
