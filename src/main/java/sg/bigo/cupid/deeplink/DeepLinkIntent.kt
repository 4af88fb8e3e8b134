/*
 * Lets a handler hand back a prepared SRouter route as an IDeepLinkIntent whose navigation waits
 * for startLink.
 */
package sg.bigo.cupid.deeplink

import sg.bigo.mobile.android.srouter.api.RouteBuilder

fun RouteBuilder.toDeepLinkIntent(): IDeepLinkIntent {
    return DefaultDeepLinkIntent(this)
}
