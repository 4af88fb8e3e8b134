/*
 * Turns web page events into reports along two paths: a parameter map for the app-supplied
 * WebReportListener and a second map sent through a shared ReportSender2. Every method is static.
 * The ReportSender2 is created once in the static initializer, and the listener is installed with
 * setReportListener. Failure, error and page-loaded reports go nowhere, not even to the sender,
 * until a listener is set. reportLoadFinished goes only to the sender.
 */
package sg.bigo.web;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.web.report.ReportSender2;

import java.util.HashMap;
import java.util.Map;

public final class WebReporter {

    /**
     * Static and global: one listener for the whole process, replaced by each call to
     * setReportListener.
     */
    private static WebReportListener reportListener;
    private static ReportSender2 reporter;

    static {
        // Created once when the class loads, so every report shares one sender.
        AppMethodBeat.i(16587);
        reporter = new ReportSender2();
        AppMethodBeat.o(16587);
    }

    public static void setReportListener(WebReportListener reportListener) {
        WebReporter.reportListener = reportListener;
    }

    /**
     * Goes only to the listener; nothing is handed to the sender. String.valueOf turns the code
     * into text, for example 404 becomes "404".
     */
    public static void reportCallFailure(int code, String url, String method, String arguments) {
        AppMethodBeat.i(16583);
        if (reportListener == null) {
            AppMethodBeat.o(16583);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("cur_url", url);
        params.put("method", method);
        params.put("params", arguments);
        reportListener.onReport("", params);
        AppMethodBeat.o(16583);
    }

    /**
     * Sends one report to the listener and a second to the sender with result "2". Load time and
     * HTTP code are fixed at "0", and the time is the current epoch milliseconds.
     */
    public static void reportLoadError(String url, int jsBridgeReason, String description) {
        AppMethodBeat.i(16584);
        if (reportListener == null) {
            AppMethodBeat.o(16584);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(jsBridgeReason));
        params.put("message", description);
        params.put("cur_url", url);
        reportListener.onReport("", params);

        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("load_time", "0");
        reportParams.put("error_code", String.valueOf(jsBridgeReason));
        reportParams.put("http_code", "0");
        reportParams.put("url", url);
        reportParams.put("time", String.valueOf(System.currentTimeMillis()));
        reportParams.put("result", "2");
        // report returns right away; the send happens later on another thread.
        reporter.report(url, reportParams);
        AppMethodBeat.o(16584);
    }

    /**
     * Sends the duration to the listener as page_native_loaded, then sends it to the sender as
     * load_time with result "1" and error code "0".
     */
    public static void reportPageLoaded(String url, long duration) {
        AppMethodBeat.i(16585);
        if (reportListener == null) {
            AppMethodBeat.o(16585);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("page_native_loaded", String.valueOf(duration));
        reportListener.onReport("", params);

        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("load_time", String.valueOf(duration));
        reportParams.put("error_code", "0");
        reportParams.put("http_code", "0");
        reportParams.put("url", url);
        reportParams.put("time", String.valueOf(System.currentTimeMillis()));
        reportParams.put("result", "1");
        reporter.report(url, reportParams);
        AppMethodBeat.o(16585);
    }

    /**
     * Does not check the listener, so this report is always sent. Only one URL is reported: the
     * last key in the HashMap's iteration order. The Long values are not read. For an empty map,
     * url stays "".
     */
    public static void reportLoadFinished(HashMap<String, Long> urls) {
        AppMethodBeat.i(16586);
        String url = "";
        for (String link : urls.keySet()) {
            url = link;
        }
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put("load_time", "0");
        reportParams.put("error_code", "0");
        reportParams.put("http_code", "0");
        reportParams.put("url", url);
        reportParams.put("time", String.valueOf(System.currentTimeMillis()));
        // Result "3" sets this report apart from the "1" and "2" sent by the other two methods.
        reportParams.put("result", "3");
        reporter.report(url, reportParams);
        AppMethodBeat.o(16586);
    }
}
