/*
 * Callback that logs each proto cancellation at info level and ignores the throwable passed in.
 */
package sg.bigo.cupid.kotlinex

import sg.bigo.log.Log

internal val CancelLogger = { e: Throwable? ->
    Log.i("ProtoHelperEx", "proto cancel")
}
