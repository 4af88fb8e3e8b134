/*
 * Receives page titles; the default hook does nothing.
 */
package sg.bigo.cupid.featurewebpage;

import com.tencent.smtt.sdk.WebView;

public class WebTitleListener {
    public void onReceivedTitle(WebView view, String title) {
    }
}
