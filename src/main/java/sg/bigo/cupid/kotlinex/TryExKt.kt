package sg.bigo.cupid.kotlinex

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.log.Log

@PublishedApi
internal const val TAG = "TryEx"

/**
 * Runs [tryBlock] and hands any thrown exception to [catchBlock], which logs it by default.
 */
inline fun tryCatch(tryBlock: () -> Unit,
                    catchBlock: (Throwable) -> Unit = {
                        AppMethodBeat.i(48641)
                        Log.i(TAG, "catch exception", it)
                        AppMethodBeat.o(48641)
                    }) {
    // Catches every Throwable, Errors included, so nothing escapes unless catchBlock rethrows it.
    try { tryBlock() } catch (e: Throwable) { catchBlock(e) }
}
