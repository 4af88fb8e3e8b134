/*
 * Stand-in for the Tencent X5 web view SDK (TBS), a browser engine; the served SDK is that engine, which is not run here. Only the
 * members the app calls; see com.tencent.smtt.sdk.WebView for what the stand-in does.
 */
package com.tencent.smtt.export.external.extension.proxy;

import android.view.MotionEvent;
import android.view.View;

/** The X5 kernel's touch and scroll hooks; only an X5 kernel calls them, and none is loaded here. */
public abstract class ProxyWebViewClientExtension {
    public boolean onTouchEvent(MotionEvent event, View view) {
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return false;
    }

    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return false;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
    }

    public void computeScroll(View view) {
    }
}
