/*
 * Begins a dispatch when the app is in the background but its view root still reports visible, and
 * ends it later. check calls dispatchBegin and posts this Runnable on the main handler to run 5000
 * ms later. run clears the flag and calls dispatchEnd only if the app is still in the background.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.apm.util.AppUtils
import sg.bigo.log.Log

class DiffTimerChecker(internal val viewRootImplMethod: Method,
                       internal val visibleField: Field) : Runnable {
    /**
     * This flag is set while a delayed run is pending, so repeated calls to check do not post
     * duplicates.
     */
    internal var hasPostDelayCheck = false
    internal var viewRootImplRef: WeakReference<Any>? = null
    override fun run() {
        hasPostDelayCheck = false
        if (AppUtils.isInBackground()) {
            reflectMethod(AppMethodBeat.getInstance(), "dispatchEnd")?.invoke(null)
        }
    }

    fun check() {
        try {
            if (hasPostDelayCheck) {
                return
            }
            if (AppUtils.isInBackground()) {
                // A null or cleared reference counts as not visible, so nothing is begun or
                // posted.
                val isVisible = viewRootImplRef?.get()?.let { visibleField.getBoolean(it) } ?: false
                if (isVisible) {
                    reflectMethod(AppMethodBeat.getInstance(), "dispatchBegin")?.invoke(null)
                    hasPostDelayCheck = true
                    MatrixHandlerThread.getDefaultMainHandler().postDelayed(this, 5000)
                }
            }
        } catch (e: Throwable) {
            Log.e("FrameMonitorHolder", "DiffTimerChecker failed: ${e.message}")
        }
    }
}
