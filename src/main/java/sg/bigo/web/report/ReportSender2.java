/*
 * Sends web load statistics through BLiveStatisSDK. report first resolves the page host's IP
 * addresses on a new thread. It then fills the caller's map with those addresses, the process-wide
 * common parameters, the network type and the current session id and uid, and sends the event
 * immediately. initCommonParams must run before reports if they are to carry app-level fields; the
 * shared map and provider are static and shared by every instance.
 */
package sg.bigo.web.report;

import android.net.Uri;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.util.HashMap;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.function.Consumer2;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.web.WebReportParams;
import sg.bigo.web.jsbridge.JsBridgeManager;

public final class ReportSender2 {

    private final String blankKey = "";
    private final String loadTimeKey = "load_time";
    private final String errorCodeKey = "error_code";
    private final String httpCodeKey = "http_code";
    private final String urlKey = "url";
    private final String timeKey = "time";
    private final String resultKey = "result";
    private final String dnsKey = "dns";

    /**
     * Shared by all instances. Its keys accumulate across calls to initCommonParams because it is
     * never cleared.
     */
    private static HashMap<String, String> commonParams;
    /**
     * Queried at every send, so the session id and uid reflect the moment of sending.
     */
    private static WebReportParams.UserInfoProvider userInfoProvider;

    static {
        AppMethodBeat.i(16654);
        commonParams = new HashMap<>();
        AppMethodBeat.o(16654);
    }

    /**
     * Null fields are skipped, and putAll overwrites only matching keys, so a key set by an
     * earlier call stays when its new value is null. platform is set on every call, and the
     * provider is replaced only when the new one is non-null.
     */
    public static void initCommonParams(WebReportParams params) {
        AppMethodBeat.i(16651);
        HashMap<String, String> reportParams = new HashMap<>();
        WebReportParams.putIfNotEmpty(reportParams, "app_name", params.appName);
        WebReportParams.putIfNotEmpty(reportParams, "", params.sessionId);
        WebReportParams.putIfNotEmpty(reportParams, "", params.uid);
        WebReportParams.putIfNotEmpty(reportParams, "version", params.version);
        WebReportParams.putIfNotEmpty(reportParams, "countrycode", params.countryCode);
        WebReportParams.putIfNotEmpty(reportParams, "", params.referrer);
        WebReportParams.putIfNotEmpty(reportParams, "", params.source);
        WebReportParams.putIfNotEmpty(reportParams, "mobile", params.mobileNetwork);
        WebReportParams.putIfNotEmpty(reportParams, "position", params.position);
        commonParams.putAll(reportParams);
        commonParams.put("platform", "android");
        if (params.userInfoProvider != null) {
            userInfoProvider = params.userInfoProvider;
        }
        AppMethodBeat.o(16651);
    }

    /**
     * Asynchronous: returns before anything is sent. The passed map is modified on another thread,
     * so callers should not reuse or read it afterward.
     */
    public void report(final String url, final HashMap<String, String> params) {
        AppMethodBeat.i(16652);
        resolveHost(url, new Consumer2<String>() {
            @Override
            public void accept(String ip) {
                AppMethodBeat.i(16649);
                // Put first, then overwritten by any same-named common parameter, network type or
                // user field added after it.
                params.put(dnsKey, ip);
                params.putAll(commonParams);
                params.put("network", NetworkUtils.getNetworkType());
                // A null session id or uid becomes "", and putIfNotEmpty still stores an empty
                // value; with a provider set, uid is always present.
                if (userInfoProvider != null) {
                    String sessionId = userInfoProvider.getSessionId();
                    if (sessionId == null) {
                        sessionId = "";
                    }
                    WebReportParams.putIfNotEmpty(params, "", sessionId);
                    String uid = userInfoProvider.getUid();
                    if (uid == null) {
                        uid = "";
                    }
                    WebReportParams.putIfNotEmpty(params, "uid", uid);
                }
                new StringBuilder("report ").append(params.get(resultKey));
                // Called on the resolver thread, not the thread that called report.
                BLiveStatisSDK.instance().reportGeneralEventImmediately("", params);
                AppMethodBeat.o(16649);
            }
        });
        AppMethodBeat.o(16652);
    }

    /**
     * Starts one new thread per call, because InetAddress.getAllByName blocks on DNS. Each address
     * is followed by a comma; two addresses give "a,b,". The finally block runs the callback
     * exactly once even if resolution fails, passing whatever was built, which is "" if the lookup
     * threw before the first append.
     */
    private void resolveHost(final String url, final Consumer2<String> callback) {
        AppMethodBeat.i(16653);
        final StringBuilder ipBuilder = new StringBuilder();
        new Thread() {
            @Override
            public void run() {
                AppMethodBeat.i(16650);
                try {
                    InetAddress[] ips = InetAddress.getAllByName(Uri.parse(url).getHost());
                    if (ips != null) {
                        for (InetAddress inetAddress : ips) {
                            ipBuilder.append(inetAddress.getHostAddress());
                            ipBuilder.append(",");
                        }
                    }
                } catch (Exception e) {
                    // Failures are swallowed and printed only when JsBridgeManager.debugEnabled is
                    // set; the report still goes out without addresses.
                    if (JsBridgeManager.debugEnabled) {
                        e.printStackTrace();
                    }
                } finally {
                    callback.accept(ipBuilder.toString());
                    AppMethodBeat.o(16650);
                }
            }
        }.start();
        AppMethodBeat.o(16653);
    }
}
