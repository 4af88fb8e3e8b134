package sg.bigo.cupid.serviceroomapi

import android.os.Handler
import android.os.Looper

private val dispatchHandler = Handler(Looper.getMainLooper())

/**
 * Delivers an event to its observers on the main thread: at once when already there, else posted.
 */
internal fun dispatchEvent(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        dispatchHandler.post(block)
    }
}
