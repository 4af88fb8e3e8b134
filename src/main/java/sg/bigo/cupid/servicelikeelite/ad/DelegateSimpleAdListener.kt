/*
 * Wraps an AdListener so that each of the five ad events first runs the SimpleAdListener handling
 * and then reaches the delegate with the same arguments.
 */
package sg.bigo.cupid.servicelikeelite.ad

import com.proxy.ad.adsdk.Ad
import com.proxy.ad.adsdk.AdError
import com.proxy.ad.adsdk.AdListener

/**
 * A SimpleAdListener that hands each callback on to the delegate after its own.
 */
open class DelegateSimpleAdListener(private val delegate: AdListener) : SimpleAdListener() {
    override fun onAdImpression(ad: Ad?) {
        super.onAdImpression(ad)
        delegate.onAdImpression(ad)
    }

    override fun onAdClicked(ad: Ad?) {
        super.onAdClicked(ad)
        delegate.onAdClicked(ad)
    }

    override fun onAdLoaded(ad: Ad?) {
        super.onAdLoaded(ad)
        delegate.onAdLoaded(ad)
    }

    override fun onAdClosed(ad: Ad?) {
        super.onAdClosed(ad)
        delegate.onAdClosed(ad)
    }

    /**
     * Both ad and err pass through as given, even when null; nothing here filters or replaces
     * them.
     */
    override fun onAdError(ad: Ad?, err: AdError?) {
        super.onAdError(ad, err)
        delegate.onAdError(ad, err)
    }
}
