/*
 * Sets up a main-thread block monitor as a plugin. setup reads the JSON config and picks a
 * collector by API level. It wraps that collector in a FrameCollector, then registers an
 * activity-lifecycle callback. The callback starts collection on the first resume and stops it on
 * entering background. Events arriving through onEvent are passed on to the core event dispatcher.
 */
package sg.bigo.apm.plugins.uiblock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import org.json.JSONObject
import sg.bigo.apm.ApmCore
import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.util.ActivityLifecycleAdapter
import sg.bigo.apm.util.AppUtils

class UIBlockMonitor private constructor(
    private val mConfig: BlockConfig
) : AbstractPlugin(), BlockEventCallback {

    private var mBlockCollector: FrameCollector? = null
    /**
     * Lets only the first resume after start-up or after going to the background call start again.
     */
    private var mCollectEnabled: Boolean = false

    constructor(config: BlockConfig.Builder.() -> Unit) : this(BlockConfig(BlockConfig.Builder().apply(config)))

    override fun setup(context: Context): Boolean {
        // A missing config object or a missing "ui-block" key both count as enabled, so only an
        // explicit false turns the monitor off.
        val supportUiBlockMonitor = (mConfig.jsonConfig.value as JSONObject?)?.optBoolean("ui-block", true) ?: true
        return if (!supportUiBlockMonitor || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            false
        } else {
            // API 23 and up use MergingBlockCollector and older levels use MapBlockCollector, both
            // bound to the main looper.
            mBlockCollector = FrameCollector(
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    MergingBlockCollector(Looper.getMainLooper(), mConfig, 1000)
                else
                    MapBlockCollector(Looper.getMainLooper(), mConfig, 1500)
            )
            AppUtils.registerLifecycle(object : ActivityLifecycleAdapter() {
                override fun onResumed(activity: Activity) {
                    if (!mCollectEnabled) {
                        mCollectEnabled = true
                        // The !! holds because this callback is registered only after
                        // mBlockCollector has been assigned just above.
                        mBlockCollector!!.start()
                    }
                }

                override fun onEnterBackground() {
                    mCollectEnabled = false
                    mBlockCollector!!.stop()
                }
            })
            // Returning false, when the monitor is disabled or below API 16, leaves no collector
            // and no lifecycle callback in place.
            return true
        }
    }

    override fun onEvent(event: MonitorEvent) {
        ApmCore.getInstance().eventDispatcher.dispatchEvent(this, event)
    }

    override fun getName(): String = "UIBlockMonitor"

    @SuppressLint("NewApi")
    override fun start() {
    }

    companion object
}
