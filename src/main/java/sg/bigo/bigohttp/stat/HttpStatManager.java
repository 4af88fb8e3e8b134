/*
 * A singleton that tracks the in-flight HttpStat per thread and per stripped URL, and forwards the
 * enable flag and the reporter to HttpStatCollector. The interceptor registers a stat in both
 * structures, other interceptors read it through getCurrent(), and clearCurrent() drops it from
 * both once the request ends.
 */
package sg.bigo.bigohttp.stat;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpStatManager implements NetworkStateListener {
    public String tag;
    /**
     * One slot per thread; OkHttp runs all interceptors of one call on a single thread, so they
     * all see the same stat.
     */
    final ThreadLocal<HttpStat> currentStat;
    final ConcurrentHashMap<String, HttpStat> statsByUrl;

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance(), so creation
     * is lazy and happens exactly once even under concurrent calls.
     */
    static final class InstanceHolder {
        private static HttpStatManager instance;

        static {
            AppMethodBeat.i(10217);
            instance = new HttpStatManager();
            AppMethodBeat.o(10217);
        }
    }

    private HttpStatManager() {
        AppMethodBeat.i(10218);
        this.tag = "HttpStatManager";
        this.currentStat = new ThreadLocal<>();
        this.statsByUrl = new ConcurrentHashMap<>();
        AppMethodBeat.o(10218);
    }

    public static HttpStatManager getInstance() {
        AppMethodBeat.i(10219);
        HttpStatManager httpStatManager = InstanceHolder.instance;
        AppMethodBeat.o(10219);
        return httpStatManager;
    }

    public static void setEnabled(boolean enabled) {
        AppMethodBeat.i(10220);
        HttpStatCollector instance = HttpStatCollector.InstanceHolder.instance;
        instance.foreground = enabled;
        // Acts only when disabling while units are queued: a pending flush is removed and the
        // flush task is posted again, so queued stats go out without waiting.
        if (!(instance.foreground || instance.units.size() <= 0)) {
            if (instance.reportScheduled) {
                HttpWorker.getHandler().removeCallbacks(instance.flushTask);
            }
            HttpWorker.getHandler().post(instance.flushTask);
            instance.reportScheduled = true;
        }
        AppMethodBeat.o(10220);
    }

    static String stripQuery(String url) {
        int length;
        AppMethodBeat.i(10221);
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else {
            length = url.indexOf(63);
            url = url.substring(0, length < 0 ? url.length() : length);
        }
        AppMethodBeat.o(10221);
        return url;
    }

    /**
     * Ignores connected and invalidates every tracked stat, so a request that spans any network
     * change is not reported.
     */
    public final void onNetworkStateChanged(boolean connected) {
        AppMethodBeat.i(10225);
        Iterator<HttpStat> it = this.statsByUrl.values().iterator();
        while (it.hasNext()) {
            HttpStat httpStat = it.next();
            httpStat.isInvalid = true;
        }
        AppMethodBeat.o(10225);
    }

    public final HttpStat getCurrent() {
        AppMethodBeat.i(10223);
        HttpStat httpStat = this.currentStat.get();
        AppMethodBeat.o(10223);
        return httpStat;
    }

    void clearCurrent() {
        AppMethodBeat.i(10222);
        HttpStat httpStat = this.currentStat.get();
        // A stat with an empty statType was never put in the map, so only the thread-local is
        // cleared.
        if (!(httpStat == null || TextUtils.isEmpty(httpStat.statType))) {
            this.statsByUrl.remove(httpStat.statType);
        }
        this.currentStat.remove();
        AppMethodBeat.o(10222);
    }

    public static void setReporter(IReportHttpStat reporter) {
        AppMethodBeat.i(10224);
        HttpStatCollector.InstanceHolder.instance.reporter = reporter;
        AppMethodBeat.o(10224);
    }
}
