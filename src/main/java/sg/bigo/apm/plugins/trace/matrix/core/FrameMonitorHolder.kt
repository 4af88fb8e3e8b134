package sg.bigo.apm.plugins.trace.matrix.core

import android.view.Choreographer
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.log.Log

object FrameMonitorHolder {

    // Falls back to FrameMonitorV1 when Choreographer's internals can't be reached by reflection.
    val instance: AbstractFrameMonitor by lazy {
        try {
            // Choreographer.getInstance() throws on a thread without a Looper. The catch then
            // yields FrameMonitorV1.
            val choreographer = Choreographer.getInstance()
            val mLock = reflectField<Any>(choreographer, "mLock")
            val mCallbackQueues = reflectField<Array<Any?>>(choreographer, "mCallbackQueues")
            val animationQueue = mCallbackQueues?.get(1)
            val addAnimationQueue = animationQueue?.let {
                reflectMethod(it, "addCallbackLocked", Long::class.java, Any::class.java, Any::class.java)
            }
            // Any missing reflection result is thrown so the catch below picks the V1 fallback.
            if (mLock == null || animationQueue == null || addAnimationQueue == null) {
                throw IllegalArgumentException("reflect failed: $mLock, $animationQueue, $addAnimationQueue")
            }
            FrameMonitorV2(choreographer, mLock, animationQueue, addAnimationQueue)
        } catch (e: Throwable) {
            Log.e("FrameMonitorHolder", "createFrameMonitorV2 failed: ${e.message}")
            FrameMonitorV1()
        }
    }

}
