package sg.bigo.cupid.common.extension

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * A handler on this looper; an async one (its messages skip sync barriers) where [async] asks for it.
 */
fun Looper.asHandler(async: Boolean): Handler {
    if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return Handler(this)
    }
    return Handler.createAsync(this)
}
