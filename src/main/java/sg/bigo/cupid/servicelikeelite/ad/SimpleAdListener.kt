/*
 * Logs each ad SDK callback with a dump of the ad from ADBizImpl.dumpAd, with errors at warning
 * level and the rest at info. Only an impression changes state, by setting a status on the ad's
 * property, and that write is skipped for a null ad. The class is open, so a subclass can override
 * some callbacks and inherit the rest.
 */
package sg.bigo.cupid.servicelikeelite.ad

import com.proxy.ad.adsdk.Ad
import com.proxy.ad.adsdk.AdError
import com.proxy.ad.adsdk.AdListener
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicelikeeliteapi.ad.getAdProperty
import sg.bigo.log.Log

open class SimpleAdListener : AdListener {
    override fun onAdImpression(ad: Ad?) {
        AppMethodBeat.i(47136)
        Log.i("adListener", "onAdImpression dump:{${ADBizImpl.dumpAd(ad)}}")
        ad?.let {
            // 2 marks the ad as impressed
            it.getAdProperty().status = 2
        }
        AppMethodBeat.o(47136)
    }

    override fun onAdClicked(ad: Ad?) {
        AppMethodBeat.i(47137)
        Log.i("adListener", "onAdClicked dump:{${ADBizImpl.dumpAd(ad)}}")
        AppMethodBeat.o(47137)
    }

    override fun onAdLoaded(ad: Ad?) {
        AppMethodBeat.i(47138)
        Log.i("adListener", "onAdLoaded dump:{${ADBizImpl.dumpAd(ad)}}")
        AppMethodBeat.o(47138)
    }

    override fun onAdClosed(ad: Ad?) {
        AppMethodBeat.i(47139)
        Log.i("adListener", "onAdClosed dump:{${ADBizImpl.dumpAd(ad)}}")
        AppMethodBeat.o(47139)
    }

    override fun onAdError(ad: Ad?, err: AdError?) {
        AppMethodBeat.i(47140)
        // If err is null, Kotlin's toString on a nullable value gives the text null rather than
        // throwing.
        Log.w("adListener", "onAdError err = [${err.toString()}], dump:{${ADBizImpl.dumpAd(ad)}}")
        AppMethodBeat.o(47140)
    }

}
