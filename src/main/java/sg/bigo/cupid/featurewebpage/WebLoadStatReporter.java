/*
 * Turns each page outcome into a string map for reporting: success, or an error code and message,
 * tagged with the stat's fakeUri and the url from the latest onPageStarted. Network and SSL errors
 * are reported only when a stat with a nonzero fakeUri is set. Page finishes and HTTP errors need
 * only a stat. The inherited loadStatus filters repeats: a success is skipped after a stored
 * success, and an error after a stored failure.
 */
package sg.bigo.cupid.featurewebpage;

import android.graphics.Bitmap;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public final class WebLoadStatReporter extends WebEventListener {
    /**
     * Set from outside; while it is null, nothing is reported.
     */
    LoadStat stat;
    /**
     * The url of the latest page start. It is reported for every later event in place of the url
     * the event carries.
     */
    private String currentUrl;

    public static final class LoadStat {
        Map<String, String> params;
        /**
         * Zero stops reports of network and SSL errors, but not of finishes or HTTP errors.
         */
        int fakeUri;
        boolean reported;
    }

    @Override
    public final void onReceivedError(int errorCode, String description) {
        AppMethodBeat.i(41418);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onReceivedError: ");
        stringBuilder.append(errorCode);
        if (!(this.stat == null || this.stat.fakeUri == 0)) {
            reportLoadStat(false, this.stat.fakeUri, this.currentUrl, errorCode, description);
        }
        AppMethodBeat.o(41418);
    }

    @Override
    public final void onReceivedSslError(SslError error) {
        AppMethodBeat.i(41417);
        if (!(this.stat == null || this.stat.fakeUri == 0)) {
            // The SSL error's primary error number is reported as the error code.
            reportLoadStat(false, this.stat.fakeUri, this.currentUrl, error.getPrimaryError(), "ReceivedSslError");
        }
        AppMethodBeat.o(41417);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppMethodBeat.i(41420);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPageStarted: ");
        stringBuilder.append(url);
        this.currentUrl = url;
        AppMethodBeat.o(41420);
    }

    @Override
    public final void onPageFinished(String url) {
        AppMethodBeat.i(41421);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPageFinished: ");
        stringBuilder.append(url);
        if (this.stat != null) {
            reportLoadStat(true, this.stat.fakeUri, this.currentUrl, 0, "");
        }
        AppMethodBeat.o(41421);
    }

    @Override
    public final void onReceivedHttpError(WebResourceResponse errorResp) {
        AppMethodBeat.i(41419);
        String reason = "";
        int statusCode = 0;
        // A null response is reported with code 0 and an empty reason.
        if (errorResp != null) {
            statusCode = errorResp.getStatusCode();
            reason = errorResp.getReasonPhrase();
        }
        if (this.stat != null) {
            reportLoadStat(false, this.stat.fakeUri, this.currentUrl, statusCode, reason);
        }
        AppMethodBeat.o(41419);
    }

    private void reportLoadStat(boolean isSuccess, int fakeUri, String webUrl, int errCode, String errMsg) {
        AppMethodBeat.i(41422);
        // loadStatus still holds the status from before this event, because the client calls
        // setLoadStatus after the hook. Example: a start stores 1, a finish reports success, then
        // 2 is stored, so a second finish is skipped. An error with 3 already stored is skipped,
        // but an error after a success is still reported.
        if (isSuccess && this.loadStatus == 2) {
            AppMethodBeat.o(41422);
        } else if (isSuccess || this.loadStatus != 3) {
            StringBuilder stringBuilder = new StringBuilder("reportWebLoadStatEvent() called with: isSuc = [");
            stringBuilder.append(isSuccess);
            stringBuilder.append("], fakeUri = [");
            stringBuilder.append(fakeUri);
            stringBuilder.append("], webUrl = [");
            stringBuilder.append(webUrl);
            stringBuilder.append("], errCode = [");
            stringBuilder.append(errCode);
            stringBuilder.append("], errMsg = [");
            stringBuilder.append(errMsg);
            stringBuilder.append("]");
            HashMap<String, String> reportMap = new HashMap();
            reportMap.put("isSuccess", isSuccess ? "1" : "0");
            reportMap.put("fakeUri", String.valueOf(fakeUri));
            reportMap.put("url", webUrl);
            reportMap.put("errCode", String.valueOf(errCode));
            // String.valueOf turns a null message into the text "null", while the url is stored as
            // given and may be null.
            reportMap.put("errMsg", String.valueOf(errMsg));
            AppMethodBeat.o(41422);
        } else {
            AppMethodBeat.o(41422);
        }
    }
}
