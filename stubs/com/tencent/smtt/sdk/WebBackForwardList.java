/*
 * Stand-in for the Tencent X5 web view SDK (TBS), a browser engine; the served SDK is that engine, which is not run here. Only the
 * members the app calls; see com.tencent.smtt.sdk.WebView for what the stand-in does.
 */
package com.tencent.smtt.sdk;

import java.util.ArrayList;
import java.util.List;

/** A copy of the web view's history at the time it was asked for. */
public final class WebBackForwardList {
    private final List<WebHistoryItem> items = new ArrayList<>();
    private final int currentIndex;

    WebBackForwardList(List<String> urls, int currentIndex) {
        for (String url : urls) {
            items.add(new WebHistoryItem(url));
        }
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getSize() {
        return items.size();
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
