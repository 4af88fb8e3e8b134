/*
 * Gives a single HttpStatManager through a holder class and a static switch for HTTP stat
 * collection. Turning collection off while units are buffered queues the buffer's flush task on
 * the shared "other" handler. posted marks a queued run, so a new request first removes the old
 * one.
 */
package live.sg.bigo.sdk.network.stat.http;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import live.sg.bigo.svcapi.util.HandlerThreads;

public final class HttpStatManager {

    private String tag = "HttpStatManager";

    private ConcurrentHashMap<String, Object> cache;
    private ConcurrentHashMap<String, String> stringValues;
    private ConcurrentHashMap<String, Integer> intValues;
    private LinkedList<String> keys;
    private Object lock;

    private HttpStatManager() {
        cache = new ConcurrentHashMap<>();
        stringValues = new ConcurrentHashMap<>();
        intValues = new ConcurrentHashMap<>();
        keys = new LinkedList<>();
        lock = new Object();
    }

    public static final class InstanceHolder {
        private static HttpStatManager instance = new HttpStatManager();

        public static HttpStatManager getInstance() {
            return instance;
        }
    }

    /**
     * Delegates to the holder, so the instance is built on first access.
     */
    public final static HttpStatManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 启用HttpStat统计功能
     */
    public static void setEnabled(boolean enabled) {
        HttpStatBuffer buffer = HttpStatBuffer.Holder.instance;
        buffer.enabled = enabled;
        // Enabling only sets the flag. Only disabling triggers a flush.
        if (!enabled) {
            if (buffer.units.size() > 0) {
                if (buffer.posted) {
                    // Drops an already queued run so that at most one flush task waits on the
                    // handler.
                    HandlerThreads.getOtherHandler().removeCallbacks(buffer.flushTask);
                }
                HandlerThreads.getOtherHandler().post(buffer.flushTask);
                // flushTask resets this flag when it runs.
                buffer.posted = true;
            }
        }
    }
}
