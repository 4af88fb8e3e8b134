/*
 * Attaches an ADProperty to each Ad through a weak-keyed map, creating it on first lookup.
 */
package sg.bigo.cupid.servicelikeeliteapi.ad

import com.proxy.ad.adsdk.Ad
import java.util.WeakHashMap

@JvmField
val adExtendProperty = WeakHashMap<Ad, ADProperty>()


fun Ad.getAdProperty(): ADProperty {
    if (!adExtendProperty.containsKey(this)) {
        adExtendProperty[this] = ADProperty()
    }
    return adExtendProperty[this] ?: ADProperty()
}
