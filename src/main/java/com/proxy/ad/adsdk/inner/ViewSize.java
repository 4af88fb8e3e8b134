/*
 * Immutable width and height, in pixels, of the view that received a click.
 */
package com.proxy.ad.adsdk.inner;

public final class ViewSize {

    public final int width;
    public final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
