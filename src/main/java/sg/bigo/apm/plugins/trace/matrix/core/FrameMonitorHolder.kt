/*
 * Chooses the frame monitor lazily. It reaches Choreographer's lock, callback-queue entry 1 and
 * that queue's addCallbackLocked method by reflection and builds FrameMonitorV2 from them, or uses
 * FrameMonitorV1 on any failure. It also builds a DiffTimerChecker from ViewRootImpl's mAppVisible
 * field and View's getViewRootImpl method, and returns null if either lookup fails.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.SuppressLint
import android.view.Choreographer
import android.view.View
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.log.Log
import java.lang.reflect.Field
import java.lang.reflect.Method

object FrameMonitorHolder {

    // Falls back to FrameMonitorV1 when Choreographer's internals can't be reached by reflection.
    val instance: AbstractFrameMonitor by lazy {
        // The lazy block runs once, and the monitor chosen here, V2 or V1, is returned on every
        // later read of instance.
        try {
            val choreographer = Choreographer.getInstance()
            val mLock = reflectField<Any>(choreographer, "mLock")
            val mCallbackQueues = reflectField<Array<Any?>>(choreographer, "mCallbackQueues")
            val animationQueue = mCallbackQueues?.get(1)
            val addAnimationQueue = animationQueue?.let {
                reflectMethod(it, "addCallbackLocked", Long::class.java, Any::class.java, Any::class.java)
            }
            // Null results from the reflection helpers are turned into an exception, so the single
            // catch below handles them the same way as a thrown error.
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

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
fun createDiffTimerChecker(): DiffTimerChecker? {
    return try {
        val mAppVisibleField: Field = Class.forName("android.view.ViewRootImpl")
            .getDeclaredField("mAppVisible")
        // The field is made accessible here so that later getBoolean calls on ViewRootImpl
        // instances can read it.
        mAppVisibleField.isAccessible = true
        val getViewRootImplMethod: Method = View::class.java.getDeclaredMethod("getViewRootImpl")
        getViewRootImplMethod.isAccessible = true
        DiffTimerChecker(getViewRootImplMethod, mAppVisibleField)
    } catch (t: Throwable) {
        Log.e("FrameMonitorHolder", "createDiffTimerChecker failed: ${t.message}")
        null
    }
}
