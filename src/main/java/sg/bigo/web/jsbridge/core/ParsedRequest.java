/*
 * Turns a raw JSON bridge message into a request holding a method name, callback id, params object
 * and request type. parse reads the top-level "method", "id" and "params" keys, and the private
 * constructor derives the type from flags inside params. Empty input and JSON parse errors do not
 * throw: missing values fall back to empty strings and an empty params object, and the problem is
 * logged. Each method pairs AppMethodBeat.i with AppMethodBeat.o under the same id on every return
 * path.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

final class ParsedRequest {
    final String callbackId;
    @JSRequest.RequestType
    final int requestType;
    final JSONObject params;
    final String methodName;

    static ParsedRequest parse(String json) {
        AppMethodBeat.i(16636);
        JSONObject paramsJson = null;
        String method = "";
        String id = "";
        // Null or empty input returns at once with empty method and id, so callers still get a
        // request with non-null params.
        if (TextUtils.isEmpty(json)) {
            ParsedRequest parsedRequest = new ParsedRequest("", "", new JSONObject());
            AppMethodBeat.o(16636);
            return parsedRequest;
        }
        // Values read before a failure survive it: for {"method":"a","id":"1","params":"{bad"} the
        // string params fails to parse, yet method "a" and id "1" are kept and params becomes
        // empty.
        try {
            JSONObject source = new JSONObject(json);
            method = source.optString("method", "");
            id = source.optString("id", "");
            // params may come either as an object or as a JSON-encoded string
            Object paramsObj = source.opt("params");
            if (paramsObj instanceof JSONObject) {
                paramsJson = (JSONObject) paramsObj;
            } else if (paramsObj instanceof String) {
                paramsJson = new JSONObject((String) paramsObj);
            }
        } catch (JSONException e) {
            Log.e("JSRequest", "parse request json failed: " + e.getMessage());
        }
        // Covers a missing params key, a value that is neither object nor string (such as an array
        // or number), and any parse failure.
        if (paramsJson == null) {
            paramsJson = new JSONObject();
        }
        // Missing fields are only logged; the request is still built with empty strings.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(id)) {
            Log.e("JSRequest", "methodName and callbackId can not be empty.");
        }
        ParsedRequest result = new ParsedRequest(method, id, paramsJson);
        AppMethodBeat.o(16636);
        return result;
    }

    private ParsedRequest(String methodName, String callbackId, JSONObject paramsJson) {
        AppMethodBeat.i(16637);
        this.requestType = getRequestType(paramsJson);
        this.methodName = methodName;
        this.callbackId = callbackId;
        this.params = paramsJson;
        AppMethodBeat.o(16637);
    }

    // 2 = add event listener, 3 = remove event listener, 1 = plain call
    @JSRequest.RequestType
    private static int getRequestType(JSONObject paramsJson) {
        AppMethodBeat.i(16638);
        try {
            // addEventListener is tested first, so params with both flags true yield 2; absent or
            // false flags fall through to 1.
            if (paramsJson.optBoolean("addEventListener", false)) {
                AppMethodBeat.o(16638);
                return 2;
            } else if (paramsJson.optBoolean("removeEventListener", false)) {
                AppMethodBeat.o(16638);
                return 3;
            } else {
                AppMethodBeat.o(16638);
                return 1;
            }
        } catch (Exception e) {
            Log.e("JSRequest", "getRequestType failed: " + e.getMessage());
            AppMethodBeat.o(16638);
            return 1;
        }
    }

    final String paramsToString() {
        String result;
        AppMethodBeat.i(16639);
        // Any Throwable from serialisation yields an empty string instead of propagating.
        try {
            result = this.params.toString();
        } catch (Throwable e) {
            AppMethodBeat.o(16639);
            return "";
        }
        AppMethodBeat.o(16639);
        return result;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(16640);
        String str = "JSRequest{methodName='" + this.methodName + '\'' + ", callbackId='" + this.callbackId + '\'' + ", params=" + this.params + ", type=" + this.requestType + '}';
        AppMethodBeat.o(16640);
        return str;
    }
}
