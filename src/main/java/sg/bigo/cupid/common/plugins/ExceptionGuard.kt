package sg.bigo.cupid.common.plugins

import sg.bigo.log.Log

object ExceptionGuard {
var IS_DEBUG = false
var crashReportor: (Throwable) -> Unit = {}
    set(value) {
        field = value
    }

// Rethrows in debug mode, otherwise logs the exception and passes it to the crash reporter
val exceptionHandler = { e: Throwable ->
    if (IS_DEBUG) {
        // In debug the exception propagates, so logging and crash reporting are skipped.
        throw e
    }

    Log.e("ExceptionHandler", "catch exception", e)
    crashReportor(e)
}

fun setDebug(debug: Boolean) {
    IS_DEBUG = debug
}

fun setCrashReporter(reporter: (Throwable) -> Unit) {
    crashReportor = reporter
}
}
