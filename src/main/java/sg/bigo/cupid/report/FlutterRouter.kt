package sg.bigo.cupid.report

import android.content.Context
import android.os.Bundle

/**
 * The app's side of the Flutter pages: the calls the Flutter side makes to the app and the app's
 * pages it opens are registered at init; open opens a Flutter page.
 */
interface FlutterRouter {
    fun init(context: Context)

    /** Opens the Flutter page at the path ("bigodate_flutter/modifyprofile", ...) with its arguments. */
    fun open(path: String, args: Bundle?): Boolean

    /** Hears the Flutter side's broadcast [event]; its arguments reach the listener as the content. */
    fun addListener(event: String, listener: ReportListener)
}
