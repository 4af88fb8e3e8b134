/*
 * Launcher entry point that decides where to send the user and then finishes itself. onCreate
 * first drops a duplicate launcher start and then hands a Mi push message to the deep-link
 * activity. Otherwise it checks the stored running status against the proto service's cookie and
 * routes to either the login page or the main page's date tab. tryHandlePushEnter must run before
 * the status checks, because a true result ends onCreate early.
 */
package sg.bigo.cupid

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.mipush.sdk.MiPushMessage
import sg.bigo.core.lifecycle.ActivityLifecycleUtils
import sg.bigo.cupid.deeplink.DeepLinkCupidActivity
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.YYServiceUnboundException
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.statis.startup.StartUpReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.util.AppLog
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.sdk.push.PushPayload

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(49789)
        super.onCreate(savedInstanceState)
        AppLog.log("MainActivity", "onCreate")

        setContentView(R.layout.a7)

        var isFirstPage = false
        // When the activity is not the task root but was started with the launcher category and
        // ACTION_MAIN, a task already exists. Finishing here returns the user to that task instead
        // of stacking a second entry on it.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            val mainIntent = intent
            if (mainIntent != null && mainIntent.action.equals(Intent.ACTION_MAIN)) {
                finish()
                isFirstPage = true
                Log.i(TAG, "checkFirstPage true")
            } else {
                Log.i(TAG, "checkFirstPage false")
                isFirstPage = false
            }
        } else {
            Log.i(TAG, "checkFirstPage false")
            isFirstPage = false
        }

        if (isFirstPage) {
            AppMethodBeat.o(49789)
            return
        }

        // 如果是Push进来的
        val intent = intent
        if (tryHandlePushEnter(intent)) {
            AppMethodBeat.o(49789)
            return
        }
        Log.i(TAG, "doShowNextPage()")
        // Status 0 or 3 is raised to 4 only when the service is bound and the cookie is valid.
        // Status 4 is lowered to 3 when the bound service reports an invalid cookie. A
        // YYServiceUnboundException is only logged and leaves the status unchanged.
        when (AppPrefs.getInstance().runningStatus) {
            0, 3 -> try {
                if (YYGlobals.isBound() && ProtoConfig.isCookieValid()) {
                    AppPrefs.getInstance().setRunningStatus(4)
                }
            } catch (e: YYServiceUnboundException) {
                Log.e(TAG, "doShowNextPage", e)
            }
            4 -> try {
                if (YYGlobals.isBound() && !ProtoConfig.isCookieValid()) {
                    Log.e(TAG, "Cookie inValid but runningStatus is APP_STATUS_RUNNING")
                    AppPrefs.getInstance().setRunningStatus(3)
                }
            } catch (e: YYServiceUnboundException) {
                Log.e(TAG, "doShowNextPage", e)
            }
            else -> {
            }
        }

        // 如果没设置过首次进入app的时间，设置一下
        if (AppPrefs.getInstance().firstEnterAppTimestamp == 0L) {
            AppPrefs.getInstance().firstEnterAppTimestamp = System.currentTimeMillis()
        }

        // A status of 4 after the adjustment above leads to the main page, and any other value
        // leads to login. The startup report, if present, records the path taken as 1 or 0.
        if (AppPrefs.getInstance().runningStatus != 4) {
            val reporter = StartUpReport.instance
            if (reporter != null) {
                reporter.isToMainDirectly = 0
            }
            SRouter.getInstance().route("/login/loginpage").navigate(this)
            AppLog.log("MainActivity", "to login")
        } else {
            val reporter = StartUpReport.instance
            if (reporter != null) {
                reporter.isToMainDirectly = 1
            }
            SRouter.getInstance().route("/cupid/mainpage/main")
                    .withString("tab", "date")
                    .navigate(this)
            AppLog.log("MainActivity", "to main")
        }
        finish()

        AppMethodBeat.o(49789)
    }

    /**
     * Returns true when the "key_message" extra is a MiPushMessage whose content parses to a
     * payload with a non-empty extra. That extra is opened as a deep-link URI. Parse failures are
     * logged and treated as no push. True is returned even when the activity is not yet
     * initialized and nothing is started.
     */
    private fun tryHandlePushEnter(intent: Intent): Boolean {
        AppMethodBeat.i(49790)
        var pushPayload: PushPayload? = null
        try {
            val message = intent.getSerializableExtra("key_message")
            if (message is MiPushMessage) {
                Log.i(TAG, "mipush: $message")
                pushPayload = PushPayload.fromJson(message.content)
            }
        } catch (e: Exception) {
            Log.e(TAG, "getLaunchPushPayload()", e)
        }

        if (pushPayload != null && !TextUtils.isEmpty(pushPayload.extra)) {
            if (ActivityLifecycleUtils.isAtLeastInitialized(this)) {
                val deepLinkIntent = Intent(this, DeepLinkCupidActivity::class.java)
                deepLinkIntent.data = Uri.parse(pushPayload.extra)
                startActivity(deepLinkIntent)

                // 如果满足条件，那么直接启动DeepLinkActivity处理后结束自己
                finish()
            } else {
                Log.w(TAG, "LaunchPushPayload but isFinished")
            }
            AppMethodBeat.o(49790)
            return true
        } else {
            AppMethodBeat.o(49790)
            return false
        }
    }

    companion object {

        const val TAG = "MainActivity"
    }
}
