/*
 * Shared state is the url table, guarded by its own lock, plus volatile flags and callbacks that
 * setters write from any thread and the send task reads. Every report is stored with
 * StatCacheStore.insert before any send is tried. Reports, the foreground callback and the network
 * callback all lead to sendCached on TaskExecutor, which calls post once per cached record. A type
 * needs a url set before its records can leave the cache.
 */
package sg.bigo.sdk.blivestat.d.a;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.sdk.blivestat.IHttpSenderConfig;
import sg.bigo.sdk.blivestat.IStatisSenderCallback;
import sg.bigo.sdk.blivestat.cache.StatCacheEntry;
import sg.bigo.sdk.blivestat.cache.StatCacheStore;
import sg.bigo.sdk.blivestat.config.IDnsConfig;
import sg.bigo.sdk.blivestat.d.ISenderResultCallback;
import sg.bigo.sdk.blivestat.d.IStatSender;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The HTTP sender of the statistics SDK (sender type 1). Every record goes into the stats cache
 * database first; a send posts the cached records, highest priority first, to the report url of
 * their type (the backup url when that fails) and deletes each one the server took with 200.
 * Records stay cached while the network is down or, unless allowed, while the app is in the
 * background.
 */
public final class HttpSenderConfig implements IStatSender, IHttpSenderConfig {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Batch size handed to StatCacheStore.loadEntries on each send run.
     */
    private static final int SEND_BATCH = 50;
    private static volatile HttpSenderConfig instance;

    /**
     * Maps each data type to the pair {url, backupUrl}, where the backup may be null. SparseArray
     * is not thread-safe, so every access locks on this map.
     */
    private final SparseArray<String[]> reportUrls = new SparseArray<>();
    private volatile String userAgent = "";
    private volatile boolean canSendInBackground;
    private volatile boolean background;
    /**
     * Starts true, so sends run until the first network callback says otherwise.
     */
    private volatile boolean networkAvailable = true;
    private volatile ISenderResultCallback resultCallback;
    private volatile IStatisSenderCallback senderCallback;

    private HttpSenderConfig(Context context) {
        StatCacheStore.initDb(context.getApplicationContext(), context.getPackageName());
    }

    /**
     * Only the first call's context is used, to open the cache database. Later calls return the
     * same instance and ignore their argument.
     */
    public static HttpSenderConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpSenderConfig.class) {
                if (instance == null) {
                    instance = new HttpSenderConfig(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void reportBytes(int event, byte[] data, int priority, List<Pair<String, Long>> pairList) {
        // Null or empty data is dropped without caching, calling back or sending.
        if (data == null || data.length == 0) {
            return;
        }
        StatCacheEntry entry = new StatCacheEntry();
        entry.setKey(StatCacheStore.generateKey());
        entry.setData(data);
        entry.setDataType(event);
        entry.setPriority(priority);
        entry.setCreateTime(System.currentTimeMillis());
        // Inserted before any send, so the record survives a failed or deferred send and is picked
        // up by a later run.
        StatCacheStore.insert(entry);
        ISenderResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onReportBytes(event, data, priority, pairList);
        }
        triggerSend();
    }

    @Override
    public void reportInfo(int event, IInfo info, int priority, List<Pair<String, Long>> pairList) {
        if (info != null) {
            // Serializes info under its own uri. A null info or a null buffer is dropped silently.
            java.nio.ByteBuffer packet = ProtoHelper.protoToByteBuffer(info.uri(), info);
            if (packet != null) {
                reportBytes(event, packet.array(), priority, pairList);
            }
        }
    }

    /** Loose key-value events go only through the TCP sender; this one has no wire form for them. */
    @Override
    public void reportEventData(int event, String key, HashMap<String, String> keyValueParams, int priority, List<Pair<String, Long>> pairList) {
        LogDelegate.warn("BLiveStatisSDK", "reportEventData is not sent over http, event=" + key);
    }

    @Override
    public void setResultCallback(ISenderResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void triggerSend() {
        TaskExecutor.execute(this::sendCached);
    }

    @Override
    public void checkAndDelaySend() {
        TaskExecutor.schedule(this::sendCached, 1000L);
    }

    private void sendCached() {
        // No retry is scheduled here. The next attempt needs another trigger, such as a new
        // report, onEnterForeground or the network coming back.
        if (!networkAvailable || (background && !canSendInBackground)) {
            LogDelegate.info("BLiveStatisSDK", "http send deferred, network=" + networkAvailable + " background=" + background);
            return;
        }
        PriorityBlockingQueue<StatCacheEntry> entries = StatCacheStore.loadEntries(Long.MAX_VALUE, false, SEND_BATCH);
        StatCacheEntry entry;
        while ((entry = entries.poll()) != null) {
            // A record whose type has no url is skipped, stays cached, and the loop goes on. Any
            // other failure stops the whole run, so later records wait for the next trigger.
            // Example: with a record of type 7 (no url) ahead of one of type 3 (both urls
            // failing), the run skips 7, tries 3, then returns.
            if (!post(entry)) {
                synchronized (reportUrls) {
                    if (reportUrls.get(entry.getDataType()) == null) {
                        continue;
                    }
                }
                return;
            }
            StatCacheStore.delete(entry);
        }
    }

    private boolean post(StatCacheEntry entry) {
        String[] urls;
        // The url pair is copied out under the lock, so the network calls below run without
        // holding it and setReportUrl is not blocked.
        synchronized (reportUrls) {
            urls = reportUrls.get(entry.getDataType());
        }
        // Without a url, no callback is made, neither start nor failure.
        if (urls == null) {
            LogDelegate.error("BLiveStatisSDK", "no report url for type " + entry.getDataType());
            return false;
        }
        IStatisSenderCallback callback = senderCallback;
        if (callback != null) {
            callback.onStartSendEvent(entry.getDataType(), null);
        }
        for (String url : urls) {
            // A null backup, as stored by the two-argument setReportUrl, is skipped here.
            if (url == null || url.isEmpty()) {
                continue;
            }
            Request request = new Request.Builder()
                    .url(HttpUtils.toBigoUrl(url))
                    .header("User-Agent", userAgent)
                    .post(RequestBody.create(OCTET_STREAM, entry.getData()))
                    .build();
            // execute() blocks this task thread. Try-with-resources closes each response, non-200
            // ones included, before the next url is tried.
            try (Response response = HttpUtils.getClient().newCall(request).execute()) {
                // The first url that answers 200 ends the loop. The backup is tried only when the
                // main url answers otherwise or throws.
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onEventSendSuccess(entry.getDataType(), null, response.code(), 1);
                    }
                    return true;
                }
                LogDelegate.error("BLiveStatisSDK", "report to " + url + " got " + response.code());
            } catch (Exception e) {
                LogDelegate.error("BLiveStatisSDK", "report to " + url + " failed: " + e);
            }
        }
        // Reached only when every non-empty url failed. A type whose urls are all empty also lands
        // here.
        if (callback != null) {
            callback.onEventSendFailed(entry.getDataType(), null);
        }
        return false;
    }

    @Override
    public void setBackupHost(String host) {
        HttpUtils.setBackupHosts(host);
    }

    @Override
    public void setCanSendInBackground(boolean canSend) {
        this.canSendInBackground = canSend;
    }

    @Override
    public void setExternDns(IDnsConfig dnsConfig) {
        HttpUtils.setDnsConfig(dnsConfig);
    }

    @Override
    public void setMaxRequests(int maxRequests) {
        HttpUtils.getClient().dispatcher().setMaxRequests(maxRequests);
    }

    @Override
    public void setReportUrl(int type, String url) {
        setReportUrl(type, url, null);
    }

    @Override
    public void setReportUrl(int type, String url, String backupUrl) {
        synchronized (reportUrls) {
            // A later call for the same type replaces both urls, so passing a null backupUrl drops
            // an earlier backup.
            reportUrls.put(type, new String[]{url, backupUrl});
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        // A null agent becomes an empty string, so the header call always gets a value.
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    @Override
    public void onEnterBackground() {
        // Only sets the flag. A run already past the check in sendCached keeps sending.
        background = true;
    }

    @Override
    public void onEnterForeground() {
        background = false;
        triggerSend();
    }

    @Override
    public void onNetworkAvailableChanged(boolean available) {
        networkAvailable = available;
        // Only a network coming back starts a send. Losing it just blocks later runs.
        if (available) {
            triggerSend();
        }
    }

    @Override
    public void onNetworkStateChange(int netType) {
        LogDelegate.info("BLiveStatisSDK", "network type " + netType);
    }

    @Override
    public void setLogExtra(HashMap<String, String> extra) {
        LogDelegate.warn("BLiveStatisSDK", "log extra travels with the events, not with the http sender");
    }

    @Override
    public void setSenderCallback(IStatisSenderCallback callback) {
        this.senderCallback = callback;
    }
}
