/*
 * Sends any address the deep-link helper recognises to the helper's intent instead of loading it
 * in the web view.
 */
package sg.bigo.cupid.featurewebpage;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.sdk.WebView;

import sg.bigo.cupid.deeplink.DeepLinkHelper;

public final class DeepLinkListener extends WebEventListener {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String redirectUrl) {
        AppMethodBeat.i(41416);
        StringBuilder stringBuilder = new StringBuilder("shouldOverrideUrlLoading() called with: webView = [");
        stringBuilder.append(webView);
        stringBuilder.append("], redirectUrl = [");
        stringBuilder.append(redirectUrl);
        stringBuilder.append("]");
        // Returning true tells the web view this navigation is handled, so the page does not load
        // it; the activity starts from the view's own context.
        if (DeepLinkHelper.isDeepLink(redirectUrl)) {
            webView.getContext().startActivity(DeepLinkHelper.getDeepLinkIntent(webView.getContext(), redirectUrl));
            AppMethodBeat.o(41416);
            return true;
        }
        AppMethodBeat.o(41416);
        return false;
    }
}
