/*
 * Rewrites each outgoing request before passing it down the chain: it sets a User-Agent header,
 * appends device, location and client query parameters from the common-fields helper, build data
 * and display metrics, signs the cookie, url path and query, and body, and adds a hash header.
 * Each of the three helpers is optional, and a null helper skips its step. Signing runs after the
 * url is rebuilt, so the signature covers the appended parameters. Only the rebuilt request is
 * forwarded to chain.proceed.
 */
package sg.bigo.bigohttp.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.helper.IBigoHashHelper;
import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.helper.ISignHelper;
import sg.bigo.bigohttp.utils.AppContextHolder;

public final class CommonFieldsInterceptor implements Interceptor {
    private final IBigoHashHelper bigoHashHelper;
    private final ICommonFieldsHelper commonFieldsHelper;
    private final ISignHelper signHelper;
    private final String userAgent;

    /**
     * Any argument may be null: a null userAgent leaves the request's own header in place, and a
     * null helper skips the query fields, the signature or the hash header.
     */
    public CommonFieldsInterceptor(String userAgent, ICommonFieldsHelper commonFieldsHelper, ISignHelper signHelper, IBigoHashHelper bigoHashHelper) {
        this.userAgent = userAgent;
        this.commonFieldsHelper = commonFieldsHelper;
        this.signHelper = signHelper;
        this.bigoHashHelper = bigoHashHelper;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // Every return and throw path calls AppMethodBeat.o with the same id passed to i here, so
        // any new exit path needs the same call.
        AppMethodBeat.i(10180);
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        String userAgent = this.userAgent;
        if (userAgent != null) {
            requestBuilder.header("User-Agent", userAgent);
        }
        Map<String, String> queryFields;
        // Values are built by string concatenation, so a null from the helper is sent as the text
        // "null" rather than being left out.
        if (this.commonFieldsHelper != null) {
            queryFields = new HashMap<>();
            Context context = AppContextHolder.getContext();
            queryFields.put("lng", String.valueOf(this.commonFieldsHelper.getLng()));
            queryFields.put("lat", String.valueOf(this.commonFieldsHelper.getLat()));
            queryFields.put("country", "" + this.commonFieldsHelper.getCountry());
            queryFields.put("province", "" + this.commonFieldsHelper.getProvince());
            queryFields.put("city", "" + this.commonFieldsHelper.getCity());
            // Whole hours of the raw offset, truncated toward zero and ignoring daylight saving:
            // UTC+5:30 gives 19800000 / 3600000 = 5, and UTC-3:30 gives -3.
            queryFields.put("tz", "" + (TimeZone.getDefault().getRawOffset() / 3600000));
            queryFields.put("lan", "" + this.commonFieldsHelper.getLanguage());
            queryFields.put("deviceId", "" + this.commonFieldsHelper.getDeviceId());
            queryFields.put("os", "Android");
            queryFields.put("osVersion", "" + Build.VERSION.RELEASE);
            queryFields.put("vendor", "" + Build.MANUFACTURER);
            queryFields.put("model", "" + Build.MODEL);
            String dpi = "";
            String resolution = "";
            // Without an application context, dpi and resolution are sent as empty values;
            // otherwise resolution is width_height, for example 1080_2340.
            if (context != null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                dpi = "" + displayMetrics.densityDpi;
                resolution = displayMetrics.widthPixels + "_" + displayMetrics.heightPixels;
            }
            queryFields.put("dpi", dpi);
            queryFields.put("resolution", resolution);
            queryFields.put("clientVersionCode", "" + this.commonFieldsHelper.getVersionCode());
            queryFields.put("clientVersion", "" + this.commonFieldsHelper.getVersionName());
            queryFields.put("channel", "" + this.commonFieldsHelper.getChannel());
            queryFields.put("net", "" + this.commonFieldsHelper.getNet());
            queryFields.put("isp", "" + this.commonFieldsHelper.getIsp());
            queryFields.put("sessionId", "" + this.commonFieldsHelper.getSessionId());
        } else {
            queryFields = null;
        }
        HttpUrl url;
        // With no fields, the builder keeps the url copied from the original request.
        if (queryFields == null || queryFields.size() <= 0) {
            url = request.url();
        } else {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // Append every common field as an encoded query parameter.
            for (Map.Entry<String, String> entry : queryFields.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null) {
                    NullPointerException nullPointerException = new NullPointerException("name == null");
                    AppMethodBeat.o(10180);
                    throw nullPointerException;
                }
                // addQueryParameter appends rather than replaces, so a name already present in the
                // url is sent twice, and both copies are signed.
                urlBuilder.addQueryParameter(key, value);
            }
            url = urlBuilder.build();
            requestBuilder.url(url);
        }
        // A missing bigo-cookie header is signed as an empty string, so the dot separators keep
        // their positions.
        String cookie = request.header("bigo-cookie");
        if (cookie == null) {
            cookie = "";
        }
        if (this.signHelper != null) {
            // Signed content: cookie, path and query of the url, and the request body.
            StringBuilder stringBuilder = new StringBuilder(128);
            stringBuilder.append(cookie);
            stringBuilder.append(".");
            String urlText = url.toString();
            int indexOf = urlText.indexOf("://");
            if (indexOf >= 0) {
                int pathIndex = urlText.indexOf(47, indexOf + 3);
                if (pathIndex >= 0) {
                    stringBuilder.append(urlText.substring(pathIndex));
                }
            }
            stringBuilder.append(".");
            // The body is written into a separate buffer and decoded with the platform default
            // charset; with no body, the signed text ends with the second dot.
            RequestBody body = request.body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                stringBuilder.append(new String(buffer.readByteArray()));
            }
            // header() replaces any bigo-signature value that is already on the request.
            String signature = this.signHelper.makeSign(stringBuilder.toString());
            HttpLogger.debug("BigoRequestInterceptor", "request signed");
            requestBuilder.header("bigo-signature", signature);
        }
        if (this.bigoHashHelper != null) {
            String bigohash = this.bigoHashHelper.getBigohash();
            // A null or empty hash adds no header.
            if (!TextUtils.isEmpty(bigohash)) {
                requestBuilder.header("bigo-hash", bigohash);
            }
        }
        Response response = chain.proceed(requestBuilder.build());
        AppMethodBeat.o(10180);
        return response;
    }
}
