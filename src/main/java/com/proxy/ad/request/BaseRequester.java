/*
 * Collects logged events and flows and uploads them together to the configured event URL. Pending
 * items live in four process-wide sets, each holding at most sMaxEventCount entries and dropping
 * its oldest insertion when full. The first instance seeds the pending sets from two cache-dir
 * files. Each request copies every pending item not already in flight into this instance's running
 * sets and the global running sets. onResponse then moves to dispatcher queue 1 to settle them:
 * success removes them everywhere and rewrites both files, while failure only frees them for a
 * later retry. Uploads are skipped when no token is stored or the last one was too recent.
 */
package com.proxy.ad.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.config.AdInstance;
import com.proxy.ad.adsdk.delgate.OnNetConnctListener;
import com.proxy.ad.adsdk.network.NetConnectClient;
import com.proxy.ad.adsdk.network.PayloadRequest;
import com.proxy.ad.adsdk.network.payload.EventsPayload;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.util.FileUtils;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.core.config.GlobalConfig;
import com.proxy.ad.core.stats.AdStats;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.net.Response;
import com.proxy.ad.storage.AdPreferenceStore;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequester implements OnNetConnctListener {

    /**
     * In-flight items of this instance's upload; onRequestEnd uses them to know what was sent.
     */
    protected HashSet<JSONObject> runningEvents = new HashSet<>();
    protected HashSet<JSONObject> runningFlows = new HashSet<>();
    /**
     * Static, so all requesters share pending and in-flight state; each insert compares against
     * sMaxEventCount as it is at that moment.
     */
    public static Set<JSONObject> sAllEvents = BaseRequester.createBoundedSet();
    public static Set<JSONObject> sRunningEvents = BaseRequester.createBoundedSet();
    public static Set<JSONObject> sAllFlows = BaseRequester.createBoundedSet();
    public static Set<JSONObject> sRunningFlows = BaseRequester.createBoundedSet();
    private static String[] LOG_FILES = {"adn_event" + ".log", "flows" + ".log"};
    private static boolean sCacheLoaded = false;
    /**
     * Set when the class loads, so the first upload must wait a full interval from then.
     */
    public static long sLastRequestTime = SystemClock.elapsedRealtime();

    private String requestId;
    private static AtomicInteger sIdCounter = new AtomicInteger();

    public BaseRequester() {
        this.requestId = "" + sIdCounter.incrementAndGet() + "-" + String.valueOf(System.currentTimeMillis());
        // The flag is set before loading, so later instances skip the file read.
        if (!sCacheLoaded) {
            sCacheLoaded = true;
            BaseRequester.loadFromCache();
        }
    }

    public static void saveToCache(String id, Set<JSONObject> set) {
        JSONArray array = new JSONArray();
        for (JSONObject obj : set) {
            array.put(obj);
        }
        // Overwrites the whole file with the set as a JSON array; the name must be a LOG_FILES
        // entry for loadFromCache to read it back.
        FileUtils.writeString(new File(AppContextHolder.application.getCacheDir(), id), array.toString());
    }

    private static void loadFromCache() {
        // A single JSONException ends the whole load, so a corrupt first file also skips the
        // second.
        try {
            for (String logId : LOG_FILES) {
                File file = new File(AppContextHolder.application.getCacheDir(), logId);
                if (file.exists()) {
                    String str = FileUtils.readString(file);
                    if (!TextUtils.isEmpty(str)) {
                        JSONArray array = new JSONArray(str);
                        int i = 0;
                        while (i < array.length()) {
                            JSONObject obj = array.getJSONObject(i);
                            // entries older than three days are dropped
                            boolean luck = obj.optLong("begin_ts", 0L) + 259200000L > System.currentTimeMillis();
                            // 259200000 ms is 3 × 24 × 3600 × 1000; an entry without begin_ts
                            // counts as 0 and is always dropped.
                            if (luck) {
                                if (logId.equals("adn_event" + ".log")) {
                                    sAllEvents.add(obj);
                                } else if (logId.equals("flows" + ".log")) {
                                    sAllFlows.add(obj);
                                }
                            }
                            i++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private PayloadRequest buildRequest() {
        EventsPayload.Builder builder = new EventsPayload.Builder();
        builder.events = collectEvents();
        builder.flows = collectFlows();
        EventsPayload payload = builder.build();
        return new PayloadRequest(GlobalConfig.Holder.instance.getEventUrl(), payload);
    }

    private JSONArray collectEvents() {
        // Subtracting the global running set keeps two requesters from sending the same item, and
        // what is left is claimed globally before the array is built. E.g. pending {a,b,c} with b
        // in flight sends [a,c] and marks a and c in flight.
        runningEvents.addAll(sAllEvents);
        runningEvents.removeAll(sRunningEvents);
        sRunningEvents.addAll(runningEvents);
        JSONArray result = new JSONArray();
        for (JSONObject obj : runningEvents) {
            result.put(obj);
        }
        return result;
    }

    private JSONArray collectFlows() {
        runningFlows.addAll(sAllFlows);
        runningFlows.removeAll(sRunningFlows);
        sRunningFlows.addAll(runningFlows);
        JSONArray result = new JSONArray();
        for (JSONObject obj : runningFlows) {
            result.put(obj);
        }
        return result;
    }

    public static int sMaxEventCount = 100;

    private static Set<JSONObject> createBoundedSet() {
        // LinkedHashMap keeps insertion order, and removeEldestEntry drops the earliest element
        // once size exceeds sMaxEventCount. E.g. with 100, a 101st add evicts the first one added.
        Set<JSONObject> set = Collections.newSetFromMap(new LinkedHashMap<JSONObject, Boolean>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<JSONObject, Boolean> eldest) {
                return size() > sMaxEventCount;
            }
        });
        return set;
    }

    private void logStart() {
        if (ApiHosts.testMode && runningEvents.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("startLog");
            sb.append(":");
            sb.append("mId=");
            sb.append(this.requestId);
            sb.append(",");
            sb.append("currentRunningCount=");
            sb.append(runningEvents.size());
            sb.append(",");
            sb.append("sAllEventSet=");
            sb.append(sAllEvents.size());
            sb.append(",");
            sb.append("sRunningEventSet=");
            sb.append(sRunningEvents.size());
            sb.append(",");
            AdLog.debug("BaseCbRequester", sb.toString());
        }
    }

    public final void request() {
        AdInstance sdkInstance = AdInstance.ConfigHolder.instance;
        final String token = AdPreferenceStore.getToken();
        // With no token the method returns at once and sLastRequestTime is left alone, so the next
        // call can try straight away.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (shouldRequest()) {
            // The timestamp is set before sending, so a failed upload also starts a new wait.
            sLastRequestTime = SystemClock.elapsedRealtime();
            AdStats.markRequest(3);
            new NetConnectClient().sendRequest(buildRequest(), this);
            this.logStart();
        }
    }

    public boolean shouldRequest() {
        GlobalConfig globalConfig = GlobalConfig.Holder.instance;
        // reportInterval counts only above 5000 ms, otherwise 15000 ms applies, and the gap must
        // be strictly larger. E.g. 3000 gives 15000 and 20000 gives 20000.
        boolean hasLift = SystemClock.elapsedRealtime() - sLastRequestTime > (globalConfig.reportInterval > 5000
                ? globalConfig.reportInterval : 15000);
        return hasLift;
    }

    @Override
    public void onResponse(final Response response) {
        // Settling runs on dispatcher queue 1, not on the network callback's thread.
        HandlerDispatcher.post(1, new Runnable() {
            @Override
            public void run() {
                onRequestEnd(response);
            }
        });
    }

    public final boolean onRequestEnd(Response response) {
        final boolean result = response.isSuccess();
        if (ApiHosts.testMode && runningEvents.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("endLog");
            sb.append(":");
            sb.append("mId=");
            sb.append(this.requestId);
            sb.append(",");
            sb.append("result=");
            sb.append(result);
            sb.append(",");
            sb.append("currentRunningCount=");
            sb.append(runningEvents.size());
            sb.append(",");
            sb.append("sAllEventSet=");
            sb.append(sAllEvents.size());
            sb.append(",");
            sb.append("sRunningEventSet=");
            sb.append(sRunningEvents.size());
            sb.append(",");
            AdLog.debug("BaseCbRequester", sb.toString());
        }
        // On success the sent items leave every set and both files are rewritten, so they are
        // neither resent nor reloaded. On failure they stay in sAllEvents and sAllFlows and leave
        // only the global running sets, so a later request sends them again.
        if (result) {
            sAllEvents.removeAll(runningEvents);
            sRunningEvents.removeAll(runningEvents);
            runningEvents.clear();
            sAllFlows.removeAll(runningFlows);
            sRunningFlows.removeAll(runningFlows);
            runningFlows.clear();
            saveToCache(LOG_FILES[0], sAllEvents);
            saveToCache(LOG_FILES[1], sAllFlows);
        } else {
            AdError error = AdError.getNetWorkError(response.getStatusCode(), response.getMsg());
            AdStats.markRequestFailed(3, error);
            sRunningEvents.removeAll(runningEvents);
            sRunningFlows.removeAll(runningFlows);
        }
        return result;
    }
}
