package sg.bigo.cupid.servicelikeeliteapi.ad

import android.app.Application
import android.content.Context
import com.proxy.ad.adsdk.Ad
import com.proxy.ad.adsdk.AdListener

/**
 * The ads of the module's pages, on the ad SDK. A page id names a page (1: the video detail).
 */
interface IADBiz {
    /** The ad slot of the page, or "" for a page without ads. */
    fun getSlot(pageId: Int): String

    /** Reads the ad config and starts the ad SDK once it is switched on. */
    fun init(application: Application)

    /** Loads an ad of the page's slot into the SDK's cache. */
    fun preload(context: Context, pageId: Int, adType: Int)

    /** An ad of the page's slot at once from the SDK's cache, or null. */
    fun loadADSync(context: Context, pageId: Int, adType: Int): Ad?

    /** Loads an ad of the page's slot; the listener hears the result. False when no load was sent. */
    fun loadAD(context: Context, pageId: Int, adType: Int, listener: AdListener): Boolean

    /** How many items come before the ad of the given index on the page, or -1. */
    fun getADIntervalByIndex(pageId: Int, adIndex: Int): Int

    fun isAdModuleEnable(pageId: Int): Boolean
}
