/*
 * Wraps a Choreographer callback queue reached by reflection so that a Runnable can be queued
 * there at a chosen time. create gathers the lock, the queue object and the queue's
 * addCallbackLocked method, and returns null if any of them is missing. addFrameCallback then
 * invokes that method while holding the same lock.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.TargetApi
import android.os.Build
import android.view.Choreographer
import java.lang.reflect.Method
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.log.Log

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class ChoreographerEx(
    private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueue: Method
) {

    fun addFrameCallback(callback: Runnable, time: Long) {
        try {
            // addCallbackLocked expects its caller to hold the Choreographer's lock already, so
            // the invoke runs inside synchronized on that same object.
            synchronized(callbackQueueLock) {
                addAnimationQueue.invoke(animationQueue, time, callback, null)
            }
        } catch (e: Throwable) {
            Log.e("FrameMonitor", "addFrameCallback failed: ${e.message}")
        }
    }

    companion object {
        // Reaches into Choreographer's private callback queues to post callbacks into queue 1.
        fun create(): ChoreographerEx? {
            return try {
                val choreographer = Choreographer.getInstance()

                val mLock = reflectField<Any>(choreographer, "mLock")
                val mCallbackQueues = reflectField<Array<Any?>>(choreographer, "mCallbackQueues")
                // An array with fewer than two entries throws here, and the catch below then
                // returns null.
                val animationQueue = mCallbackQueues?.get(1)
                val addAnimationQueue = animationQueue?.let {
                    reflectMethod(it, "addCallbackLocked", Long::class.java, Any::class.java, Any::class.java)
                }
                if (mLock == null || animationQueue == null || addAnimationQueue == null) {
                    throw IllegalArgumentException("reflect failed: $mLock, $animationQueue, $addAnimationQueue")
                }
                ChoreographerEx(mLock, animationQueue, addAnimationQueue)
            } catch (e: Throwable) {
                Log.e("ChoreographerEx", "create ChoreographerEx failed: ${e.message}")
                null
            }
        }
    }
}
