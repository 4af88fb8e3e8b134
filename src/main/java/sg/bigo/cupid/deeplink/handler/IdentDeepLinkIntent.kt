/*
 * Opens one fixed Flutter route through the FlutterRouter service from ServiceLocator when the
 * link is started.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.mobile.android.factory.ServiceLocator

class IdentDeepLinkIntent : IDeepLinkIntent {

    override fun startLink(activity: Activity?) {
        // A null activity skips the open. A non-null one is only checked; it is never passed to
        // FlutterRouter, and the second argument is always null.
        if (activity != null)
            ServiceLocator.getInstance(FlutterRouter::class.java).open("bigodate_flutter/identityauth", null)
    }
}
