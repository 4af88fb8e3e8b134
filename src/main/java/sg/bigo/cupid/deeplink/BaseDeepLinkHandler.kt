package sg.bigo.cupid.deeplink

import android.app.Activity

/**
 * One kind of deep link: [isHandle] says whether this handler takes the link (by its scheme, host,
 * the login state and whether the user is in a room), [buildDeepLink] turns a link it takes into
 * the jump to make, or null when the link lacks what the jump needs.
 */
abstract class BaseDeepLinkHandler(protected val deepLinkActivity: Activity?) {

    abstract fun isHandle(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String,
        isInRoom: Boolean
    ): Boolean

    abstract fun buildDeepLink(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String
    ): IDeepLinkIntent?
}
