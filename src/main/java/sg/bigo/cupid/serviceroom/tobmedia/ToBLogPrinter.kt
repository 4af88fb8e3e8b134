/*
 * Adapts the media SDK's logger to the app's Log. Each SDK level maps to the Log call of the same
 * level, and tags and messages pass through unchanged. The throwable forms keep their throwable,
 * while debug and info are forwarded only without one.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import sg.bigo.log.Log
import sg.bigo.opensdk.util.Logger

/**
 * Prints the media SDK's log through the app's log, at the same levels.
 */
internal class ToBLogPrinter : Logger.LogPrinter {
    override fun verbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * The throwable may be null and is passed on as given.
     */
    override fun verbose(tag: String, msg: String, tr: Throwable?) {
        Log.v(tag, msg, tr)
    }

    override fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun warn(tag: String, msg: String, tr: Throwable?) {
        Log.w(tag, msg, tr)
    }

    override fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun error(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
