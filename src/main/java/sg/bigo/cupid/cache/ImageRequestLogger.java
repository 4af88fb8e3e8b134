/*
 * Fresco request listener that mirrors each image request into a per-request record held by
 * HttpStatisticReporter, keyed by request id. Request start creates the record with method, URL
 * and source URI type. Each producer callback appends a trace segment to it. Success or
 * cancellation drops the record, while failure adds error details and reports it. Callbacks with a
 * null or empty request id do nothing.
 */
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

public final class ImageRequestLogger implements RequestListener {
    /**
     * Gates the formatLog calls. Nothing in this class changes it from true.
     */
    private boolean enabled = true;

    /**
     * Returning true for every id makes producers fill the extraMap that the finish callbacks
     * serialize into the trace.
     */
    @Override
    public final boolean requiresExtraMap(String requestId) {
        return true;
    }

    @Override
    public final void onRequestStart(ImageRequest imageRequest, Object callerContext, String requestId, boolean isPrefetch) {
        AppMethodBeat.i(48505);
        // The id is the key for the reporter's records, so an empty id cannot be tracked.
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.obtainReqInfo();
            HttpStatisticReporter instance = HttpStatisticReporter.getInstance();
            reqInfo.method = "GET";
            // A request with no source URI is recorded with a null url.
            reqInfo.url = imageRequest.getSourceUri() != null ? imageRequest.getSourceUri().toString() : null;
            // The source URI type is stored as its decimal string form.
            reqInfo.extraMap.put("sourceUriType", String.valueOf(imageRequest.getSourceUriType()));
            instance.addReqInfo(requestId, reqInfo);
            if (this.enabled) {
                formatLog("onRequestStart[id:%s]", requestId);
            }
        }
        AppMethodBeat.o(48505);
    }

    @Override
    public final void onRequestSuccess(ImageRequest imageRequest, String requestId, boolean isPrefetch) {
        AppMethodBeat.i(48506);
        if (!TextUtils.isEmpty(requestId)) {
            // Success discards the record without reporting it; in this class only
            // onRequestFailure calls reportReqInfo.
            HttpStatisticReporter.getInstance().removeReqInfo(requestId);
            if (this.enabled) {
                formatLog("onRequestSuccess[id:%s]", requestId);
            }
        }
        AppMethodBeat.o(48506);
    }

    @Override
    public final void onRequestFailure(ImageRequest imageRequest, String requestId, Throwable throwable, boolean isPrefetch) {
        AppMethodBeat.i(48507);
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(requestId, true);
            // A failure for an id with no record, for example one never started, reports nothing.
            if (reqInfo != null) {
                if (throwable != null) {
                    // Gives e.g. "IOException:timeout", with the full stack trace kept separately
                    // in errorExtra.
                    reqInfo.errorMsg = throwable.getClass().getSimpleName() + ":" + throwable.getMessage();
                    reqInfo.errorExtra = Arrays.toString(throwable.getStackTrace());
                }
                HttpStatisticReporter.getInstance().reportReqInfo(requestId, true);
            }
            if (this.enabled) {
                formatLog("onRequestFailure[id:%s]", requestId);
            }
        }
        AppMethodBeat.o(48507);
    }

    @Override
    public final void onRequestCancellation(String requestId) {
        AppMethodBeat.i(48508);
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.getInstance().removeReqInfo(requestId);
            if (this.enabled) {
                formatLog("onRequestCancellation[id:%s]", requestId);
            }
        }
        AppMethodBeat.o(48508);
    }

    @Override
    public final void onProducerStart(String requestId, String producerName) {
        AppMethodBeat.i(48509);
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(requestId, true);
            if (reqInfo != null) {
                // Appends a segment such as "->[p:NetworkFetchProducer start]" and stores the
                // result back under the same id.
                HttpStatisticReporter.getInstance().updateReqInfo(requestId, reqInfo.appendTrace(String.format("->[p:%s start]", producerName)));
            }
            if (this.enabled) {
                formatLog("onProducerStart[id:%s p:%s]", requestId, producerName);
            }
        }
        AppMethodBeat.o(48509);
    }

    @Override
    public final void onProducerEvent(String requestId, String producerName, String eventName) {
        AppMethodBeat.i(48510);
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(requestId, true);
            if (reqInfo != null) {
                // Event segments name both producer and event, e.g. "->[p:X-e:Y]".
                HttpStatisticReporter.getInstance().updateReqInfo(requestId, reqInfo.appendTrace(String.format("->[p:%s-e:%s]", producerName, eventName)));
            }
            if (this.enabled) {
                formatLog("onProducerEvent[id:%s p:%s e:%s]", requestId, producerName, eventName);
            }
        }
        AppMethodBeat.o(48510);
    }

    @Override
    public final void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        AppMethodBeat.i(48511);
        if (!TextUtils.isEmpty(requestId)) {
            // Unlike the other producer callbacks, this one passes false to getReqInfo and stores
            // the record with addReqInfo rather than updateReqInfo.
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(requestId, false);
            if (reqInfo != null) {
                // An extra map {"queue_time":"3"} yields "->[p:X
                // success,extra:{"queue_time":"3"}]"; a null map yields "extra:{}".
                reqInfo.appendTrace(String.format("->[p:%s success,extra:%s]", producerName, mapToJson(extraMap).toString()));
                HttpStatisticReporter.getInstance().addReqInfo(requestId, reqInfo);
            }
            if (this.enabled) {
                formatLog("onProducerFinishWithSuccess[id:%s p:%s]", requestId, producerName);
            }
        }
        AppMethodBeat.o(48511);
    }

    @Override
    public final void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, Map<String, String> extraMap) {
        AppMethodBeat.i(48512);
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(requestId, true);
            if (reqInfo != null) {
                // The error part is a JSON object with "error" and "error_static" keys, or {} when
                // the throwable is null.
                reqInfo.appendTrace(String.format("->[p:%s fail,error:%s,extra:%s]", producerName, throwableToJson(throwable), mapToJson(extraMap).toString()));
                HttpStatisticReporter.getInstance().updateReqInfo(requestId, reqInfo);
            }
            if (this.enabled) {
                formatLog("onProducerFinishWithFailure[id:%s p:%s]", requestId, producerName);
            }
        }
        AppMethodBeat.o(48512);
    }

    @Override
    public final void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {
        AppMethodBeat.i(48513);
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo reqInfo = HttpStatisticReporter.getInstance().getReqInfo(requestId, false);
            if (reqInfo != null) {
                reqInfo.appendTrace(String.format("->[p:%s cancel,extra:%s]", producerName, mapToJson(extraMap).toString()));
                HttpStatisticReporter.getInstance().updateReqInfo(requestId, reqInfo);
            }
            if (this.enabled) {
                formatLog("onProducerFinishWithCancellation[id:%s p:%s]", requestId, producerName);
            }
        }
        AppMethodBeat.o(48513);
    }

    public final void onConsumerFinish(String requestId, String producerName) {
    }

    public final void onConsumerStart(String requestId, String producerName) {
    }

    /**
     * Whether the final producer was reached is not recorded.
     */
    @Override
    public final void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
    }

    /**
     * Prefixes milliseconds since boot, e.g. "t:123456 onRequestStart[id:7]".
     */
    private static String formatLog(String format, Object... args) {
        AppMethodBeat.i(48514);
        format = "t:" + SystemClock.elapsedRealtime() + " " + String.format(format, args);
        AppMethodBeat.o(48514);
        return format;
    }

    /**
     * Returns an empty object for a null or empty map. A null entry is skipped, and a put that
     * throws is logged and skipped, so one bad pair never loses the rest. A null value leaves its
     * key absent.
     */
    private static JSONObject mapToJson(Map<String, String> map) {
        AppMethodBeat.i(48515);
        JSONObject json = new JSONObject();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        Log.w("ImageStaticRequestList", String.format("mapToJson fail[k:%s,v:%s]", entry.getKey(), entry.getValue()), e);
                    }
                }
            }
        }
        AppMethodBeat.o(48515);
        return json;
    }

    /**
     * Returns {} for a null throwable. Otherwise it stores "Class:message" under "error" and the
     * stack trace as one string under "error_static".
     */
    private static JSONObject throwableToJson(Throwable throwable) {
        AppMethodBeat.i(48516);
        JSONObject json = new JSONObject();
        if (throwable != null) {
            try {
                json.put("error", String.format("%s:%s", throwable.getClass().getSimpleName(), throwable.getMessage()));
                json.put("error_static", Arrays.toString(throwable.getStackTrace()));
            } catch (JSONException e) {
                Log.w("ImageStaticRequestList", "throwableToJson fail", e);
            }
        }
        AppMethodBeat.o(48516);
        return json;
    }
}
