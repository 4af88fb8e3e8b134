/*
 * Builds one push-delivery statistics event from the caller's arguments plus device data (elapsed
 * realtime, app version code, country) and reports it through the statistics SDK as a map of
 * strings. reportEvent fills a PushEvent, rewrites pushType where needed, then copies each field
 * into the map under its report key; TYPE_STANDARD and TYPE_NOTIFICATION_CHANNEL drive the one
 * push_type substitution. Every exit of reportEvent calls AppMethodBeat.o with the same id given
 * to AppMethodBeat.i, so any new return must do the same.
 */
package sg.bigo.cupid.push;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import live.sg.bigo.sdk.network.util.NetworkUtils;

import sg.bigo.cupid.CupidUtils;
import sg.bigo.cupid.proto.config.UserInfoHolder;
import sg.bigo.common.AppContext;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class PushStatistics {
    // Values reported in the push_type field.
    public static short TYPE_NONE;
    public static short TYPE_STANDARD = 1;
    public static short TYPE_2 = 2;
    /**
     * reportEvent reports this in place of TYPE_STANDARD on API 26 (Build.VERSION_CODES.O) and
     * later.
     */
    public static short TYPE_NOTIFICATION_CHANNEL = 20;
    public static short TYPE_22 = 22;
    public static short TYPE_3 = 3;
    public static short TYPE_6 = 6;
    public static short TYPE_7 = 7;
    public static short TYPE_8 = 8;
    public static short TYPE_21 = 21;
    public static short TYPE_23 = 23;
    public static short TYPE_24 = 24;

    /**
     * Holds one event's values between reading the arguments and building the report map;
     * reportEvent is its only creator here, and toString joins every field as name=value pairs.
     */
    static final class PushEvent {
        public int appId;//固定77
        public int event;
        public long uid;
        public long seqId;
        public int msgType;
        public String countryCode;
        public int pushType;
        public long realTime;
        public int uiAlive = 1;
        public int version;
        public String deepLink;
        public int showType;

        public int txtType;

        @Override
        public final String toString() {
            AppMethodBeat.i(47086);
            String str = "uid=" + this.uid + ", appId=" + this.appId + ", msgType=" + this.msgType + "， txtType=" + this.txtType + ", seqId=" + this.seqId + ", countryCode=" + this.countryCode + ", event=" + this.event + ", version=" + this.version + ", pushType=" + this.pushType + ", uiAlive=" + this.uiAlive + ",deepLink=" + this.deepLink + ",showType=" + this.showType;
            AppMethodBeat.o(47086);
            return str;
        }
    }

    /**
     * Rejects an event whose uid is 0 or whose msgType is not positive; otherwise it reports the
     * event once. Callers get no return value, so a rejected event shows only in the warning log.
     * Negative uids pass this check and are reported through the unsigned mask below.
     */
    public static void reportEvent(Context context, long uid, long seqId, int msgType, int txtType, int pushType, String deepLink, int event, boolean isForeground, int showType) {
        AppMethodBeat.i(47087);
        TraceLog.i("PushStatistics", "PushStatistics#reportEvent uid=" + uid + ", seqId=" + seqId + ", msgType=" + msgType + ", txtType=" + txtType + ", pushType=" + pushType + ", deepLink=" + deepLink + ", event=" + event + ", isForekground=" + isForeground);
        if (uid == 0 || msgType <= 0) {
            Log.w("PushStatistics", "reportEvent arguments exist 0");
            AppMethodBeat.o(47087);
            return;
        }
        // A pushType of 0 is logged as an online push and reported as 100, so 0 never reaches the
        // report.
        if (pushType == 0) {
            Log.i("PushStatistics", "online push");
            pushType = 100;
        }
        PushEvent pushEvent = new PushEvent();
        pushEvent.uid = uid;
        pushEvent.appId = 77;
        pushEvent.seqId = seqId;
        pushEvent.msgType = msgType;
        pushEvent.txtType = txtType;
        pushEvent.pushType = pushType;
        pushEvent.event = event;
        pushEvent.uiAlive = isForeground ? 0 : 1;
        pushEvent.realTime = SystemClock.elapsedRealtime();
        pushEvent.showType = showType;
        // Runs after the 0-to-100 rewrite, so only an explicit TYPE_STANDARD (1) is affected: on
        // API 26 or higher it is reported as 20, while on older releases it stays 1.
        if (pushEvent.pushType == TYPE_STANDARD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pushEvent.pushType = TYPE_NOTIFICATION_CHANNEL;
        }
        // The version code is read through the application context, not the context argument.
        pushEvent.version = UserInfoHolder.getVersionCode(AppContext.getApplicationContext());
        // Prefers the ISO country from NetworkUtils and falls back to the locale country when that
        // is null or empty (TextUtils.isEmpty treats null as empty); getCountryIso is called a
        // second time to take the value.
        pushEvent.countryCode = TextUtils.isEmpty(NetworkUtils.getCountryIso(context)) ? CupidUtils.getLocaleCountry(context) : NetworkUtils.getCountryIso(context);
        pushEvent.deepLink = deepLink;

        // Every value is put as a String; countrycode and deeplink go in as they are and may be
        // null, and each other field is formatted through a fresh StringBuilder.
        Map hashMap = new HashMap();
        StringBuilder stringBuilder = new StringBuilder("");
        // uid is reported as an unsigned 32-bit value
        stringBuilder.append(0xffffffffL & pushEvent.uid);
        // For example, a uid of -1 is put as "4294967295" and a uid of 0x100000005 as "5".
        hashMap.put("uid", stringBuilder.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.appId);
        hashMap.put("appid", stringBuilder.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.msgType);
        hashMap.put("msg_type", stringBuilder.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.txtType);
        hashMap.put("txt_type", stringBuilder.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.seqId);
        hashMap.put("seqid", stringBuilder.toString());
        hashMap.put("countrycode", pushEvent.countryCode);
        StringBuilder stringBuilder2 = new StringBuilder("");
        stringBuilder2.append(pushEvent.event);
        hashMap.put("event", stringBuilder2.toString());
        stringBuilder2 = new StringBuilder("");
        stringBuilder2.append(pushEvent.version);
        hashMap.put("version", stringBuilder2.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.pushType);
        hashMap.put("push_type", stringBuilder.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.uiAlive);
        hashMap.put("uialive", stringBuilder.toString());
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.realTime);
        hashMap.put("real_time", stringBuilder.toString());
        hashMap.put("deeplink", pushEvent.deepLink);
        stringBuilder = new StringBuilder("");
        stringBuilder.append(pushEvent.showType);
        hashMap.put("show_type", stringBuilder.toString());
        // Hands the finished map to the shared BLiveStatisSDK instance under a fixed event id;
        // nothing here reads the map afterwards.
        BLiveStatisSDK.instance().reportGeneralEventDefer("050101012", hashMap);
        AppMethodBeat.o(47087);
    }
}
