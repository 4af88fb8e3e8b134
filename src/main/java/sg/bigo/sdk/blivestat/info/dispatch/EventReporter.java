/*
 * Collects statistics events, queues them per protocol type (1 or 2) in InfoQueue and sends them
 * in batches through a codec and a sender. Each event is built with common info, extras and A/B
 * flags. It is then either sent right away or persisted with EventCache, and a timer sends it
 * later. A cache sweep on construction resends events persisted earlier. The deferSend flag and
 * the two timer handles are shared state. Every send path cancels both timers and clears the cache
 * for a type only after sendEvents reports success.
 */
package sg.bigo.sdk.blivestat.info.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.ICommonCallback;
import sg.bigo.sdk.blivestat.e.EventCache;
import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.log.SdkLogger;
import sg.bigo.sdk.blivestat.d.StatSenderFactory;
import sg.bigo.sdk.blivestat.utils.AbFlagHelper;
import sg.bigo.sdk.blivestat.utils.ExtraFiller;
import sg.bigo.sdk.blivestat.utils.SdkUtils;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;
import sg.bigo.sdk.blivestat.utils.UidStore;

public class EventReporter {

    /**
     * Delay of the normal deferred flush, three minutes.
     */
    private static final int flushDelayMs = (int) TimeUnit.MINUTES.toMillis(3);
    /**
     * Queue size that triggers an immediate send once deferSend is set; setBatchCount keeps it
     * within 2..10.
     */
    private static int batchCount = 10;
    /**
     * Delay of the flush used when deferSend is set; setRetryIntervalMs keeps it within
     * 5000..10000 ms.
     */
    private static int retryIntervalMs = (int) TimeUnit.SECONDS.toMillis(10);

    private Context appContext;
    private String processSuffix = "";
    private Map<String, String> commonExtras;
    /**
     * Set by a deferred critical report and reset by sendPending; while set, scheduleSend uses
     * batchCount and the long timer.
     */
    private volatile boolean deferSend = false;
    private TaskExecutor.ScheduledTask shortTask = null;
    private TaskExecutor.ScheduledTask longTask = null;

    public EventReporter(Context context) {
        if (context == null) {
            // A null context leaves appContext null, so every later path that checks it does
            // nothing.
            return;
        }
        appContext = context.getApplicationContext();
        if (!StatConfigManager.isValid()) {
            processSuffix = "_" + StatConfigManager.getPrefix();
        }
        loadCachedEvents();
    }

    private Map<String, String> buildExtras(Map<String, String> extras) {
        Map<String, String> result = extras == null ? new HashMap<>() : extras;
        // The map is copied so the caller's map, or commonExtras, is not changed by the entries
        // added below.
        result = new HashMap<>(result);
        result.put("abi", SdkUtils.getSupportedAbis());
        ExtraFiller.fill(result);
        return result;
    }

    private BigoCommonEvent buildEvent(String eventId, Map<String, String> eventInfo) {
        String errorMsg = null;
        if (appContext == null) {
            errorMsg = "context is null when create common event";
        } else if (TextUtils.isEmpty(eventId) || eventInfo == null) {
            errorMsg = "eventId or events is null when create common event";
        }
        if (errorMsg != null) {
            SdkLogger.warn(errorMsg);
            return null;
        }
        // Copied before the version code is added so the caller's map stays unchanged; sendEvents
        // later removes this key and uses its value to group events.
        eventInfo = new HashMap<>(eventInfo);
        eventInfo.put("bb423e061e09d0b0", String.valueOf(SdkUtils.getVersionCode(appContext)));
        BigoCommonEvent event = new BigoCommonEvent();
        event.fillCommonInfo(appContext, StatConfigManager.getConfig());
        event.eventId = eventId;
        event.eventInfo = eventInfo;

        Map<String, String> extras = null;
        Map<String, String> abFlags = null;
        if (AbFlagHelper.isEnabled()) {
            try {
                abFlags = AbFlagHelper.getCurWorkAbFlagsMap();
                if (commonExtras != null) {
                    extras = new HashMap<>(commonExtras);
                    // A/B flags are put after the common extras, so a flag wins when both have the
                    // same key.
                    extras.putAll(abFlags);
                } else {
                    extras = abFlags;
                }
            } catch (Throwable ex) {
                SdkLogger.debug("BLiveStatisSDK", "RealTimeAbFlagHelper.getCurWorkABFlagsMap ex:" + ex.getLocalizedMessage());
                // If the lookup itself threw, abFlags is still null and the null check below falls
                // back to commonExtras.
                extras = abFlags;
            }
            if (extras == null) {
                extras = commonExtras;
            }
        } else {
            extras = commonExtras;
        }
        fillExtras(event, extras);
        ExtraFiller.fill(event.eventInfo);
        return event;
    }

    public static void setBatchCount(int count) {
        if (batchCount == count) {
            return;
        }
        // Clamps the value to 2..10, e.g. 1 becomes 2 and 15 becomes 10.
        if (count < 2) {
            batchCount = 2;
        } else if (count > 10) {
            batchCount = 10;
        } else {
            batchCount = count;
        }
    }

    private void logTriggerSend(List<BigoCommonEvent> events, int protoType) {
        if (SdkLogger.getEnabled() && events != null) {
            List<String> eventIds = new ArrayList<>();
            for (BigoCommonEvent event : events) {
                if (event != null && event.eventId != null) {
                    eventIds.add(event.eventId);
                }
            }
            SdkLogger.info("TriggerSend -> " + eventIds.toString() + " type:" + (protoType == 2 ? "PB" : "YY"));
            if (protoType == 2) {
                SdkLogger.debug("PB_STAT", "TriggerSend -> " + eventIds.toString());
            }
        }
    }

    private void fillExtras(BigoCommonEvent event, Map<String, String> extras) {
        if (event == null) {
            return;
        }
        Map<String, String> logExtra = buildExtras(extras);
        if (logExtra != null) {
            event.logExtra = logExtra;
        }
        SdkLogger.info("fillExtraInfo  eventId=" + event.eventId + ", log_extra=" + logExtra);
    }

    private boolean sendEvents(List<BigoCommonEvent> events, boolean isCritical, int protoType) {
        if (appContext == null) {
            SdkLogger.warn("sendGeneralStats but context is null");
            return false;
        }
        if (events == null || events.isEmpty()) {
            SdkLogger.warn("sendGeneralStats but event list is empty!!");
            // An empty list counts as success so that callers still clear their cache.
            return true;
        }

        Map<String, List<BigoCommonEvent>> schema2Events = new HashMap<>();
        for (BigoCommonEvent e : events) {
            if (e == null) {
                SdkLogger.warn("common event in cache is null");
            } else if (e.eventInfo != null && e.eventInfo.containsKey("bb423e061e09d0b0")) {
                // The version code stored by buildEvent is taken out here, so it is not packed as
                // event data; events without it go into the "1" group.
                String schemaKey = e.eventInfo.remove("bb423e061e09d0b0");
                List<BigoCommonEvent> list = schema2Events.get(schemaKey);
                if (list == null) {
                    list = new ArrayList<>();
                    schema2Events.put(schemaKey, list);
                }
                list.add(e);
            } else {
                List<BigoCommonEvent> list = schema2Events.get("1");
                if (list == null) {
                    list = new ArrayList<>();
                    schema2Events.put("1", list);
                }
                list.add(e);
            }
        }

        for (String key : schema2Events.keySet()) {
            List<Pair<String, Long>> evtLoss = new ArrayList<>();
            // One packet is built per version group; a type whose codec is missing makes
            // selectProto throw IllegalStateException.
            byte[] commonInfoBytes = selectProto(protoType).packEvents(appContext, key, schema2Events.get(key), commonExtras, evtLoss);
            LogDelegate.debug("BLiveStatisSDK", "will send bytes size:" + (commonInfoBytes == null ? 0 : commonInfoBytes.length));
            // 发送数据包
            if (commonInfoBytes != null && commonInfoBytes.length > 0) {
                int retry = isCritical ? 10 : 5; // isCritical 时重试次数更多
                StatSenderFactory.getSender(AppContext.getApplicationContext(), 1).reportBytes(protoType, commonInfoBytes, retry, evtLoss);

            }
        }

        logTriggerSend(events, protoType);
        // True only means packets were handed to the sender, not that they were delivered.
        return true;
    }

    public static void setRetryIntervalMs(int intervalMs) {
        if (retryIntervalMs == intervalMs) {
            return;
        }
        // Clamps to 5000..10000 ms, e.g. 3000 becomes 5000.
        if (intervalMs < 5000) {
            retryIntervalMs = 5000;
        } else if (intervalMs > 10000) {
            retryIntervalMs = 10000;
        } else {
            retryIntervalMs = intervalMs;
        }
    }

    private void sendPending(int pbProto) {
        // Both timers are cancelled because this send covers what they would have flushed.
        cancelShortTask();
        cancelLongTask();
        List<BigoCommonEvent> commonEvents = InfoQueue.getInstance().drainEvents(pbProto, true);
        boolean sendRet = false;
        if (commonEvents != null && !commonEvents.isEmpty()) {
            sendRet = sendEvents(commonEvents, true, pbProto);
        }
        deferSend = false;
        if (sendRet) {
            // The cache is cleared only after a successful send, so failed events stay persisted
            // for the next load.
            EventCache.clearEvents(appContext, processSuffix, pbProto);
        }
    }

    private void scheduleSend(int pbProto) {
        // Example: with deferSend set and batchCount 10, ten queued events send at once; otherwise
        // twenty are needed.
        int threshold = deferSend ? batchCount : 20;
        int queueSize = InfoQueue.getInstance().getSize(pbProto);
        if (queueSize >= threshold) {
            sendPending(pbProto);
            return;
        }

        if (InfoQueue.getInstance().isEmpty(pbProto)) {
            return;
        }

        List<BigoCommonEvent> events = InfoQueue.getInstance().drainEvents(pbProto, false);
        // Below the threshold the queued events are persisted, so they survive until the timer or
        // another trigger sends them.
        EventCache.saveEvents(appContext, events, processSuffix, pbProto);

        if (!deferSend) {
            // Each timer method keeps at most one pending task, so repeated calls do not push the
            // flush time back.
            scheduleShortFlush();
        } else {
            scheduleLongFlush();
        }
    }

    private ProtoCodec selectProto(int protoType) {
        ProtoCodec protoCodec = protoType == 2 ?  PbProtoHolder.codec : YyProtoHolder.codec;
        if (protoCodec == null) {
            throw new IllegalStateException("proto not included in sdk");
        } else {
            return protoCodec;
        }
    }

    private void flushIfAllowed() {
        // Nothing happens unless UidStore is enabled; queued events are sent before refresh runs.
        if (!UidStore.isEnabled()) {
            return;
        }
        if (!InfoQueue.getInstance().isAllEmpty()) {
            sendAllTypes();
            UidStore.refresh();
            return;
        }
        UidStore.refresh();
    }

    private void sendAllTypes() {
        // Each call cancels both timers, drains one type and clears that type's cache on success.
        sendPending(1);
        sendPending(2);
    }

    private void sendDeferred() {
        if (appContext == null) {
            return;
        }
        scheduleSend(1);
        scheduleSend(2);
    }

    /**
     * sdk 初始化时，加载并发送缓存的数据
     */
    private void loadCachedEvents() {
        // Runs on TaskExecutor so reading the cache does not block the constructor.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BigoCommonEvent> events = EventCache.loadEvents(appContext, processSuffix, 1);
                boolean flush = false;
                if (events != null && !events.isEmpty()) {
                    flush = sendEvents(events, false, 1);
                }
                if (flush) {
                    EventCache.clearEvents(appContext, processSuffix, 1);
                }

                events = EventCache.loadEvents(appContext, processSuffix, 2);
                flush = false;
                if (events != null && !events.isEmpty()) {
                    flush = sendEvents(events, false, 2);
                }
                if (flush) {
                    EventCache.clearEvents(appContext, processSuffix, 2);
                }
            }
        });
    }

    private void scheduleShortFlush() {
        if (shortTask != null) {
            return;
        }
        shortTask = TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // The handle is cleared first so a later scheduleSend can arm a new timer.
                cancelShortTask();
                sendAllTypes();
            }
        }, flushDelayMs);
    }

    private void scheduleLongFlush() {
        if (longTask != null) {
            return;
        }
        longTask = TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                cancelLongTask();
                sendAllTypes();
            }
        }, retryIntervalMs);
    }

    static class YyProtoHolder {

        /**
         * The holder class is loaded on first use, so each codec is created only when its type is
         * first needed.
         */
        private static final ProtoCodec codec = InfoQueueFactory.create(1);
    }

    static class PbProtoHolder {

        private static final ProtoCodec codec = InfoQueueFactory.create(2);
    }

    public void onLogout() {
        SdkLogger.info("logout or kickoff");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cancelShortTask();
                cancelLongTask();
                // Timers are cancelled even when the queue is empty, so no flush stays scheduled
                // after logout.
                if (!InfoQueue.getInstance().isAllEmpty()) {
                    sendAllTypes();
                }
            }
        });
    }

    /**
     * 统一客户端数据采集上报组件
     */
    public void report(String eventId, Map<String, String> eventInfo, boolean defer, boolean criticalFlag, int protoType) {
        // Flushes pending events of all types before the new event is queued.
        flushIfAllowed();
        BigoCommonEvent event = buildEvent(eventId, eventInfo);
        if (event == null) {
            return;
        }
        InfoQueue.getInstance().addEvent(event, protoType);

        if (!defer) {
            SdkLogger.info("SendImmediately -> eventId=" + eventId + ", events=" + eventInfo + ", extras=" + commonExtras);
            // A non-deferred report sends the queues of both types, not only protoType.
            sendAllTypes();
        } else {
            SdkLogger.info("SendDefer -> eventId=" + eventId + ", events=" + eventInfo + ", extras=" + commonExtras);
            if (criticalFlag) {
                // Once set, later deferred reports use the smaller batchCount threshold and the
                // retry interval until the next send resets it.
                deferSend = true;
            }
            sendDeferred();
        }
    }

    public void sendInfo(final IInfo info, int protoType) {
        final byte[] data = selectProto(protoType).packInfo(info);
        if (data == null || data.length == 0) {
            return;
        }
        // Bypasses the queue and the cache, with a fixed retry count of 5 and no loss list.
        StatSenderFactory.getSender(
                AppContext.getApplicationContext(), 1).reportBytes(protoType, data, 5, null);
    }

    // send queued data immediately
    public void onForeground() {
        if (appContext != null && !InfoQueue.getInstance().isAllEmpty()) {
            sendAllTypes();
        }
    }

    public void reportAlarm(String eventId, List<Map<String, String>> data, int protoType) {
        if (appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (data != null && !data.isEmpty()) {
            List<BigoCommonEvent> list = new ArrayList<>();
            for (Map map : data) {
                //noinspection unchecked
                list.add(buildEvent(eventId, map));
            }
            SdkLogger.info("reportAlarm: " + data);
            // Alarms skip the queue and the cache and are sent right away with the retry count
            // used for critical events.
            sendEvents(list, true, protoType);
        }
    }

    public void reportBatch(String eventId, List<Map<String, String>> data, int protoType) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (data == null || data.isEmpty()) {
            return;
        }

        flushIfAllowed();

        List<Map<String, String>> infoList = new ArrayList<>();
        for (Map<String, String> map : data) {
            if (map != null) {
                // Null maps are dropped and the rest are copied before events are built.
                infoList.add(new HashMap<>(map));
            }
        }

        List<BigoCommonEvent> commonEvents = new ArrayList<>();
        for (Map<String, String> map : infoList) {
            commonEvents.add(buildEvent(eventId, map));
        }
        InfoQueue.getInstance().addEvents(commonEvents, protoType);

        // After the batch is queued, both types are sent at once.
        sendAllTypes();
    }

    public byte[] encodeInfo(IInfo info, int protoType) {
        return selectProto(protoType).packInfo(info);
    }

    public void updateCommonExtras(final Map<String, String> extras, final boolean merge, final ICommonCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Merging always flushes; a replacement flushes only when the extras differ.
                // sendEvents packs with the current commonExtras, so queued events go out with the
                // old values.
                boolean shouldFlush = (merge || (commonExtras != null && !commonExtras.equals(extras)));
                if (shouldFlush && !InfoQueue.getInstance().isAllEmpty()) {
                    sendAllTypes();
                }
                if (!merge) {
                    if (extras != null) {
                        // A replacement with null leaves an empty map rather than null.
                        commonExtras = new HashMap<>(extras);
                    } else {
                        commonExtras = new HashMap<>();
                    }
                } else {
                    Map<String, String> newExtras = new HashMap<>();
                    if (commonExtras != null) {
                        newExtras.putAll(commonExtras);
                    }
                    if (extras != null) {
                        // Keys in the new extras override existing ones with the same name.
                        newExtras.putAll(extras);
                    }
                    commonExtras = newExtras;
                }
                if (callback != null) {
                    // Called only after commonExtras is updated, on the executor thread.
                    callback.onCallback();
                }
            }
        });
    }

    public void cancelShortTask() {
        TaskExecutor.cancel(shortTask);
        shortTask = null;
    }

    public void cancelLongTask() {
        TaskExecutor.cancel(longTask);
        longTask = null;
    }
}
