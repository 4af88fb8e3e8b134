package com.proxy.ad.core.adn;

import android.content.Context;

import com.proxy.ad.core.factory.AdProxyFactory;

/**
 * This interface represents an abstract Ad Network module instance.
 */

public interface AdnModule {

    /**
     * Returns all ADN names which are implemented by this ADN module.
     *
     * @return All ADN names with the String array format.
     */
    String[] adnNames();

    /**
     * Initializes this module.
     *
     * @param context Context.
     */
    void init(Context context);

    /**
     * Prepares initializing or loading work in the background.
     */
    void prepareInBackground();

    /**
     * Sets whether this ADN is enabled.
     *
     * @param enabled Whether this ADN is enabled.
     */
    void setEnabled(boolean enabled);

    /**
     * Creates AdProxyFactory.
     *
     * @return AdProxyFactory which creates AdProxy.
     */
    AdProxyFactory createAdnFactory();
}
