/*
 * Carries an OkHttp request over a linkd protocol channel and turns the reply back into an OkHttp
 * Response, instead of opening a direct HTTP connection. proceed copies the request into an
 * HttpsReq: the URL without its query, the body, the method, the client IP, the query parameters
 * and the headers. It hands that HttpsReq to ProtoSourceHelper and completes the callback from the
 * returned HttpsRes. The callback gets null on every failure path: an unreadable body, a refused
 * send and a timeout. One shared instance is exposed through getInstance, and the strategy value
 * comes from app preferences.
 */
package sg.bigo.cupid.servicenetwork.http.httplinkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;

import okhttp3.Protocol;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import sg.bigo.bigohttp.Callback;
import sg.bigo.bigohttp.linkd.LinkdChannel;
import sg.bigo.cupid.pref.AppPrefs;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicenetwork.http.protocol.HttpsReq;
import sg.bigo.cupid.servicenetwork.http.protocol.HttpsRes;
import sg.bigo.log.Log;

public final class HttpLinkdChannel implements LinkdChannel {
    /**
     * Created once in the static block; the private constructor leaves getInstance as the only way
     * to reach an instance.
     */
    private static final HttpLinkdChannel INSTANCE;

    static {
        AppMethodBeat.i(47451);
        INSTANCE = new HttpLinkdChannel();
        AppMethodBeat.o(47451);
    }

    private HttpLinkdChannel() {}

    public static HttpLinkdChannel getInstance() {
        return INSTANCE;
    }

    /**
     * Log tag shared by proceed, its response callback and readRequestBody.
     */
    private String tag = "HttpLinkdChannel";

    /**
     * The callback may be null; each use of it in this method and its RequestCallback is guarded
     * by a null check.
     */
    @Override
    public final void proceed(Request request, final Callback<Response> callback) throws IOException {
        AppMethodBeat.i(47446);
        HttpsReq req = new HttpsReq();
        req.appId = 77;
        String urlString = request.url().toString();
        int indexPos = urlString.indexOf("?");
        req.url = urlString.substring(0, indexPos >= 0 ? indexPos : urlString.length());
        req.body = readRequestBody(request);
        // Null here means writing the body failed, so the caller gets null at once and nothing is
        // sent; an empty body is still sent.
        if (req.body == null) {
            if (callback != null) {
                callback.onFinish(null);
            }
            AppMethodBeat.o(47446);
            return;
        }
        req.method = request.method();
        int clientIpValue = ProtoConfig.getClientIp();
        // the int holds the IPv4 address with its first octet in the lowest byte
        req.clientIp = ((clientIpValue & 0xFF)) + "." +
                ((clientIpValue >>> 8) & 0xFF) + "." +
                ((clientIpValue >>> 16) & 0xFF) + "." +
                ((clientIpValue >>> 24) & 0xFF);
        req.reqType = 1;
        req.params.putAll(collectParams(request));
        req.headers.putAll(collectHeaders(request));
        req.traceId = "";
        new StringBuilder("http linkd req:").append(req);
        // send reports whether the request was handed off; the reply or a timeout arrives later
        // through the RequestCallback.
        boolean send = ProtoSourceHelper.getInstance().send(req, new RequestCallback<HttpsRes>() {
            @Override
            public void onResponse(HttpsRes httpsRes) {
                AppMethodBeat.i(47443);
                String unused = tag;
                new StringBuilder("http linkd res:").append(httpsRes);
                // The lookup on the HashMap is case-sensitive, so only a key spelled exactly
                // Content-Type sets the media type; any other spelling leaves the body without
                // one.
                String contentType = httpsRes.headers.get("Content-Type");
                Response.Builder builder = new Response.Builder();
                builder.request(request);
                // OkHttp's Response.Builder.build throws unless request, protocol and message are
                // set and the code is not negative, so protocol and message are fixed here.
                builder.protocol(Protocol.HTTP_2);
                builder.message("");
                builder.body(ResponseBody.create(contentType == null ? null : MediaType.parse(contentType), httpsRes.body));
                // The server's statusCode becomes the HTTP code callers see; a negative value
                // would make build throw.
                builder.code(httpsRes.statusCode);
                for (Map.Entry<String, String> entry : httpsRes.headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
                Log.e(tag, httpsRes.toString());
                Callback cb = callback;
                if (cb != null) {
                    cb.onFinish(builder.build());
                }
                AppMethodBeat.o(47443);
            }

            // No reply came in time, so the caller gets null, the same signal as the other
            // failures.
            @Override
            public void onTimeout() {
                AppMethodBeat.i(47444);
                Log.e(tag, "http linkd channel res timeout:" + request);
                Callback cb = callback;
                if (cb != null) {
                    cb.onFinish(null);
                }
                AppMethodBeat.o(47444);
            }
        });
        // When send returns false the caller is told here with null.
        if (!send) {
            Log.e(tag, "http linkd channel req fail");
            if (callback != null) {
                callback.onFinish(null);
            }
        }
        AppMethodBeat.o(47446);
    }

    /**
     * Read from AppPrefs on each call rather than cached.
     */
    @Override
    public final int getStrategy() {
        AppMethodBeat.i(47447);
        int strategy = AppPrefs.getInstance().getHttpChannelStrategy();
        AppMethodBeat.o(47447);
        return strategy;
    }

    /**
     * A request with no body sends an empty array, never null. A write failure is logged and
     * returns null.
     */
    private byte[] readRequestBody(Request request) {
        AppMethodBeat.i(47448);
        // The body is written into an in-memory okio Buffer and then drained into one array, so
        // the whole body is held in memory.
        Buffer buffer = new Buffer();
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            byte[] bArr = new byte[0];
            AppMethodBeat.o(47448);
            return bArr;
        }
        try {
            requestBody.writeTo(buffer);
        } catch (IOException e) {
            Log.e(tag, "get body fail:" + request);
            AppMethodBeat.o(47448);
            return null;
        }
        byte[] body = buffer.readByteArray();
        AppMethodBeat.o(47448);
        return body;
    }

    /**
     * For a name that appears more than once, queryParameter gives the first value, so ?a=1&a=2
     * yields a=1; a name without a value, as in ?flag, yields null and is left out.
     */
    private static Map<String, String> collectParams(Request request) {
        AppMethodBeat.i(47449);
        Map<String, String> params = new HashMap<>();
        HttpUrl url = request.url();
        for (String s : url.queryParameterNames()) {
            String value = url.queryParameter(s);
            if (value != null) {
                params.put(s, value);
            }
        }
        AppMethodBeat.o(47449);
        return params;
    }

    /**
     * Gives one value per header name; a header sent more than once keeps only the value
     * request.header returns.
     */
    private static Map<String, String> collectHeaders(Request request) {
        AppMethodBeat.i(47450);
        Map<String, String> headers = new HashMap<>();

        for (String headerName : request.headers().names()) {
            String value = request.header(headerName);
            if (value != null) {
                headers.put(headerName, value);
            }
        }

        AppMethodBeat.o(47450);
        return headers;
    }
}
