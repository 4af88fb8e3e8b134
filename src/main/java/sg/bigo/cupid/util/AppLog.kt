package sg.bigo.cupid.util

import sg.bigo.log.Log

/**
 * The app's log entry points: [logger] writes at info level whichever of its names is called,
 * [d] at debug level.
 */
object AppLog {

    @JvmField
    val logger = Logger()

    class Logger {
        fun info(tag: String, msg: String) {
            Log.i(tag, msg)
        }

        fun i(tag: String, msg: String) = info(tag, msg)

        fun log(tag: String, msg: String) = info(tag, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) = logger.info(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = logger.info(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
