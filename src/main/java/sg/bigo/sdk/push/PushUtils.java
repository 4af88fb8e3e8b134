/*
 * Static helpers for the push code: a shared application context, a cached UI-process check, and a
 * lenient converter to long. They also cover statistics reporting through BLiveStatisSDK, running
 * a task under a wake lock once PushMessageStore is ready, Base64 and AesCipher wrappers, and
 * package-scoped broadcasts and component switching. doReport is the path that touches state
 * elsewhere: it takes a report sequence from PushManager2.nextReportSeq, and only for event 100.
 */
package sg.bigo.sdk.push;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.push.database.model.PushMessage;
import sg.bigo.sdk.push.provider.AesCipher;
import sg.bigo.sdk.push.provider.PushMessageStore;
import live.sg.bigo.svcapi.util.ProcessUtils;

public class PushUtils {
    /**
     * Set by setAppContext and null until then; volatile, so a value set on one thread is seen on
     * others.
     */
    private static volatile Context appContext;
    /**
     * Filled once from the first context passed to isUiProcess; later calls ignore their argument.
     */
    private static volatile AtomicBoolean uiProcessCache;

    public static final class LongConverter {
        /**
         * Never throws: null gives 0, and Long and Integer widen. A String goes through BigInteger
         * and keeps the low 64 bits, so "18446744073709551615" gives -1. A Double is cut toward
         * zero, so 3.9 gives 3. An unparsable string, NaN, infinity, or any other type such as
         * Float is logged and gives 0.
         */
        public static long toLong(Object integerOrString_Or_Null) {
            AppMethodBeat.i(25298);
            if (integerOrString_Or_Null == null) {
                AppMethodBeat.o(25298);
                return 0;
            } else if (integerOrString_Or_Null instanceof Long) {
                long longValue = ((Long) integerOrString_Or_Null).longValue();
                AppMethodBeat.o(25298);
                return longValue;
            } else if (integerOrString_Or_Null instanceof Integer) {
                long longValue2 = (long) ((Integer) integerOrString_Or_Null).intValue();
                AppMethodBeat.o(25298);
                return longValue2;
            } else if (integerOrString_Or_Null instanceof String) {
                try {
                    long longValue3 = new BigInteger((String) integerOrString_Or_Null).longValue();
                    AppMethodBeat.o(25298);
                    return longValue3;
                } catch (Exception e) {
                    TraceLog.e("bigo-push", "parse unsigned long error from string, v=" + integerOrString_Or_Null, e);
                    AppMethodBeat.o(25298);
                    return 0;
                }
            } else if (integerOrString_Or_Null instanceof Double) {
                try {
                    long longValue4 = BigDecimal.valueOf(((Double) integerOrString_Or_Null).doubleValue()).toBigInteger().longValue();
                    AppMethodBeat.o(25298);
                    return longValue4;
                } catch (Exception e2) {
                    TraceLog.e("bigo-push", "parse unsigned long error from Double, v=" + integerOrString_Or_Null, e2);
                    AppMethodBeat.o(25298);
                    return 0;
                }
            } else {
                TraceLog.e("bigo-push", "parse unsigned long error, v=" + integerOrString_Or_Null);
                AppMethodBeat.o(25298);
                return 0;
            }
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The first call computes the answer with ProcessUtils and caches it; if two threads pass the
     * null check together, each computes the same answer for this process.
     */
    public static boolean isUiProcess(Context context) {
        AppMethodBeat.i(25299);
        if (uiProcessCache == null) {
            synchronized (PushUtils.class) {
                uiProcessCache = new AtomicBoolean(ProcessUtils.isUiProcess(context));
            }
        }
        boolean z = uiProcessCache.get();
        AppMethodBeat.o(25299);
        return z;
    }

    public static void reportError(int errorType, String errorMsg) {
        AppMethodBeat.i(25300);
        Map<String, String> params = new HashMap();
        // Masking with 4294967295 prints the int as unsigned, so -1 becomes "4294967295"; a null
        // errorMsg is sent as "null". The event goes out immediately, unlike doReport's deferred
        // send.
        params.put("err_type", String.valueOf(((long) errorType) & 4294967295L));
        params.put("err_msg", String.valueOf(errorMsg));
        BLiveStatisSDK.instance().reportGeneralEventImmediately("", params);
        AppMethodBeat.o(25300);
    }

    public static void reportPushEvent(int eventType, UidWrapper uid, int pushType, int pushMsgType) {
        AppMethodBeat.i(25301);
        // Plain events carry no message sequence id, no delay and no stat JSON.
        doReport(eventType, uid, pushType, 0, pushMsgType, 0, 0, null);
        AppMethodBeat.o(25301);
    }

    /**
     * msg must be non-null, since its fields are read directly; no delay is passed.
     */
    public static void reportPushRecord(int eventType, UidWrapper uid, PushMessage msg) {
        AppMethodBeat.i(25302);
        doReport(eventType, uid, msg.origin, msg.seq, msg.type, msg.subType, 0, msg.getStat());
        AppMethodBeat.o(25302);
    }

    /**
     * Same as reportPushRecord, but passes delayTime, which doReport keeps only above 1000 ms.
     */
    public static void reportPushRecordWithDelay(int eventType, UidWrapper uid, PushMessage msg, long delayTime) {
        AppMethodBeat.i(25303);
        doReport(eventType, uid, msg.origin, msg.seq, msg.type, msg.subType, delayTime, msg.getStat());
        AppMethodBeat.o(25303);
    }

    private static void doReport(int eventType, UidWrapper uid, int pushType, long msgSeqId, int pushMsgType, int pushMsgSubType, long delayTime, String statJson) {
        AppMethodBeat.i(25304);
        String str = "bigo-push";
        // Every call is logged with all its arguments, including calls that go no further.
        TraceLog.i(str, "report, needReport=false, " + "uid=" + uid + ", event=" + eventType + ", push_type=" + pushType + ", msg_seqId=" + msgSeqId + ", push_msg_type=" + pushMsgType + ", push_msg_sub_type=" + pushMsgSubType + ", delay_time=" + delayTime + ", stat_json=" + statJson);
        // Only event 100 is reported; other events return before nextReportSeq, so they use up no
        // report sequence number.
        if (eventType != 100) {
            TraceLog.i("bigo-push", "no need report return, event=" + eventType);
            AppMethodBeat.o(25304);
            return;
        }
        int upSeq = PushManager2.getInstance().nextReportSeq(uid);
        Map<String, String> params = new HashMap(32);
        if (!TextUtils.isEmpty(statJson)) {
            params.put("stat", statJson);
        }
        // The sequence is printed as unsigned, the same way as err_type in reportError.
        params.put("report_seq", String.valueOf(((long) upSeq) & 4294967295L));
        params.put("push_event", String.valueOf(eventType));
        params.put("push_type", String.valueOf(pushType));
        params.put("msg_seqid", String.valueOf(msgSeqId));
        params.put("push_msg_type", String.valueOf(pushMsgType));
        params.put("push_msg_sub_type", String.valueOf(pushMsgSubType));
        params.put("real_time", String.valueOf(SystemClock.elapsedRealtime()));
        // delay_time is sent only above 1000 ms; 1000 or less is left out of the event.
        if (delayTime > 1000) {
            params.put("delay_time", String.valueOf(delayTime));
        }
        BLiveStatisSDK.instance().reportGeneralEventDefer("", params);
        AppMethodBeat.o(25304);
    }

    /**
     * A null handler or task runs nothing; a null context or a missing PowerManager falls back to
     * a plain post without a wake lock.
     */
    public static void runWithWakeLock(final Context context, Handler handler, final Runnable task, String tag) {
        AppMethodBeat.i(25305);
        if (handler == null || task == null) {
            AppMethodBeat.o(25305);
            return;
        } else if (context == null) {
            handler.post(task);
            AppMethodBeat.o(25305);
            return;
        } else {
            PowerManager pm = (PowerManager) context.getSystemService("power");
            if (pm == null) {
                handler.post(task);
                AppMethodBeat.o(25305);
                return;
            }
            // Level 1 is PARTIAL_WAKE_LOCK, which keeps the CPU running. The lock is not reference
            // counted, so one release frees it, and the 30000 ms timeout frees it even if the task
            // never runs.
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(1, tag);
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(30000);
            // The task runs once PushMessageStore.ensureProviderPost posts it on handler. An
            // exception is logged and reported as error type 2, and finally releases the lock if
            // the timeout has not done so already.
            PushMessageStore.ensureProviderPost(context, handler, new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(25297);
                    try {
                        task.run();
                    } catch (Exception e) {
                        TraceLog.e("bigo-push", "ensure run task error", e);
                        PushUtils.reportError(2, "ensure run task error，" + e);
                    } finally {
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        AppMethodBeat.o(25297);
                    }
                }
            });
            AppMethodBeat.o(25305);
            return;
        }
    }

    public static String encodeBase64(String input) {
        AppMethodBeat.i(25306);
        if (TextUtils.isEmpty(input)) {
            AppMethodBeat.o(25306);
            return input;
        }
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks. getBytes uses the platform
        // default charset, matching decodeBase64ToString; null or empty input comes back
        // unchanged.
        String encode = android.util.Base64.encodeToString(input.getBytes(), 2);
        AppMethodBeat.o(25306);
        return encode;
    }

    /**
     * Encrypts with AesCipher and Base64-encodes the result without line breaks. It returns null
     * when the cipher returns null; null or empty input comes back unchanged.
     */
    public static String encryptToBase64(String rawInput) {
        AppMethodBeat.i(25307);
        if (TextUtils.isEmpty(rawInput)) {
            AppMethodBeat.o(25307);
            return rawInput;
        }
        byte[] encryptData = AesCipher.encrypt("".getBytes(), rawInput.getBytes());
        if (encryptData == null) {
            AppMethodBeat.o(25307);
            return null;
        }
        String encode = android.util.Base64.encodeToString(encryptData, 2);
        AppMethodBeat.o(25307);
        return encode;
    }

    /**
     * Null gives null; malformed Base64 makes Base64.decode throw IllegalArgumentException, which
     * the helpers here do not catch.
     */
    public static byte[] decodeBase64(String base64) {
        AppMethodBeat.i(25308);
        byte[] decode = base64 == null ? null : android.util.Base64.decode(base64, 2);
        AppMethodBeat.o(25308);
        return decode;
    }

    /**
     * The inverse of encryptToBase64, returning raw bytes; unlike decryptToString, it has no
     * shortcut for empty input.
     */
    public static byte[] decryptToBytes(String base64Data) {
        AppMethodBeat.i(25309);
        byte[] decryptData = AesCipher.decrypt("".getBytes(), decodeBase64(base64Data));
        AppMethodBeat.o(25309);
        return decryptData;
    }

    /**
     * Decodes with the platform default charset, matching encodeBase64's getBytes, so the pair
     * round-trips on one device.
     */
    public static String decodeBase64ToString(String base64) {
        AppMethodBeat.i(25310);
        if (TextUtils.isEmpty(base64)) {
            AppMethodBeat.o(25310);
            return base64;
        }
        byte[] decodeData = decodeBase64(base64);
        if (decodeData == null) {
            AppMethodBeat.o(25310);
            return null;
        }
        String s = new String(decodeData, Charset.defaultCharset());
        AppMethodBeat.o(25310);
        return s;
    }

    /**
     * The inverse of encryptToBase64: it Base64-decodes, decrypts with the same AesCipher key
     * bytes, then builds a string with the default charset. It returns null when decryption
     * returns null.
     */
    public static String decryptToString(String base64Data) {
        AppMethodBeat.i(25311);
        if (TextUtils.isEmpty(base64Data)) {
            AppMethodBeat.o(25311);
            return base64Data;
        }
        byte[] decryptData = AesCipher.decrypt("".getBytes(), decodeBase64(base64Data));
        if (decryptData == null) {
            AppMethodBeat.o(25311);
            return null;
        }
        String s = new String(decryptData, Charset.defaultCharset());
        AppMethodBeat.o(25311);
        return s;
    }

    public static void sendPackageBroadcast(Context context, Intent intent) {
        AppMethodBeat.i(25312);
        // Limits delivery to this app's own package; the caller's intent is changed in place.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        AppMethodBeat.o(25312);
    }

    /**
     * State 1 enables and 2 disables the component (COMPONENT_ENABLED_STATE_ENABLED and DISABLED);
     * flag 1 is DONT_KILL_APP, so the app keeps running after the change.
     */
    @SuppressLint({"WrongConstant"})
    public static void setComponentEnabled(Context context, Class clz, boolean enabled) {
        AppMethodBeat.i(25313);
        ComponentName cn = new ComponentName(context, clz);
        context.getPackageManager().setComponentEnabledSetting(cn, enabled ? 1 : 2, 1);
        AppMethodBeat.o(25313);
    }
}
