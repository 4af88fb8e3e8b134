/*
 * Routes stat data down two paths. The realtime path goes through EventReporter or
 * BaseStaticsReporter and is gated by realtimeFilter. The TCP path goes through sender 2 from
 * StatSenderFactory, gated by reportFilter and the ChannelPolicy singleton. While the policy is
 * still disabled, data that passes reportFilter is parked in TcpChannelCache instead of being
 * sent. initTcpSender hooks sender 1's result callback, so bytes it hands back can be resent on
 * sender 2 when the policy allows their uri.
 */
package sg.bigo.sdk.blivestat.f;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.d.ISenderResultCallback;
import sg.bigo.sdk.blivestat.d.StatSenderFactory;
import sg.bigo.sdk.blivestat.info.basestat.BaseStaticsReporter;
import sg.bigo.sdk.blivestat.info.basestat.StaticsInfoFiller;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.DailyReportInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.InstallInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.LoginInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.RegisterInfo;
import sg.bigo.sdk.blivestat.info.dispatch.EventReporter;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.ExtraFiller;
import sg.bigo.svcapi.proto.ProtoHelper;

public class StatReporter {

    /**
     * RejectAllFilter makes every TCP-path branch below skip, so with this value only the realtime
     * path runs.
     */
    private static ReportFilter reportFilter = new RejectAllFilter();
    /**
     * AcceptAllFilter lets every realtime-path call through; the event and info paths still need a
     * non-null EventReporter.
     */
    private static ReportFilter realtimeFilter = new AcceptAllFilter();

    /**
     * Only logs an error; the uri and allow sets are ignored and ChannelPolicy is not changed.
     */
    public static void updateServerConfig(int uri, SparseArray<Set<String>> allows) {
        LogDelegate.error("BLiveStatisSDK", "No tcp channel, can't not use updateServerConfig method");
    }

    /**
     * Registers the result callback on sender 1; the callback captures context so it can look up
     * sender 2 later.
     */
    public static void initTcpSender(final Context context) {
        // 发送器 1 回调的数据，uri 允许时交给发送器 2 重发
        StatSenderFactory.getSender(context, 1).setResultCallback(
                new ISenderResultCallback() {
                    @Override
                    public void onReportResult(String s) {

                    }

                    @Override
                    public void onReportBytes(int seqId, byte[] payload, int priority, List<Pair<String, Long>> labels) {
                        // Only seqId 1 is handed on; results with other sequence ids are dropped.
                        if (seqId == 1) {
                            try {
                                // The uri is peeked from the payload bytes; if the payload cannot
                                // be parsed, the exception is logged and that payload is not
                                // resent.
                                int uri = ProtoHelper.peekUri(ByteBuffer.wrap(payload));
                                if (ChannelPolicy.getInstance().isUriAllowed(uri)) {
                                    // The original seqId, priority and labels are passed through
                                    // unchanged to sender 2.
                                    StatSenderFactory.getSender(context, 2).reportBytes(seqId, payload, priority, labels);
                                }
                            } catch (Exception e) {
                                LogDelegate.error("BLiveStatisSDK", "retry by tcp e:" + e.getLocalizedMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Fills the common base fields from StatConfigManager's config before routing; a null context
     * is logged and the info is dropped.
     */
    public static void reportBaseEvent(final Context context, BaseStaticsInfo info, boolean isRealtime) {
        if (context == null) {
            LogDelegate.error("BLiveStatisSDK", "reportBaseEventRollout context==null");
        } else {
            StaticsInfoFiller.fillBaseInfo(context, info, StatConfigManager.getConfig());
            reportBaseEvent2(context, info, isRealtime);
        }
    }

    /**
     * Every event in the batch is checked under the single uri typeCodeE, and priority is passed
     * as the filters' third argument.
     */
    public static void dispatchBatch(EventReporter eventReporter, String eventId, List<Map<String, String>> infos, int priority) {
        int uri = ActionCodes.typeCodeE;
        if (realtimeFilter.isAllowed(uri,eventId, priority) && eventReporter != null) {
            eventReporter.reportBatch(eventId, infos, priority);
        }

        if (reportFilter.isAllowed(uri, eventId, priority)) {
            // While the policy is disabled, each map is cached as given, without ExtraFiller, and
            // the return skips the send loop.
            if (ChannelPolicy.getInstance().isDisabled()) {
                // 策略未拉取到，缓存
                for (Map<String, String> info : infos) {
                    TcpChannelCache.getInstance().addCacheCommonEvent(info, eventId);
                }
                return;
            }

            for (Map<String, String> info : infos) {
                ExtraFiller.fill(info);
                StatSenderFactory.getSender(AppContext.getApplicationContext(), 2)
                        .reportEventData(1, eventId, (HashMap<String, String>) info, 10, null);
            }
        }

    }

    /**
     * The channel is passed as the filters' third argument; the realtime report is made with both
     * boolean flags false.
     */
    public static void dispatchEvent(EventReporter eventReporter, String eventId, Map<String, String> params, int channel) {
        int typeCode = ActionCodes.typeCodeE;
        if (realtimeFilter.isAllowed(typeCode, eventId, channel) && eventReporter != null) {
            eventReporter.report(eventId, params, false, false, channel);
        }

        if (reportFilter.isAllowed(typeCode, eventId, channel)) {
            if (ChannelPolicy.getInstance().isDisabled()) {
                // 策略未拉取到，缓存
                TcpChannelCache.getInstance().addCacheCommonEvent(params, eventId);
                return;
            }

            ExtraFiller.fill(params);
            StatSenderFactory.getSender(AppContext.getApplicationContext(), 2).reportEventData(1, eventId, (HashMap<String, String>) params, 10, null);
        }
    }

    /**
     * Same flow as dispatchEvent, except the realtime report passes true and the caller's
     * appendCommonParams, and the TCP send uses priority 5 instead of 10.
     */
    public static void dispatchEventWithFlag(EventReporter eventReporter, String eventId, Map<String, String> params, boolean appendCommonParams, int channel) {
        int typeCode = ActionCodes.typeCodeE;
        if (realtimeFilter.isAllowed(typeCode, eventId, channel) && eventReporter != null) {

            eventReporter.report(eventId, params, true, appendCommonParams, channel);
        }

        if (reportFilter.isAllowed(typeCode, eventId, channel)) {
            if (ChannelPolicy.getInstance().isDisabled()) {
                // 策略未拉取到，缓存
                TcpChannelCache.getInstance().addCacheCommonEvent(params, eventId);
                return;
            }

            ExtraFiller.fill(params);
            StatSenderFactory.getSender(AppContext.getApplicationContext(), 2)
                    .reportEventData(1, eventId, (HashMap<String, String>) params, 5, null);
        }
    }

    // 注册上报
    public static void reportStatInfo(Context context, RegisterInfo registerInfo, boolean isRealtime) {
        // Unlike reportBaseEvent, these overloads do not call fillBaseInfo before routing.
        reportBaseEvent2(context, registerInfo, isRealtime);
    }

    // 安装上报
    public static void reportStatInfo(Context context, InstallInfo registerInfo, boolean isRealtime) {
        reportBaseEvent2(context, registerInfo, isRealtime);
    }

    // 登录上报
    public static void reportStatInfo(Context context, LoginInfo registerInfo, boolean isRealtime) {
        reportBaseEvent2(context, registerInfo, isRealtime);
    }

    // DAU上报
    public static void reportStatInfo(Context context, DailyReportInfo registerInfo, boolean isRealtime) {
        reportBaseEvent2(context, registerInfo, isRealtime);
    }

    /**
     * A null info is dropped before any filter is consulted.
     */
    public static void dispatchInfo(EventReporter eventReporter, IInfo uriInfo, int priority) {
        if (uriInfo == null) {
            return;
        }

        int uri = uriInfo.uri();
        if (realtimeFilter.isAllowed(uri, null, priority) && eventReporter != null) {
            eventReporter.sendInfo(uriInfo, priority);
        }

        if (reportFilter.isAllowed(uri, null, priority)) {
            byte[] payload;
            // Encoding goes through the EventReporter; without one, no payload exists and the TCP
            // path does nothing.
            if (eventReporter != null) {
                payload = eventReporter.encodeInfo(uriInfo, priority);
            } else {
                payload = null;
            }

            // A null or zero-length encoding is neither cached nor sent.
            if (payload != null && payload.length > 0) {
                // While the policy is disabled, the encoded bytes are cached, not the info object.
                if (ChannelPolicy.getInstance().isDisabled()) {
                    TcpChannelCache.getInstance().addCacheBuffer(payload);
                    return;
                }

                // Unlike the event paths, this path also checks the uri against ChannelPolicy and
                // silently drops it if not allowed; it sends with priority 5.
                if (ChannelPolicy.getInstance().isUriAllowed(uri)) {
                    StatSenderFactory.getSender(AppContext.getApplicationContext(), 2).reportBytes(1, payload, 5, null);
                }
            }
        }
    }

    /**
     * Both filters are checked with uri typeCodeE, a null event id and priority 1; a null info is
     * only logged.
     */
    private static void reportBaseEvent2(Context context, BaseStaticsInfo info, boolean isRealtime) {
        if (info != null) {
            int uri = ActionCodes.typeCodeE;
            // Unlike the event paths, the realtime path here needs no EventReporter and goes to
            // the BaseStaticsReporter singleton.
            if (realtimeFilter.isAllowed(uri, null, 1)) {
                BaseStaticsReporter.getInstance().reportEvent(info, isRealtime);
            }

            if (reportFilter.isAllowed(uri, null, 1)) {
                if (ChannelPolicy.getInstance().isDisabled()) {
                    // While the policy is disabled, the info object itself is cached and the
                    // return skips the send.
                    TcpChannelCache.getInstance().addCacheInfo(info);
                    return;
                }

                // The application context is used here, not the context argument; the info goes
                // out with seqId 1 and priority 10.
                StatSenderFactory.getSender(AppContext.getApplicationContext(), 2)
                        .reportInfo(1, info, 10, null);
            }
        } else {
            LogDelegate.error("BLiveStatisSDK", "reportBaseEvent info==null");
        }
    }

    /**
     * Rejects every uri, event id and priority.
     */
    static class RejectAllFilter implements ReportFilter {
        private RejectAllFilter() {
        }

        @Override
        public boolean isAllowed(int uri, String eventId, int priority) {
            return false;
        }
    }

    /**
     * Accepts every uri, event id and priority.
     */
    static class AcceptAllFilter implements ReportFilter {
        private AcceptAllFilter() {
        }

        @Override
        public boolean isAllowed(int uri, String eventId, int priority) {
            return true;
        }
    }
}
