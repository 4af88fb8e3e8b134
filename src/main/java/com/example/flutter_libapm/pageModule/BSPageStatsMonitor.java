package com.example.flutter_libapm.pageModule;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page statistics of the Flutter screens: which page is on top, how long each render took from
 * beginRender to finishRender, and how many exceptions were marked since the last render. Each
 * finished render goes to the configured callback with the callback's extra.
 */
public final class BSPageStatsMonitor {
    public static final BSPageStatsMonitor INSTANCE = new BSPageStatsMonitor();

    public interface StatsCallback {
        void onRendered(HashMap params);

        HashMap getExtra();
    }

    private StatsCallback callback;
    private final Map<String, String> lastExtra = new HashMap<>();
    /** Open pages as {name, info}, the top one last. */
    private final List<String[]> pages = new ArrayList<>();
    private long startupTime;
    private boolean rendered;
    private long renderBegin;
    private int exceptions;

    private BSPageStatsMonitor() {
    }

    public synchronized void configureCallback(StatsCallback callback) {
        this.callback = callback;
    }

    /** Keeps the server config that goes with the stats until the next call. */
    public synchronized void markExtra(Map extra) {
        lastExtra.clear();
        for (Object entry : extra.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            lastExtra.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
    }

    public synchronized Map<String, String> readLastExtra() {
        return new HashMap<>(lastExtra);
    }

    /** Starts a new start-up: the next finished render is its first. */
    public synchronized void markStartup() {
        startupTime = SystemClock.elapsedRealtime();
        rendered = false;
    }

    public synchronized void markPushPageWithInfo(String info, String name) {
        pages.add(new String[]{name, info});
    }

    /** Closes the most recent page of that name. */
    public synchronized void markPopPageWithInfo(String info, String name) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (String.valueOf(name).equals(String.valueOf(pages.get(i)[0]))) {
                pages.remove(i);
                return;
            }
        }
    }

    public synchronized void markBeginRender() {
        renderBegin = SystemClock.elapsedRealtime();
    }

    public synchronized void markException() {
        exceptions++;
    }

    /** Reports the render begun last; without a begun render nothing is reported. */
    public void markFinishRender() {
        StatsCallback cb;
        HashMap<String, String> params = new HashMap<>();
        synchronized (this) {
            if (renderBegin == 0) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            String[] top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
            params.put("page", top == null ? "" : String.valueOf(top[0]));
            params.put("page_info", top == null ? "" : String.valueOf(top[1]));
            params.put("render_cost", Long.toString(now - renderBegin));
            params.put("first_render", rendered ? "0" : "1");
            if (!rendered && startupTime > 0) {
                params.put("startup_cost", Long.toString(now - startupTime));
            }
            params.put("exception_count", Integer.toString(exceptions));
            rendered = true;
            renderBegin = 0;
            exceptions = 0;
            cb = callback;
        }
        if (cb != null) {
            HashMap extra = cb.getExtra();
            if (extra != null) {
                for (Object entry : extra.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            cb.onRendered(params);
        }
    }
}
