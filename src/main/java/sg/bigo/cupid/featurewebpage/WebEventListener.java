/*
 * Base for page event receivers: every hook does nothing by default, and shouldOverrideUrlLoading
 * lets the load proceed. loadStatus holds the last status the web view client pushed through
 * setLoadStatus.
 */
package sg.bigo.cupid.featurewebpage;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public abstract class WebEventListener {
    protected int loadStatus;

    /**
     * Writes only when the value actually changes.
     */
    public final void setLoadStatus(int value) {
        if (this.loadStatus != value) {
            this.loadStatus = value;
        }
    }

    public void onReceivedError(int errorCode, String description) {
    }

    public void onReceivedSslError(SslError error) {
    }

    public void onReceivedHttpError(WebResourceResponse errorResponse) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
