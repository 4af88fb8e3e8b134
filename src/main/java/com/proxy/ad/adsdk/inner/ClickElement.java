/*
 * Immutable pairing of a clicked view with its integer position, handed to ElementClickListener
 * when an element is hit.
 */
package com.proxy.ad.adsdk.inner;

import android.view.View;

/**
 * {@link ClickElement} encapsulates the click element.
 */
public class ClickElement {

    protected final View view;
    protected final int position;

    public ClickElement(View view, int position) {
        this.view = view;
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }
}
