package com.proxy.ad.view;

import android.graphics.Rect;
import android.view.View;

/**
 * View measurements for the impression checks.
 */
public final class ViewUtils {

    /**
     * The share of the view's area that is visible on screen, from 0 to 1.
     */
    public static float getVisiblePercent(View view) {
        int area = view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        return Math.min(1f, (float) (rect.width() * rect.height()) / area);
    }
}
