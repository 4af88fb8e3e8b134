package com.proxy.ad.adsdk.delgate;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Set by the host app to give the landing page its own header and progress bar; a null view keeps
 * the SDK's own.
 */
public interface WebViewHeaderDelegator {
    View onCreateWebViewHeaderView(LayoutInflater inflater);

    View onCreateProgressbarView(LayoutInflater inflater);
}
