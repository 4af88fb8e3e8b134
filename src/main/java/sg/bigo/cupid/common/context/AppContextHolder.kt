package sg.bigo.cupid.common.context

import android.content.Context

/**
 * Holds the application context, set once by the Application's onCreate.
 */
object AppContextHolder {
    @JvmStatic
    lateinit var context: Context
        private set

    @JvmStatic
    fun getInstance(context: Context): AppContextHolder {
        this.context = context.applicationContext ?: context
        return this
    }
}
