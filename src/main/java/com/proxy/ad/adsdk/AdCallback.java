/*
 * Fragment subclass whose show and close hooks do nothing until a subclass overrides them.
 */
package com.proxy.ad.adsdk;

import androidx.fragment.app.Fragment;

public abstract class AdCallback extends Fragment {

    public void onShown() {
    }

    public void onClosed() {
    }
}
