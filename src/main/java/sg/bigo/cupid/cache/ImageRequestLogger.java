package sg.bigo.cupid.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

/**
 * Mirrors each Fresco request into HttpStatisticReporter, keyed by request id. An entry is created
 * at start and traced through producer callbacks. It is dropped on success or cancellation, and
 * reported only on failure.
 */
public final class ImageRequestLogger implements RequestListener {
    private boolean enabled = true;

    /**
     * Always true, so producers fill the extra maps that are written into the trace.
     */
    @Override
    public final boolean requiresExtraMap(String str) {
        return true;
    }

    @Override
    public final void onRequestStart(ImageRequest imageRequest, Object obj, String str, boolean z) {
        AppMethodBeat.i(48505);
        // Null or empty ids are ignored in every callback, since they cannot key the reporter.
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo obtainReqInfo = HttpStatisticReporter.obtainReqInfo();
            HttpStatisticReporter instance = HttpStatisticReporter.getInstance();
            obtainReqInfo.method = "GET";
            // With no source URI the recorded url is null.
            obtainReqInfo.url = imageRequest.getSourceUri() != null ? imageRequest.getSourceUri().toString() : null;
            String valueOf = String.valueOf(imageRequest.getSourceUriType());
            obtainReqInfo.extraMap.put("sourceUriType", valueOf);
            instance.addReqInfo(str, obtainReqInfo);
            if (this.enabled) {
                formatLog("onRequestStart[id:%s]", str);
            }
        }
        AppMethodBeat.o(48505);
    }

    @Override
    public final void onRequestSuccess(ImageRequest imageRequest, String str, boolean z) {
        AppMethodBeat.i(48506);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.getInstance().removeReqInfo(str);
            if (this.enabled) {
                formatLog("onRequestSuccess[id:%s]", str);
            }
        }
        AppMethodBeat.o(48506);
    }

    @Override
    public final void onRequestFailure(ImageRequest imageRequest, String str, Throwable th, boolean z) {
        AppMethodBeat.i(48507);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(str, true);
            if (reqInfo != null) {
                // A null throwable is still reported, just without errorMsg or errorExtra.
                if (th != null) {
                    reqInfo.errorMsg = th.getClass().getSimpleName() + ":" + th.getMessage();
                    reqInfo.errorExtra = Arrays.toString(th.getStackTrace());
                }
                // This is the only place an entry is reported; it goes out with the producer trace
                // built up so far.
                HttpStatisticReporter.getInstance().reportReqInfo(str, true);
            }
            if (this.enabled) {
                formatLog("onRequestFailure[id:%s]", str);
            }
        }
        AppMethodBeat.o(48507);
    }

    @Override
    public final void onRequestCancellation(String str) {
        AppMethodBeat.i(48508);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.getInstance().removeReqInfo(str);
            if (this.enabled) {
                formatLog("onRequestCancellation[id:%s]", str);
            }
        }
        AppMethodBeat.o(48508);
    }

    @Override
    public final void onProducerStart(String str, String str2) {
        AppMethodBeat.i(48509);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(str, true);
            if (reqInfo != null) {
                // The entry is stored back after appending. For example, a producer named X adds
                // "->[p:X start]" to the trace.
                HttpStatisticReporter.getInstance().updateReqInfo(str, reqInfo.appendTrace(String.format("->[p:%s start]", new Object[]{str2})));
            }
            if (this.enabled) {
                formatLog("onProducerStart[id:%s p:%s]", str, str2);
            }
        }
        AppMethodBeat.o(48509);
    }

    @Override
    public final void onProducerEvent(String str, String str2, String str3) {
        AppMethodBeat.i(48510);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(str, true);
            if (reqInfo != null) {
                HttpStatisticReporter.getInstance().updateReqInfo(str, reqInfo.appendTrace(String.format("->[p:%s-e:%s]", new Object[]{str2, str3})));
            }
            if (this.enabled) {
                formatLog("onProducerEvent[id:%s p:%s e:%s]", str, str2, str3);
            }
        }
        AppMethodBeat.o(48510);
    }

    @Override
    public final void onProducerFinishWithSuccess(String str, String str2, Map<String, String> map) {
        AppMethodBeat.i(48511);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(str, false);
            if (reqInfo != null) {
                reqInfo.appendTrace(String.format("->[p:%s success,extra:%s]", new Object[]{str2, mapToJson(map).toString()}));
                HttpStatisticReporter.getInstance().addReqInfo(str, reqInfo);
            }
            if (this.enabled) {
                formatLog("onProducerFinishWithSuccess[id:%s p:%s]", str, str2);
            }
        }
        AppMethodBeat.o(48511);
    }

    @Override
    public final void onProducerFinishWithFailure(String str, String str2, Throwable th, Map<String, String> map) {
        AppMethodBeat.i(48512);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(str, true);
            if (reqInfo != null) {
                // A null throwable becomes {}, so the trace reads "error:{}".
                reqInfo.appendTrace(String.format("->[p:%s fail,error:%s,extra:%s]", new Object[]{str2, throwableToJson(th), mapToJson(map).toString()}));
                HttpStatisticReporter.getInstance().updateReqInfo(str, reqInfo);
            }
            if (this.enabled) {
                formatLog("onProducerFinishWithFailure[id:%s p:%s]", str, str2);
            }
        }
        AppMethodBeat.o(48512);
    }

    @Override
    public final void onProducerFinishWithCancellation(String str, String str2, Map<String, String> map) {
        AppMethodBeat.i(48513);
        if (!TextUtils.isEmpty(str)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(str, false);
            if (reqInfo != null) {
                reqInfo.appendTrace(String.format("->[p:%s cancel,extra:%s]", new Object[]{str2, mapToJson(map).toString()}));
                HttpStatisticReporter.getInstance().updateReqInfo(str, reqInfo);
            }
            if (this.enabled) {
                formatLog("onProducerFinishWithCancellation[id:%s p:%s]", str, str2);
            }
        }
        AppMethodBeat.o(48513);
    }

    /**
     * Consumer and ultimate-producer callbacks are not traced.
     */
    public final void onConsumerFinish(String str, String str2) {
    }

    public final void onConsumerStart(String str, String str2) {
    }

    @Override
    public final void onUltimateProducerReached(String str, String str2, boolean z) {
    }

    private static String formatLog(String str, Object... objArr) {
        AppMethodBeat.i(48514);
        // Prefixes the milliseconds since boot, e.g. "t:123456 onRequestStart[id:7]".
        str = "t:" + SystemClock.elapsedRealtime() + " " + String.format(str, objArr);
        AppMethodBeat.o(48514);
        return str;
    }

    private static JSONObject mapToJson(Map<String, String> map) {
        AppMethodBeat.i(48515);
        JSONObject jSONObject = new JSONObject();
        // A null or empty map gives {}. Null entries are skipped. A key that JSONObject rejects is
        // logged and skipped, and the remaining entries are still added.
        if (map != null && map.size() > 0) {
            for (Map.Entry entry : map.entrySet()) {
                if (entry != null) {
                    try {
                        jSONObject.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        Log.w("ImageStaticRequestList", String.format("mapToJson fail[k:%s,v:%s]", new Object[]{entry.getKey(), entry.getValue()}), e);
                    }
                }
            }
        }
        AppMethodBeat.o(48515);
        return jSONObject;
    }

    private static JSONObject throwableToJson(Throwable th) {
        AppMethodBeat.i(48516);
        JSONObject jSONObject = new JSONObject();
        if (th != null) {
            try {
                // "error" holds "Class:message", e.g. "IOException:timeout", and the stack frames
                // go under "error_static".
                jSONObject.put("error", String.format("%s:%s", new Object[]{th.getClass().getSimpleName(), th.getMessage()}));
                jSONObject.put("error_static", Arrays.toString(th.getStackTrace()));
            } catch (JSONException e) {
                Log.w("ImageStaticRequestList", "throwableToJson fail", e);
            }
        }
        AppMethodBeat.o(48516);
        return jSONObject;
    }
}
