/*
 * Counts activities that are resumed and not yet paused, and tells registered callbacks when the
 * app goes to the background or comes back. init must run once, while AppContextHolder.context
 * holds the Application, so that these lifecycle hooks get registered. isEnterBackground makes
 * sure each transition notifies the callbacks only once: onBackground fires on the first stop
 * after the count drops to zero, and onForeground fires on the next resume after that.
 */
package sg.bigo.cupid.common.context

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Manage the app background logic.
 */
object Background {
    var visibleActivityCount = 0
    private val callbacks = mutableListOf<IBackgroundCallback>()
    var isAppOnBackground = true
        private set
    private var isEnterBackground = false

    @JvmStatic
    fun registerCallback(iBackgroundCallback: IBackgroundCallback) {
        callbacks += iBackgroundCallback
    }

    @JvmStatic
    fun removeCallback(iBackgroundCallback: IBackgroundCallback) {
        callbacks -= iBackgroundCallback
    }

    fun init() {

        val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                visibleActivityCount++
                isAppOnBackground = visibleActivityCount == 0
                // Foreground is reported only after a background event, so the first resume at
                // launch notifies nobody.
                if (isEnterBackground && !isAppOnBackground) {
                    callbacks.forEach { callback -> callback.onForeground() }
                    isEnterBackground = false
                }
            }

            override fun onActivityPaused(activity: Activity) {
                visibleActivityCount--
                isAppOnBackground = visibleActivityCount == 0
            }

            override fun onActivityStopped(activity: Activity) {
                // Moving from activity A to B pauses A (count 0), then resumes B (count 1), then
                // stops A, so no background event fires; a stop fires one only while the count is
                // still 0.
                if (!isEnterBackground && isAppOnBackground) {
                    callbacks.forEach { callback -> callback.onBackground() }
                    isEnterBackground = true
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        }
        (AppContextHolder.context as Application).registerActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

}
