/*
 * Collects the app's statistics events and sends them on through one shared, process-wide
 * instance. The general-event report methods check a global disabled flag on the caller's thread.
 * The rest of their work runs on TaskExecutor: filter by a per-event disable set, cache the event
 * if initConfig has not finished, apply an optional per-event sample rate, then hand a copy of the
 * params to StatReporter along with the shared EventReporter channel. initConfig must run first;
 * it builds the channel, the alarm batcher and the wrappers, marks the SDK initialized, and then
 * replays the cached events. onResume and onPause drive a session state and a page-timing list,
 * with a delayed quit task that closes the session unless a resume cancels it.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.batch.StatBatcher;
import sg.bigo.sdk.blivestat.cache.StatCacheStore;
import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.sdk.blivestat.config2.StatConfig;
import sg.bigo.sdk.blivestat.config.IDeferEventConfig;
import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.config.StatisConfig;
import sg.bigo.sdk.blivestat.info.basestat.BaseInfoManager;
import sg.bigo.sdk.blivestat.info.basestat.BaseStaticsReporter;
import sg.bigo.sdk.blivestat.info.basestat.StaticsInfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.StaticsInfo;
import sg.bigo.sdk.blivestat.info.dispatch.EventReporter;
import sg.bigo.sdk.blivestat.d.StatSenderFactory;
import sg.bigo.sdk.blivestat.f.StatReporter;
import sg.bigo.sdk.blivestat.log.IStatLog;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.log.SdkLogger;
import sg.bigo.sdk.blivestat.utils.ActivityTracker;
import sg.bigo.sdk.blivestat.utils.CacheFileUtils;
import sg.bigo.sdk.blivestat.utils.SdkUtils;
import sg.bigo.sdk.blivestat.utils.SessionUtils;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;
import sg.bigo.sdk.blivestat.utils.UidStore;

public final class BLiveStatisSDK {
    /**
     * Assigned from BaseStaticsReporter.getInstance() in initConfig; receives the BaseStaticsInfo
     * reports from both reportEvent overloads and the disable() call.
     */
    private BaseStaticsReporter staticsInfoManager;
    private BaseEventWrapper eventWrapper;
    /**
     * Created in initConfig and passed to every StatReporter dispatch; also given to the alarm
     * batcher and driven by the foreground, background and logout hooks.
     */
    private EventReporter tcpChannel;
    /**
     * Built once in initConfig, and only while still null; addAlarm, appLifeChange and
     * onUserLogout all null-check it before use.
     */
    private StatBatcher alarmReporter;
    private FlushScheduler flushScheduler;
    /**
     * Bound to the main looper, so the delayed quit task runs on the main thread whichever
     * executor thread schedules it.
     */
    private final Handler mainHandler;
    /**
     * -1 means no session has started, 1 a running session, 2 a session closed by onAppQuit;
     * tryStartSession opens a new one from -1 or 2.
     */
    private int sessionState;
    private String lastSessionId;
    /**
     * Set when a new session triggers the install report, so it fires at most once per session;
     * onAppQuit resets it to false.
     */
    private AtomicBoolean installReported;
    /**
     * Volatile because it is read on caller threads; disable() sets it and nothing in this class
     * clears it.
     */
    private volatile boolean disabled;
    /**
     * Wall-clock millis of the last pause; with loginTime it gives the stay time, and both return
     * to 0 once reported.
     */
    private long pauseTime;
    private long loginTime;
    /**
     * Returned by getSampleRate for an eid with no entry, meaning "report without sampling"; it is
     * also the optInt default, so an item missing "p" fails the >= 0 check.
     */
    private static int NO_SAMPLE_RATE = -1;
    /**
     * Maps an eid to a percentage in 0..99, as filtered by setSampleReportConfig.
     */
    private HashMap<String, Integer> sampleRates;

    /**
     * Volatile flag set at the end of initConfig; general events reported before it is set go to
     * cachedEvents instead of being sent.
     */
    private volatile boolean initialized;

    /**
     * Last place passed to onResume; reportStayPlace sends it only when it is non-empty.
     */
    private String stayPlace;
    /**
     * Finished page records, each with class_name, start_time and end_time; reportPageList sends
     * the whole array and then replaces it with a new empty one.
     */
    private JSONArray pageList;
    /**
     * The open page record, or null when no page is open; startPage creates it and endPage closes
     * it.
     */
    private JSONObject currentPageEntry;

    /**
     * Eids dropped on the executor before caching or sampling; setDisableReportEvents can swap in
     * a different set object.
     */
    private HashSet<String> disabledEvents;

    /**
     * Events reported before initialization, in arrival order; flushCachedEvents replays and
     * clears them.
     */
    private List<CachedEvent> cachedEvents;

    /**
     * Holds the arguments of one early report call, so that call can be replayed through the
     * matching public method later.
     */
    static class CachedEvent {
        private String eventId;
        private Map<String, String> params;
        private boolean isBatch;
        private int priority;
        private boolean isDefer;

        private CachedEvent() {
            AppMethodBeat.i(10470);
            // Priority 1 equals the value the short report overloads pass; isDefer true sends a
            // replay down the deferred path unless it is overwritten.
            priority = 1;
            eventId = "";
            params = new HashMap<>();
            isBatch = false;
            isDefer = true;
            AppMethodBeat.o(10470);
        }
    }

    /**
     * Lazy holder: the JVM runs this static initializer once, on the first access from instance(),
     * so no explicit locking is needed.
     */
    static final class InstanceHolder {
        private static final BLiveStatisSDK instance;

        static {
            AppMethodBeat.i(10471);
            instance = new BLiveStatisSDK();
            AppMethodBeat.o(10471);
        }
    }

    private BLiveStatisSDK() {
        AppMethodBeat.i(10476);
        // Starting at -1 lets the first onResume start a session through tryStartSession.
        this.sessionState = -1;
        this.lastSessionId = "";
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.flushScheduler = new FlushScheduler();
        this.installReported = new AtomicBoolean(false);
        this.disabled = false;
        this.stayPlace = "";
        this.pageList = new JSONArray();
        this.currentPageEntry = null;
        // Registered with BaseEventWrapper in initConfig; each callback sends the policy value as
        // "new_install" through reportGeneralEventImmediately, so the disabled, disable-set and
        // sampling checks all apply.
        this.installListener = new BaseEventWrapper.IReportGeneralInstall() {
            @Override
            public void reportGeneralInstallEvent(int customPolicy) {
                AppMethodBeat.i(10448);
                Map<String, String> install = new HashMap(1);
                install.put("new_install", "" + customPolicy);
                BLiveStatisSDK.this.reportGeneralEventImmediately("010101001", install);
                AppMethodBeat.o(10448);
            }
        };
        this.loginTime = 0;
        this.pauseTime = 0;
        this.initialized = false;
        this.sampleRates = new HashMap();
        this.disabledEvents = new HashSet();
        this.cachedEvents = new LinkedList();
        AppMethodBeat.o(10476);
    }

    /**
     * Wraps a single Runnable so schedule and cancel act on the same object, since
     * Handler.removeCallbacks matches by identity.
     */
    class FlushScheduler {
        private final Runnable flushTask;

        private FlushScheduler() {
            AppMethodBeat.i(10473);
            this.flushTask = new Runnable() {
                public void run() {
                    AppMethodBeat.i(10472);
                    BLiveStatisSDK.this.onAppQuit();
                    AppMethodBeat.o(10472);
                }
            };
            AppMethodBeat.o(10473);
        }

        void schedule() {
            AppMethodBeat.i(10474);
            // 30000 ms after a pause, onAppQuit runs on the main thread unless resumePage or
            // initConfig cancels it first.
            BLiveStatisSDK.this.mainHandler.postDelayed(this.flushTask, 30000);
            AppMethodBeat.o(10474);
        }

        void cancel() {
            AppMethodBeat.i(10475);
            BLiveStatisSDK.this.mainHandler.removeCallbacks(this.flushTask);
            AppMethodBeat.o(10475);
        }
    }

    private BaseEventWrapper.IReportGeneralInstall installListener;

    public static BLiveStatisSDK instance() {
        AppMethodBeat.i(10477);
        // Reading the holder's field is what triggers its one-time construction.
        BLiveStatisSDK bLiveStatisSDK = InstanceHolder.instance;
        AppMethodBeat.o(10477);
        return bLiveStatisSDK;
    }

    /**
     * 场景：适用于统计变化频率比较低的指标
     *
     * @param params 上报的参数字段，只有数值字段会以 avg_ 为前缀上报
     */
    public final void monitorDuration(String eventId, Map<String, String> params) {
        // Turns each numeric param into an avg_-prefixed field. For example, {cost:"120",
        // name:"abc"} is sent deferred as {avg_cost:"120"}; if no value is numeric, nothing is
        // sent.
        AppMethodBeat.i(10504);
        if (TextUtils.isEmpty(eventId) || params == null) {
            AppMethodBeat.o(10504);
            return;
        }
        Map<String, String> averageParams = toAverageParams(params);
        if (averageParams.size() > 0) {
            reportGeneralEventDefer(eventId, averageParams);
        }
        AppMethodBeat.o(10504);
    }

    private Map<String, String> toAverageParams(Map<String, String> params) {
        // Builds a new map, so the caller's params are left untouched; only values that
        // SdkUtils.isNumeric accepts are kept, under the key "avg_" + the original key.
        AppMethodBeat.i(10507);
        Map<String, String> averageParams = new HashMap<>();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (SdkUtils.isNumeric(value)) {
                averageParams.put("avg_" + entry.getKey(), value);
            }
        }
        AppMethodBeat.o(10507);
        return averageParams;
    }

    /**
     * 场景：适用于监测错误码等
     */
    public final void monitorStatusRate(String eventId, int state) {
        // Sends {state: String.valueOf(state)} deferred; for example, state -3 gives {state:"-3"}.
        AppMethodBeat.i(10505);
        if (TextUtils.isEmpty(eventId)) {
            AppMethodBeat.o(10505);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("state", String.valueOf(state));
        reportGeneralEventDefer(eventId, params);
        AppMethodBeat.o(10505);
    }

    /**
     * 场景：适用于跟状态相关的耗时统计，数值字段以 avg_ 为前缀上报，状态放在 state 字段
     */
    public final void monitorStatusAndDuration(String eventId, int state, Map<String, String> params) {
        // The state field is added only when at least one numeric param exists, so a call whose
        // params are all non-numeric sends nothing, not even the state.
        AppMethodBeat.i(10506);
        if (TextUtils.isEmpty(eventId) || params == null) {
            AppMethodBeat.o(10506);
            return;
        }
        Map<String, String> averageParams = toAverageParams(params);
        if (averageParams.size() > 0) {
            averageParams.put("state", String.valueOf(state));
            reportGeneralEventDefer(eventId, averageParams);
        }
        AppMethodBeat.o(10506);
    }

    private void startPage(String place) {
        AppMethodBeat.i(10528);
        // When the configured flush interval is 48, page tracking is off: startPage, endPage and
        // reportPageList all return at once.
        if (StatConfig.getFlushInterval() == 48) {
            AppMethodBeat.o(10528);
            return;
        }
        long startTime = System.currentTimeMillis();
        // An entry that is still open is replaced here and never reaches pageList; only endPage
        // moves an entry into the list.
        this.currentPageEntry = new JSONObject();
        try {
            if (place == null) {
                place = "";
            }
            this.currentPageEntry.put("class_name", place);
            this.currentPageEntry.put("start_time", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
            AppMethodBeat.o(10528);
            return;
        }
        AppMethodBeat.o(10528);
    }

    private synchronized void cacheEvent(String eventId, Map<String, String> params, boolean isBatch, int priority, boolean isDefer) {
        // Synchronized with flushCachedEvents. The size check runs before the add, so the list can
        // reach 1001 entries; later calls are logged and dropped, and the params map is kept by
        // reference.
        AppMethodBeat.i(10542);
        if (cachedEvents.size() > 1000) {
            LogDelegate.error("BLiveStatisSDK", "cache event more than 1000, will drop it !! eventId:" + eventId);
            AppMethodBeat.o(10542);
            return;
        }
        CachedEvent event = new CachedEvent();
        event.eventId = eventId;
        event.params = params;
        event.priority = priority;
        event.isBatch = isBatch;
        event.isDefer = isDefer;
        cachedEvents.add(event);
        AppMethodBeat.o(10542);
    }

    private void resumePage(final String place, final boolean ensureBaseInfo, final boolean reportInstallFlag) {
        AppMethodBeat.i(10489);
        // Resumes are ignored while the config is disabled or before initConfig, so no session or
        // page is opened for them.
        if (!StatConfigManager.isEnabled() || !this.initialized) {
            AppMethodBeat.o(10489);
            return;
        }
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10455);
                // Cancelling the pending quit first means a pause and resume within 30 s keep the
                // same session going.
                if (BLiveStatisSDK.this.flushScheduler != null) {
                    BLiveStatisSDK.this.flushScheduler.cancel();
                }
                if (ensureBaseInfo) {
                    BLiveStatisSDK.this.ensureBaseInfo();
                }
                // The && order matters. getAndSet runs only when a new session has just started,
                // and it sets the flag even when reportInstallFlag is false, so that session sends
                // no install report afterwards.
                if (BLiveStatisSDK.this.tryStartSession() && !BLiveStatisSDK.this.installReported.getAndSet(true) && reportInstallFlag) {
                    BLiveStatisSDK.this.reportInstallEvent(AppContext.getApplicationContext());
                }
                // stayPlace is set before startPage, so the page record gets the same place
                // string.
                BLiveStatisSDK.this.stayPlace = place;

                BLiveStatisSDK.this.startPage(BLiveStatisSDK.this.stayPlace);
                AppMethodBeat.o(10455);
            }
        });
        AppMethodBeat.o(10489);
    }

    private synchronized boolean tryStartSession() {
        // For example, from -1 (fresh) or 2 (after onAppQuit) it makes a new session id, sets 1
        // and returns true; while in state 1 it returns false and the session id stays the same.
        AppMethodBeat.i(10487);
        if (this.sessionState == 2 || this.sessionState == -1) {
            SessionUtils.generateSession();
            this.sessionState = 1;
            AppMethodBeat.o(10487);
            return true;
        }
        AppMethodBeat.o(10487);
        return false;
    }

    private boolean shouldReportList(String eventId, List<Map<String, String>> list) {
        // With no rate configured the list passes, even when it is null or empty; with a rate,
        // applySampleRateToList decides.
        AppMethodBeat.i(10540);
        boolean havaRate = false;
        int sampleRate = getSampleRate(eventId);
        if (sampleRate != NO_SAMPLE_RATE) {
            havaRate = applySampleRateToList(list, sampleRate);
        } else {
            havaRate = true;
        }
        AppMethodBeat.o(10540);
        return havaRate;
    }

    private boolean shouldReportEvent(String eventId, Map<String, String> events) {
        // Works on the caller's copied map, so the "_p_" tag it may add never reaches the app's
        // original params.
        AppMethodBeat.i(10539);
        boolean havaRate = false;
        int sampleRate = getSampleRate(eventId);
        if (sampleRate != NO_SAMPLE_RATE) {
            havaRate = applySampleRate(events, sampleRate);
            if (!havaRate) {
                LogDelegate.debug("BLiveStatisSDK", "report event but event=" + eventId + " is disable report");
            }
        } else {
            havaRate = true;
        }
        AppMethodBeat.o(10539);
        return havaRate;
    }

    private boolean applySampleRateToList(List<Map<String, String>> elist, int sampleRate) {
        // An empty or null list fails here when a rate exists, so nothing is dispatched.
        AppMethodBeat.i(10538);
        boolean result = false;
        if (elist == null || elist.size() <= 0) {
            AppMethodBeat.o(10538);
            return false;
        }
        // Keeps the list only when UidStore's sample value is below the rate; for example, value
        // 13 against rate 20 passes, and each map is tagged "_p_"="20" in place, on the caller's
        // maps.
        if (UidStore.getSampleValue() < sampleRate) {
            String rate = String.valueOf(sampleRate);
            for (Map<String, String> elem : elist) {
                elem.put("_p_", rate);
            }
            result = true;
            AppMethodBeat.o(10538);
            return result;
        }
        AppMethodBeat.o(10538);
        return result;
    }

    private boolean applySampleRate(Map<String, String> event, int sampleRate) {
        AppMethodBeat.i(10537);
        boolean result = false;
        // The same comparison as the list form; a null event can still pass but is left untagged.
        if (UidStore.getSampleValue() < sampleRate) {
            result = true;
            if (event != null) {
                event.put("_p_", String.valueOf(sampleRate));
            }
        }
        AppMethodBeat.o(10537);
        return result;
    }

    private int getSampleRate(String eventId) {
        AppMethodBeat.i(10536);
        // An empty eid or an eid with no entry yields NO_SAMPLE_RATE, which means send without
        // sampling.
        int result = NO_SAMPLE_RATE;

        if (!TextUtils.isEmpty(eventId)) {
            Integer value = this.sampleRates.get(eventId);
            if (value != null) {
                result = value;
            }
        }
        AppMethodBeat.o(10536);
        return result;
    }

    private void pausePage() {
        AppMethodBeat.i(10491);
        // Unlike resumePage this does not check initialized; it only needs the config to be
        // enabled.
        if (!StatConfigManager.isEnabled()) {
            AppMethodBeat.o(10491);
            return;
        }
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10456);
                // Arms the 30 s quit task, records the pause time used for stay time, and closes
                // the open page.
                if (BLiveStatisSDK.this.flushScheduler != null) {
                    BLiveStatisSDK.this.flushScheduler.schedule();
                }
                BLiveStatisSDK.this.pauseTime = System.currentTimeMillis();
                BLiveStatisSDK.this.endPage();
                AppMethodBeat.o(10456);
            }
        });
        AppMethodBeat.o(10491);
    }

    private void onAppQuit() {
        AppMethodBeat.i(10527);
        // Base info is released on every run, even when no session is open.
        BaseInfoManager.getInstance().release();
        // Only a running session is closed. Setting state 2 lets the next resume start a new
        // session and resending the install flag, and then the stay time and page list are
        // reported before the session exits.
        if (this.sessionState == 1) {
            this.sessionState = 2;
            this.installReported.set(false);
            reportStayTime();
            reportPageList();
            SessionUtils.exit();
            SdkLogger.info("Simulate quit app");
        }
        AppMethodBeat.o(10527);
    }

    private boolean isEventDisabled(String event) {
        AppMethodBeat.i(10541);
        boolean result = this.disabledEvents.contains(event);
        AppMethodBeat.o(10541);
        return result;
    }

    /**
     * Stamps end_time on the open entry, appends it to pageList, and writes its JSON to the
     * "statsdk_use_time_info" cache file, which reportSavedPageList reads on the next initConfig.
     */
    private void endPage() {
        AppMethodBeat.i(10529);
        if (StatConfig.getFlushInterval() == 48) {
            AppMethodBeat.o(10529);
            return;
        }
        long endTime = System.currentTimeMillis();
        if (this.currentPageEntry != null) {
            try {
                this.currentPageEntry.put("end_time", endTime);
                this.pageList.put(this.currentPageEntry);
                CacheFileUtils.saveString(AppContext.getApplicationContext(), this.currentPageEntry.toString(), "statsdk_use_time_info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even if the JSON put failed, so a later endPage cannot close the same entry
            // twice.
            this.currentPageEntry = null;
        }
        AppMethodBeat.o(10529);
    }

    private void ensureBaseInfo() {
        AppMethodBeat.i(10530);
        if (!StatConfigManager.isEnabled()) {
            AppMethodBeat.o(10530);
            return;
        }
        // Initializes BaseInfoManager lazily with the application context; onAppQuit releases it,
        // so the next resume may build it again.
        if (!BaseInfoManager.getInstance().isInitialized()) {
            BaseInfoManager.getInstance().init(AppContext.getApplicationContext());
        }
        AppMethodBeat.o(10530);
    }

    private void reportStayTime() {
        AppMethodBeat.i(10531);
        if (!StatConfigManager.isEnabled()) {
            AppMethodBeat.o(10531);
            return;
        }
        // Sends nothing unless both a pause and a foreground time are recorded.
        if (this.pauseTime <= 0 || this.loginTime <= 0) {
            AppMethodBeat.o(10531);
            return;
        }
        // For example, loginTime 1000 and pauseTime 61000 give app_staytime1 60000 and
        // app_staytime2 90000; the second value adds the 30000 ms quit delay.
        long time = this.pauseTime - this.loginTime;
        Map<String, String> params = new HashMap<>();
        params.put("app_staytime1", time + "");
        params.put("app_staytime2", (time + 30000) + "");
        params.put("login_timestamp", this.loginTime + "");
        reportGeneralEventImmediately("010103001", params);
        // Both times are zeroed so the same interval cannot be reported twice.
        this.pauseTime = 0;
        this.loginTime = 0;
        AppMethodBeat.o(10531);
    }

    private void recordLoginTime() {
        AppMethodBeat.i(10532);
        // Called from appLifeChange on entering the foreground; it is the start point for
        // reportStayTime.
        this.loginTime = System.currentTimeMillis();
        AppMethodBeat.o(10532);
    }

    private void reportStayPlace() {
        AppMethodBeat.i(10533);
        // Called from reportDailyReport on the executor; an empty place sends nothing.
        if (!TextUtils.isEmpty(this.stayPlace)) {
            Map<String, String> params = new HashMap();
            params.put("stay_place", this.stayPlace);
            reportGeneralEventImmediately("010106001", params);
        }
        AppMethodBeat.o(10533);
    }

    private void reportPageList() {
        AppMethodBeat.i(10534);
        if (StatConfig.getFlushInterval() == 48) {
            AppMethodBeat.o(10534);
            return;
        }
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10453);
                // The array is sent as one "page_list" string, then replaced with an empty one so
                // the next session starts fresh.
                if (BLiveStatisSDK.this.pageList.length() > 0) {
                    Map<String, String> params = new HashMap();
                    params.put("page_list", BLiveStatisSDK.this.pageList.toString());
                    BLiveStatisSDK.this.reportGeneralEventImmediately("010107001", params);
                    BLiveStatisSDK.this.pageList = new JSONArray();
                }
                AppMethodBeat.o(10453);
            }
        });
        AppMethodBeat.o(10534);
    }

    private void reportSavedPageList() {
        AppMethodBeat.i(10535);
        // Not gated by the flush-interval check; it sends whatever endPage last saved, then
        // deletes the file once the report has been handed off.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10454);
                String json = CacheFileUtils.readFileString(AppContext.getApplicationContext(), "statsdk_use_time_info");
                if (TextUtils.isEmpty(json)) {
                    AppMethodBeat.o(10454);
                    return;
                }
                Map<String, String> params = new HashMap();
                params.put("page_list", json);
                BLiveStatisSDK.this.reportGeneralEventImmediately("010107001", params);
                CacheFileUtils.deleteFile(AppContext.getApplicationContext(), "statsdk_use_time_info");
                AppMethodBeat.o(10454);
            }
        });
        AppMethodBeat.o(10535);
    }

    private boolean isInitialized() {
        return this.initialized;
    }

    private void flushCachedEvents() {
        // Runs at the end of initConfig, after initialized is true, so the replayed calls pass the
        // init check instead of being cached again. Each replay goes through the public method, so
        // the disabled flag, the disable set and the sample rates in effect now are applied.
        synchronized (this) {
            AppMethodBeat.i(10543);
            if (cachedEvents == null || cachedEvents.size() == 0) {
                AppMethodBeat.o(10543);
                return;
            }
            for (CachedEvent event : cachedEvents) {
                if (event.isDefer) {
                    reportGeneralEventDefer(event.eventId, event.params, event.isBatch, event.priority);
                } else {
                    reportGeneralEventImmediately(event.eventId, event.params, event.priority);
                }
            }
            cachedEvents.clear();
            AppMethodBeat.o(10543);
        }
    }

    /**
     * 添加一些预警数据
     */
    public final void addAlarm(final String metric, final @BLiveStatisConstants.AlarmType String type, final boolean success, final int cost, final String extra, final boolean useHttp) {
        AppMethodBeat.i(10523);
        // A missing alarmReporter (before initConfig) makes this a no-op.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10469);
                if (BLiveStatisSDK.this.alarmReporter == null) {
                    AppMethodBeat.o(10469);
                    return;
                }
                // Only a non-empty metric with type "http" or "uri" (any case) is recorded;
                // anything else is just logged.
                if (TextUtils.isEmpty(metric) || !("http".equalsIgnoreCase(type) || "uri".equalsIgnoreCase(type))) {
                    SdkLogger.info("addAlarm, metric=" + metric + ",type=" + type);
                } else {
                    // A successful request with a cost of 0 or less is logged and still recorded.
                    if (success && cost <= 0) {
                        SdkLogger.info("addAlarm, success req costTime = 0");
                    }
                    BLiveStatisSDK.this.alarmReporter.record(metric, type, success, cost, extra, useHttp);
                }
                AppMethodBeat.o(10469);
            }
        });
        AppMethodBeat.o(10523);
    }


    public final synchronized void appLifeChange(final boolean foreground) {
        // Synchronized and ignored before initConfig, because tcpChannel and the alarm batcher are
        // built there.
        AppMethodBeat.i(10526);
        if (!this.initialized) {
            AppMethodBeat.o(10526);
            return;
        }
        if (foreground) {
            SdkLogger.info("app enter foreground");
            // The foreground path allows 5 concurrent HTTP requests (the background path allows
            // 1), resets the channel's timed tasks, and triggers a send of stored events.
            StatSenderFactory.onEnterForeground2(AppContext.getApplicationContext());
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    AppMethodBeat.i(10450);
                    BLiveStatisSDK.this.getHttpSenderConfig(AppContext.getApplicationContext()).setMaxRequests(5);
                    BLiveStatisSDK.this.tcpChannel.cancelShortTask();
                    BLiveStatisSDK.this.tcpChannel.cancelLongTask();
                    BLiveStatisSDK.this.tcpChannel.onForeground();
                    StatSenderFactory.triggerSend(AppContext.getApplicationContext());
                    AppMethodBeat.o(10450);
                }
            });
            // The alarm batcher resumes here and pauses in the background branch.
            if (this.alarmReporter != null) {
                this.alarmReporter.resume();
            }
            // Starts the stay-time interval that reportStayTime closes with pauseTime.
            recordLoginTime();
        } else {
            SdkLogger.info("app enter background");
            StatSenderFactory.onEnterBackground2(AppContext.getApplicationContext());
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    AppMethodBeat.i(10452);
                    BLiveStatisSDK.this.getHttpSenderConfig(AppContext.getApplicationContext()).setMaxRequests(1);
                    BLiveStatisSDK.this.tcpChannel.cancelShortTask();
                    BLiveStatisSDK.this.tcpChannel.cancelLongTask();
                    BLiveStatisSDK.this.tcpChannel.onForeground();
                    StatSenderFactory.triggerSend(AppContext.getApplicationContext());
                    AppMethodBeat.o(10452);
                }
            });
            if (this.alarmReporter != null) {
                this.alarmReporter.pause();
            }
        }
        AppMethodBeat.o(10526);
    }

    public final void checkReportEventAndSend() {
        AppMethodBeat.i(10492);
        // Only asks StatSenderFactory to send what is already stored; no new event is created.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10457);
                StatSenderFactory.triggerSend(AppContext.getApplicationContext());
                AppMethodBeat.o(10457);
            }
        });
        AppMethodBeat.o(10492);
    }

    public final void disable() {
        AppMethodBeat.i(10479);
        SdkLogger.info("SDK disable report");
        // Sets the flag first so new general events stop at the caller; staticsInfoManager is set
        // only by initConfig.
        this.disabled = true;
        this.staticsInfoManager.disable();
        AppMethodBeat.o(10479);
    }

    public final IStatReport getGNStatReportWrapper() {
        AppMethodBeat.i(10516);
        // Returns a new wrapper on each call.
        GNStatReportWrapper reporter = new GNStatReportWrapper();
        AppMethodBeat.o(10516);
        return reporter;
    }

    public final IHttpSenderConfig getHttpSenderConfig(Context context) {
        AppMethodBeat.i(10480);
        IHttpSenderConfig config = StatSenderFactory.getHttpSenderConfig(context);
        AppMethodBeat.o(10480);
        return config;
    }

    public final synchronized int getStaticState() {
        // Returns -1, 1 or 2 as described for sessionState.
        return this.sessionState;
    }

    public final ITcpSenderConfig getTcpSenderConfig() {
        AppMethodBeat.i(10481);
        ITcpSenderConfig config = StatSenderFactory.getTcpSenderConfig();
        AppMethodBeat.o(10481);
        return config;
    }

    public final void initConfig(Context context, StatisConfig config, int flushInterval, String userType) {
        AppMethodBeat.i(10485);
        // A null context or a second call returns at once, so only the first successful call
        // configures the SDK. The context is only checked for null; every component gets
        // AppContext's application context, and config must not be null.
        if (context == null || this.initialized) {
            if (context == null) {
                LogDelegate.error("BLiveStatisSDK", "initConfig context == null");
            }
            AppMethodBeat.o(10485);
            return;
        }
        // Logging is set up first so that every later step logs through the chosen delegate.
        SdkLogger.setEnabled(config.getCommonInfoProvider().isDebug());
        IStatLog logImp = config.getLogImp();
        if (logImp != null) {
            LogDelegate.setDelegate(logImp);
        }
        LogDelegate.info("BLiveStatisSDK", "statistic sdk config start");
        StatConfigManager.setUserType(userType);
        // A session id exists from init onward, before any resume starts a session.
        SessionUtils.generateSession();
        StatCacheStore.initDb(AppContext.getApplicationContext(), userType);
        StatConfigManager.setConfig(config);
        // The flush interval is stored before the page-tracking methods can read it and before
        // ActionCodes is configured.
        StatConfig.setFlushInterval(flushInterval);
        ActionCodes.configure(flushInterval);
        this.eventWrapper = BaseEventWrapper.getInstance();
        this.eventWrapper.setGeneralInstallReporter(this.installListener);
        // The channel must exist before the alarm batcher, which takes it as an argument.
        this.tcpChannel = new EventReporter(AppContext.getApplicationContext());
        this.staticsInfoManager = BaseStaticsReporter.getInstance();
        // Drops any quit task still pending from a pause made before this call.
        if (this.flushScheduler != null) {
            this.flushScheduler.cancel();
        }
        if (this.alarmReporter == null) {
            this.alarmReporter = new StatBatcher(AppContext.getApplicationContext(), this.tcpChannel);
        }
        IDeferEventConfig deferEventConfig = config.getDeferEventConfig();
        if (deferEventConfig != null) {
            // When a defer config is supplied, its high-priority batch size and send interval are
            // applied to EventReporter's static settings.
            EventReporter.setBatchCount(deferEventConfig.getHighPriorityBatchCount());
            EventReporter.setRetryIntervalMs(deferEventConfig.getHighPrioritySendInterval());
        }
        getHttpSenderConfig(AppContext.getApplicationContext()).setCanSendInBackground(config.canSendStatsInBackground());
        StatReporter.initTcpSender(AppContext.getApplicationContext());
        SparseArray<SparseArray<Set<String>>> rolloutConfigs = config.getRolloutConfig();
        if (rolloutConfigs != null) {
            // Each key is a rollout rate and each value its exclusions, applied one by one just as
            // setRolloutConfig does.
            for (int i = 0; i < rolloutConfigs.size(); i++) {
                StatReporter.updateServerConfig(rolloutConfigs.keyAt(i), rolloutConfigs.valueAt(i));
            }
        }
        ActivityTracker.getInstance().init(AppContext.getApplicationContext());
        LogDelegate.info("BLiveStatisSDK", "trigger send cache event");
        // Stored events are sent and the saved page entry is reported before initialized is set
        // and the cache is replayed.
        checkReportEventAndSend();
        reportSavedPageList();
        LogDelegate.info("BLiveStatisSDK", "statistic sdk config finish");
        this.initialized = true;
        flushCachedEvents();
        AppMethodBeat.o(10485);
    }

    public final boolean isDebug() {
        AppMethodBeat.i(10484);
        // Reads the debug mode flag held by StatConfigManager, which setDebug writes.
        boolean debug = StatConfigManager.isDebugMode();
        AppMethodBeat.o(10484);
        return debug;
    }

    public final synchronized boolean isNewSession() {
        // Returns true only when both the stored id and the current id are non-empty and differ.
        // The first call returns false and records the id; for example, "a" then "b" returns true,
        // and "b" again returns false.
        boolean z = false;
        AppMethodBeat.i(10486);
        String sessionId = SessionUtils.getSessionId();
        if (!TextUtils.isEmpty(this.lastSessionId) && !TextUtils.isEmpty(sessionId)) {
            if (!TextUtils.equals(this.lastSessionId, sessionId)) {
                z = true;
            }
        }
        this.lastSessionId = sessionId;
        AppMethodBeat.o(10486);
        return z;
    }


    public final void onPause() {
        AppMethodBeat.i(10490);
        pausePage();
        AppMethodBeat.o(10490);
    }

    public final void onResume(final String stayPlace) {
        AppMethodBeat.i(10488);
        // Asks for base info and the install report on each resume.
        resumePage(stayPlace, true, true);
        AppMethodBeat.o(10488);
    }

    public final void onUserLogout() {
        AppMethodBeat.i(10524);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10449);
                // Runs on the executor: tells the channel about the logout, then pushes out any
                // alarms the batcher holds.
                BLiveStatisSDK.this.tcpChannel.onLogout();
                if (BLiveStatisSDK.this.alarmReporter != null) {
                    BLiveStatisSDK.this.alarmReporter.flushNow();
                }
                AppMethodBeat.o(10449);
            }
        });
        AppMethodBeat.o(10524);
    }

    public final synchronized void removeAllDisableReportEvents() {
        AppMethodBeat.i(10521);
        // After this every eid is allowed again.
        this.disabledEvents.clear();
        AppMethodBeat.o(10521);
    }

    public final synchronized void removeDisableReportEvents(HashSet<String> removableEvents) {
        AppMethodBeat.i(10520);
        if (removableEvents == null || removableEvents.isEmpty()) {
            LogDelegate.error("BLiveStatisSDK", "removeDisableReportEvents but eventSet is null or empty!");
            AppMethodBeat.o(10520);
            return;
        }
        // Removes only the given eids; a null or empty set is logged and changes nothing.
        this.disabledEvents.removeAll(removableEvents);
        AppMethodBeat.o(10520);
    }

    public final void reportBaseEvent(Context context, BaseStaticsInfo baseStaticsInfo) {
        AppMethodBeat.i(10495);
        reportBaseEvent(context, baseStaticsInfo, false);
        AppMethodBeat.o(10495);
    }

    public final void reportBaseEvent(Context context, BaseStaticsInfo baseStaticsInfo, boolean forceReport) {
        AppMethodBeat.i(10496);
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportBaseEvent context==null");
        } else {
            // Fills the info with common fields, using the application context and the current
            // config, then queues it through reportEvent with forceReport.
            Context appContext = context.getApplicationContext();
            reportEvent(appContext, StaticsInfoFiller.fillBaseInfo(appContext, baseStaticsInfo, StatConfigManager.getConfig()), forceReport);
        }
        AppMethodBeat.o(10496);
    }

    public final void reportBaseEventRollout(final Context context, final BaseStaticsInfo baseStaticsInfo, final boolean forceReport) {
        AppMethodBeat.i(10499);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10461);
                // Goes straight to StatReporter on the executor, with no initialization check.
                StatReporter.reportBaseEvent(context, baseStaticsInfo, forceReport);
                AppMethodBeat.o(10461);
            }
        });
        AppMethodBeat.o(10499);
    }

    public final void reportCommonEvent(Context context, StaticsInfo info) {
        AppMethodBeat.i(10497);
        reportCommonEvent(context, info, false);
        AppMethodBeat.o(10497);
    }

    public final void reportCommonEvent(Context context, StaticsInfo info, boolean forceReport) {
        AppMethodBeat.i(10498);
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportCommonEvent context==null");
        } else {
            // The same flow as reportBaseEvent, but with StaticsInfoFiller.fillStaticsInfo for a
            // plain StaticsInfo.
            Context appContext = context.getApplicationContext();
            reportEvent(appContext, StaticsInfoFiller.fillStaticsInfo(appContext, info, StatConfigManager.getConfig()), forceReport);
        }
        AppMethodBeat.o(10498);
    }

    public final void reportDailyReport(final Context context) {
        AppMethodBeat.i(10503);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10464);
                if (BLiveStatisSDK.this.isInitialized()) {
                    // A null context falls back to AppContext; the stay place is sent after the
                    // daily report.
                    BLiveStatisSDK.this.eventWrapper.reportDailyReport(context == null ? AppContext.getApplicationContext() : context);
                    BLiveStatisSDK.this.reportStayPlace();
                } else {
                    LogDelegate.error("BLiveStatisSDK", "report daily before sdk init!!");
                }
                AppMethodBeat.o(10464);
            }
        });
        AppMethodBeat.o(10503);
    }

    public final void reportEvent(Context context, final BaseStaticsInfo info) {
        AppMethodBeat.i(10493);
        // The context argument is not used; the info goes to staticsInfoManager.report on the
        // executor.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10458);
                BLiveStatisSDK.this.staticsInfoManager.report(info);
                AppMethodBeat.o(10458);
            }
        });
        AppMethodBeat.o(10493);
    }

    public final void reportEvent(Context context, final BaseStaticsInfo info, final boolean forceReport) {
        AppMethodBeat.i(10494);
        // Unlike the two-argument form, this calls reportEvent and passes forceReport through.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10460);
                BLiveStatisSDK.this.staticsInfoManager.reportEvent(info, forceReport);
                AppMethodBeat.o(10460);
            }
        });
        AppMethodBeat.o(10494);
    }

    public final void reportGeneralEventDefer(String eventId, Map<String, String> params) {
        AppMethodBeat.i(10508);
        // Uses no batching and priority 1.
        reportGeneralEventDefer(eventId, params, false);
        AppMethodBeat.o(10508);
    }

    public final void reportGeneralEventDefer(String eventId, Map<String, String> params, boolean isBatch) {
        AppMethodBeat.i(10509);
        reportGeneralEventDefer(eventId, params, isBatch, 1);
        AppMethodBeat.o(10509);
    }

    public final void reportGeneralEventDefer(final String eventId, final Map<String, String> params, final boolean isBatch, final int priority) {
        AppMethodBeat.i(10510);
        // The disabled flag is checked on the caller's thread; every other check runs on the
        // executor.
        if (this.disabled) {
            SdkLogger.info("reportGeneralEventDefer but disabled");
        } else {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    AppMethodBeat.i(10465);
                    if (BLiveStatisSDK.this.isEventDisabled(eventId)) {
                        SdkLogger.info("reportGeneralEventDefer but this event is disabled, eventId = " + eventId);
                    } else if (!BLiveStatisSDK.this.isInitialized()) {
                        // Before init the original params map is cached by reference and replayed
                        // later with isDefer true.
                        BLiveStatisSDK.this.cacheEvent(eventId, params, isBatch, priority, true);
                    } else if (params != null) {
                        // Copied so the "_p_" sampling tag is added to this copy only; null params
                        // are logged and dropped.
                        Map<String, String> events = new HashMap(params);
                        if (!BLiveStatisSDK.this.shouldReportEvent(eventId, events)) {
                            AppMethodBeat.o(10465);
                            return;
                        } else {
                            StatReporter.dispatchEventWithFlag(BLiveStatisSDK.this.tcpChannel, eventId, events, isBatch, priority);
                        }
                    } else {
                        LogDelegate.error("BLiveStatisSDK", "report general event with empty events");
                    }
                    AppMethodBeat.o(10465);
                }
            });
        }
        AppMethodBeat.o(10510);
    }

    public final void reportGeneralEventImmediately(String eventId, Map<String, String> params) {
        AppMethodBeat.i(10511);
        // Uses priority 1.
        reportGeneralEventImmediately(eventId, params, 1);
        AppMethodBeat.o(10511);
    }

    public final void reportGeneralEventImmediately(final String eventId, final Map<String, String> params, final int priority) {
        AppMethodBeat.i(10512);
        if (this.disabled) {
            SdkLogger.info("reportGeneralEventImmediately but disabled");
        } else {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    AppMethodBeat.i(10466);
                    if (BLiveStatisSDK.this.isEventDisabled(eventId)) {
                        SdkLogger.info("reportGeneralEventImmediately but this event is disabled, eventId = " + eventId);
                    } else if (!BLiveStatisSDK.this.isInitialized()) {
                        BLiveStatisSDK.this.cacheEvent(eventId, params, false, priority, false);
                    } else {
                        // Unlike the deferred path, null params are allowed here and dispatched as
                        // null once sampling passes.
                        Map<String, String> events = null;
                        if (params != null) {
                            events = new HashMap(params);
                        }
                        if (!BLiveStatisSDK.this.shouldReportEvent(eventId, events)) {
                            AppMethodBeat.o(10466);
                            return;
                        }
                        StatReporter.dispatchEvent(BLiveStatisSDK.this.tcpChannel, eventId, events, priority);
                    }
                    AppMethodBeat.o(10466);
                }
            });
        }
        AppMethodBeat.o(10512);
    }

    public final void reportGeneralEventListImmediately(String eventId, List<Map<String, String>> list) {
        AppMethodBeat.i(10513);
        // Uses priority 1.
        reportGeneralEventListImmediately(eventId, list, 1);
        AppMethodBeat.o(10513);
    }

    public final void reportGeneralEventListImmediately(final String eventId, final List<Map<String, String>> list, final int priority) {
        AppMethodBeat.i(10514);
        if (this.disabled) {
            SdkLogger.info("reportGeneralEventListImmediately but disabled");
        } else {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    AppMethodBeat.i(10467);
                    // There is no init check, so lists reported before initConfig are neither
                    // cached nor replayed.
                    if (BLiveStatisSDK.this.isEventDisabled(eventId)) {
                        SdkLogger.info("reportGeneralEventListImmediately but this event is disabled, eventId = " + eventId);
                    } else if (!BLiveStatisSDK.this.shouldReportList(eventId, list)) {
                        AppMethodBeat.o(10467);
                        return;
                    } else {
                        // Any sampling tag was added to the caller's maps before they are
                        // dispatched.
                        StatReporter.dispatchBatch(BLiveStatisSDK.this.tcpChannel, eventId, list, priority);
                    }
                    AppMethodBeat.o(10467);
                }
            });
        }
        AppMethodBeat.o(10514);
    }

    public final void reportInstallEvent(final Context context) {
        AppMethodBeat.i(10502);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10463);
                // BaseEventWrapper decides whether the install report still needs sending.
                if (BLiveStatisSDK.this.isInitialized()) {
                    SdkLogger.info("try reportInstallEvent");
                    BLiveStatisSDK.this.eventWrapper.sendInstallationReportIfNotYet(context);
                } else {
                    LogDelegate.error("BLiveStatisSDK", "report install before sdk init!!");
                }
                AppMethodBeat.o(10463);
            }
        });
        AppMethodBeat.o(10502);
    }

    public final void reportLogin(final Context context, final String uid) {
        AppMethodBeat.i(10500);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10462);
                if (BLiveStatisSDK.this.isInitialized()) {
                    // Before init the login is logged and dropped, not cached.
                    BLiveStatisSDK.this.eventWrapper.reportLogin(context, uid);
                } else {
                    LogDelegate.error("BLiveStatisSDK", "report login before sdk init!!");
                }
                AppMethodBeat.o(10462);
            }
        });
        AppMethodBeat.o(10500);
    }

    public final void reportOtherStatData(final IInfo info, final int priority) {
        AppMethodBeat.i(10515);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10468);
                // Dispatches on the executor with no disabled or initialization check.
                StatReporter.dispatchInfo(BLiveStatisSDK.this.tcpChannel, info, priority);
                AppMethodBeat.o(10468);
            }
        });
        AppMethodBeat.o(10515);
    }

    public final void reportRegister(final Context context, final String uid) {
        AppMethodBeat.i(10501);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10459);
                if (BLiveStatisSDK.this.isInitialized()) {
                    // Before init the registration is logged and dropped.
                    BLiveStatisSDK.this.eventWrapper.reportRegister(context, uid);
                } else {
                    LogDelegate.error("BLiveStatisSDK", "report register before sdk init!!");
                }
                AppMethodBeat.o(10459);
            }
        });
        AppMethodBeat.o(10501);
    }

    public final void setDebug(boolean debug) {
        AppMethodBeat.i(10483);
        // Sets the config's debug mode and the SDK logger together.
        StatConfigManager.setDebugMode(debug);
        SdkLogger.setEnabled(debug);
        AppMethodBeat.o(10483);
    }

    public final synchronized void setDisableReportEvents(HashSet<String> disableEvents) {
        AppMethodBeat.i(10519);
        // A null or empty set clears all disabled eids. Otherwise the given set object itself is
        // kept, so later changes the caller makes to it change the filtering.
        if (disableEvents == null || disableEvents.isEmpty()) {
            removeAllDisableReportEvents();
            AppMethodBeat.o(10519);
            return;
        }
        this.disabledEvents = disableEvents;
        AppMethodBeat.o(10519);
    }

    public final synchronized void setExpireTimeAndMaxCount(int expireTime, int maxCount) {
        AppMethodBeat.i(10522);
        // Clamps expireTime to 3..7 and maxCount to 1000..10000; for example, (10, 500) becomes
        // (7, 1000) before the cache store is trimmed.
        if (expireTime > 7) {
            expireTime = 7;
        } else if (expireTime < 3) {
            expireTime = 3;
        }
        if (maxCount > 10000) {
            maxCount = 10000;
        } else if (maxCount < 1000) {
            maxCount = 1000;
        }
        StatCacheStore.trimEntries(expireTime, maxCount);
        AppMethodBeat.o(10522);
    }

    public final void setGeneralEventExtraInfo(Map<String, String> extraInfo, boolean forceReport) {
        AppMethodBeat.i(10517);
        setGeneralEventExtraInfo(extraInfo, forceReport, null);
        AppMethodBeat.o(10517);
    }

    public final synchronized void setGeneralEventExtraInfo(Map<String, String> extraInfo, boolean forceReport, ICommonCallback callback) {
        AppMethodBeat.i(10518);
        // Before initConfig there is no channel, so the extras are logged and dropped and the
        // callback is not invoked.
        if (this.tcpChannel != null) {
            this.tcpChannel.updateCommonExtras(extraInfo, forceReport, callback);
        } else {
            LogDelegate.error("BLiveStatisSDK", "No tcp channel, can't not use setLogExtra method");
        }
        AppMethodBeat.o(10518);
    }

    public final void setRolloutConfig(int rate, SparseArray<Set<String>> excludes) {
        AppMethodBeat.i(10482);
        // Applies one rollout rate and its exclusions, as initConfig does for each configured
        // entry.
        StatReporter.updateServerConfig(rate, excludes);
        AppMethodBeat.o(10482);
    }

    /**
     * 设置不同 eid 的采样点, json 格式为
     * [{"eid":"010101001", "p": 20},{"eid":"010101002", "p": 2}]
     *
     * @param configJson json 格式数据
     */
    public final void setSampleReportConfig(String configJson) {
        synchronized (this) {
            AppMethodBeat.i(10525);
            SdkLogger.info("SampleReportConfig call");
            // Clearing first means each call replaces the previous rates. If parsing fails
            // partway, the entries read before the error stay in place.
            this.sampleRates.clear();
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    JSONArray items = new JSONArray(configJson);
                    int count = items.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = items.getJSONObject(i);
                        String eventId = item.optString("eid");
                        int sampleRate = item.optInt("p", NO_SAMPLE_RATE);
                        // An item is kept only with a non-empty eid and a p in 0..99; for example,
                        // {"eid":"x","p":20} is stored, while p 100 or a missing p is skipped.
                        if (!TextUtils.isEmpty(eventId) && sampleRate >= 0 && sampleRate < 100) {
                            this.sampleRates.put(eventId, sampleRate);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(10525);
                    return;
                }
            }
            AppMethodBeat.o(10525);
        }
    }

    public final void setSenderCallback(final IStatisSenderCallback callback) {
        AppMethodBeat.i(10478);
        TaskExecutor.execute(new Runnable() {
            public void run() {
                AppMethodBeat.i(10451);
                // The same callback is set on both the HTTP and the TCP sender config, on the
                // executor.
                StatSenderFactory.getHttpSenderConfig(AppContext.getApplicationContext()).setSenderCallback(callback);
                StatSenderFactory.getTcpSenderConfig().setSenderCallback(callback);
                AppMethodBeat.o(10451);
            }
        });
        AppMethodBeat.o(10478);
    }
}
