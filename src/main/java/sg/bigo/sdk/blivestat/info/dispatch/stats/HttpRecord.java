/*
 * Implements ProtoCodec by serializing statistics objects with ProtoHelper.protoToByteBuffer,
 * through one instance created lazily by a holder class. packEvents builds a common stats envelope
 * filled from the current config. It attaches the session id and A/B extras, adds session
 * parameters to each event and lists events that have a collect time. packStatics adds session
 * parameters to one record, and packInfo serializes an IInfo unchanged. Each returns EMPTY_BYTES
 * when no buffer, or an empty one, comes back.
 */
package sg.bigo.sdk.blivestat.info.dispatch.stats;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.config2.StatConfig;
import sg.bigo.sdk.blivestat.info.stats.BaseCommonStats;
import sg.bigo.sdk.blivestat.info.stats.IndigoStats;
import sg.bigo.sdk.blivestat.info.stats.StatsFiller;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.SessionParams;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.dispatch.ProtoCodec;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.SessionUtils;
import sg.bigo.svcapi.proto.ProtoHelper;

public class HttpRecord implements ProtoCodec {

    /**
     * Private, so the Holder's instance is the only one.
     */
    private HttpRecord() {
    }

    public static HttpRecord getInstance() {
        AppMethodBeat.i(10771);
        HttpRecord httpRecord = Holder.INSTANCE;
        AppMethodBeat.o(10771);
        return httpRecord;
    }


    static class Holder {
        private static final HttpRecord INSTANCE;

        static {
            AppMethodBeat.i(10770);
            INSTANCE = new HttpRecord();
            AppMethodBeat.o(10770);
        }
    }

    @Override // sg.bigo.sdk.blivestat.info.dispatch.ProtoCodec
    public byte[] packEvents(Context context, String netType, List<BigoCommonEvent> events, Map<String, String> abExtra, List<Pair<String, Long>> whiteList) {
        AppMethodBeat.i(10772);
        // The concrete type comes from BaseCommonStats.create; only an IndigoStats result receives
        // abExtra below.
        BaseCommonStats stats = BaseCommonStats.create(StatConfig.getFlushInterval());
        StatsFiller.fill(context, stats, StatConfigManager.getConfig());
        // The caller's list is attached by reference, so the logExtra changes below are made on
        // the caller's own event objects.
        stats.events = events;
        stats.sessionId = SessionUtils.getSessionId();
        if ((stats instanceof IndigoStats) && abExtra != null) {
            ((IndigoStats) stats).abExtra = new HashMap<>(abExtra);
        }
        // When a list is passed in, the eventId and collectTime pairs are appended to it, so the
        // caller can read them after the call.
        List<Pair<String, Long>> whiteList2 = whiteList == null ? new ArrayList<>() : whiteList;
        for (BigoCommonEvent event : stats.events) {
            // Events with a collectTime of 0 or below are not listed.
            if (event.collectTime > 0) {
                whiteList2.add(new Pair(event.eventId, Long.valueOf(event.collectTime)));
            }
            // Created when absent, so the putAll below never meets a null map.
            if (event.logExtra == null) {
                event.logExtra = new HashMap<>();
            }
            Map<String, String> sessionParams = SessionParams.buildSessionParams(event.uri(), event.eventId);
            // putAll overwrites any existing logExtra entry whose key matches a session parameter.
            event.logExtra.putAll(sessionParams);
        }
        // Below API 17 the cost is measured in milliseconds instead of nanoseconds.
        long start = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        ByteBuffer buffer = ProtoHelper.protoToByteBuffer(stats.uri(), stats);
        long end = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        StringBuilder sb = new StringBuilder();
        sb.append("create data cost:");
        sb.append(end - start);
        sb.append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? " ns" : " ms");
        LogDelegate.debug("BLiveStatisSDK", sb.toString());
        // A null buffer and a zero-limit buffer both give EMPTY_BYTES instead of null.
        byte[] bArr = buffer == null || buffer.limit() <= 0 ? EMPTY_BYTES : buffer.array();
        AppMethodBeat.o(10772);
        return bArr;
    }

    @Override // sg.bigo.sdk.blivestat.info.dispatch.ProtoCodec
    public byte[] packStatics(BaseStaticsInfo staticsInfo) {
        AppMethodBeat.i(10773);
        byte[] bArr = EMPTY_BYTES;
        if (staticsInfo != null) {
            // A single record has no event id, so null is passed; a null or empty result adds
            // nothing.
            Map<String, String> sessionParams = SessionParams.buildSessionParams(staticsInfo.uri(), (String) null);
            if (sessionParams != null && sessionParams.size() > 0) {
                for (Map.Entry<String, String> entry : sessionParams.entrySet()) {
                    staticsInfo.putEventMap(entry.getKey(), entry.getValue());
                }
            }
            ByteBuffer buffer = ProtoHelper.protoToByteBuffer(staticsInfo.uri(), staticsInfo);
            // bArr keeps EMPTY_BYTES when staticsInfo is null or serialization gives nothing.
            if (buffer != null && buffer.limit() > 0) {
                bArr = buffer.array();
            }
        }
        AppMethodBeat.o(10773);
        return bArr;
    }

    @Override // sg.bigo.sdk.blivestat.info.dispatch.ProtoCodec
    public byte[] packInfo(IInfo info) {
        byte[] bArr;
        AppMethodBeat.i(10774);
        // info must be non-null, because info.uri() is called while serializing. Timing uses
        // nanoseconds on API 17 and up, otherwise milliseconds, and the log unit follows the same
        // check.
        long start = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        ByteBuffer buffer = ProtoHelper.protoToByteBuffer(info.uri(), info);
        long end = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        StringBuilder sb = new StringBuilder();
        sb.append("create data cost:");
        sb.append(end - start);
        sb.append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? " ns" : " ms");
        LogDelegate.debug("BLiveStatisSDK", sb.toString());

        // Same empty-result rule as packEvents, so callers get an empty array rather than null.
        if (buffer == null || buffer.limit() <= 0) {
            bArr = EMPTY_BYTES;
        } else {
            bArr = buffer.array();
        }
        AppMethodBeat.o(10774);
        return bArr;
    }
}
