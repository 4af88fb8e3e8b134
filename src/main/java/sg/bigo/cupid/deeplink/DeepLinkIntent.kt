package sg.bigo.cupid.deeplink

import sg.bigo.mobile.android.srouter.api.IntentRequest

/**
 * Wraps an SRouter request so navigation waits until startLink.
 */
fun IntentRequest.toDeepLinkIntent(): IDeepLinkIntent {
    return DefaultDeepLinkIntent(this)
}
