package sg.bigo.apm.plugins.boot

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import sg.bigo.apm.ApmCore
import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.util.ActivityLifecycleAdapter
import sg.bigo.apm.util.AppUtils

/**
 * Measures the boot: t0 is the app's start, t1 the first activity's creation, t2 the moment a
 * page counter reaches its target count (the boot's end point). The BootStat goes to the event
 * dispatcher once, ended normally, or as a failure when the app leaves the foreground first.
 */
abstract class AppStartTimeMonitor(private val config: BootConfig) : AbstractPlugin() {
    private val stat = BootStat()

    override fun setup(context: Context): Boolean {
        stat.appStartTime = config.startTime
        stat.t0 = config.startTime
        AppUtils.registerLifecycle(object : ActivityLifecycleAdapter() {
            override fun onCreated(activity: Activity) {
                if (stat.firstActivity == null) {
                    stat.firstActivity = activity.javaClass.name
                    stat.t1 = SystemClock.elapsedRealtime()
                    BootStat.isLaunchedFromActivity = true
                }
                stat.appendPage(activity.javaClass.simpleName, "")
            }

            override fun onStarted(activity: Activity) {
                if (BootStat.sBootCompleted) {
                    return
                }
                for (counter in config.pageCounters) {
                    if (counter.activityClass.isInstance(activity)) {
                        counter.increment()
                        if (counter.matches()) {
                            stat.endPoint = activity.javaClass.simpleName
                            finish(BootStat.END_TYPE_NORMAL)
                            return
                        }
                    }
                }
            }

            override fun onEnterBackground() {
                finish(BootStat.END_TYPE_ENTER_BACKGROUND)
            }
        })
        return true
    }

    @Synchronized
    private fun finish(endType: Int) {
        if (BootStat.sBootCompleted) {
            return
        }
        BootStat.sBootCompleted = true
        stat.t2 = SystemClock.elapsedRealtime()
        stat.endType = endType
        stat.end()
        ApmCore.getInstance().eventDispatcher.dispatchEvent(this, stat)
    }
}
