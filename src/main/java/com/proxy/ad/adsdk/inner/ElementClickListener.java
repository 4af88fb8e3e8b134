/*
 * Receives a click point, the hit element or null, and the container size.
 */
package com.proxy.ad.adsdk.inner;

import android.graphics.Point;

public interface ElementClickListener {
    void onElementClicked(ClickElement element, Point clickPoint, ViewSize viewSize);
}
