/*
 * Tracks how many of the app's activities are started, using a counter shared by every subclass,
 * and uses it to decide when the whole app enters or leaves the foreground. On the first onStart
 * it enables the service helper and HTTP stats, reports the change to the stats SDKs and starts a
 * periodic process check; the last onStop undoes all of these. onYYCreate waits until YYGlobals
 * reports the service bound. An enable attempt that failed is retried from updateForegroundState
 * once binding completes. It also provides a lazily built progress dialog, keyboard hiding and
 * status-bar hooks.
 */
package sg.bigo.cupid.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.tencent.matrix.trace.core.AppMethodBeat
import com.yy.hiidostatis.api.HiidoSDK
import live.sg.bigo.sdk.network.stat.http.HttpStatManager
import material.core.MaterialDialog
import rx.Subscription
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils2
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.proto.CupidServiceHelper
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.statis.storage.AppStayTimer
import sg.bigo.cupid.util.StatusBarUtil
import sg.bigo.log.Log
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.utils.SessionUtils

open class BaseActivity : AppCompatActivity(), YYGlobals.OnYYServiceBoundListener {
    companion object {

        /**
         * Counts BaseActivity instances between onStart and onStop. Going from 0 to 1 marks
         * foreground, and returning to 0 marks background. Example: A starts (1), B starts (2), A
         * stops (1), so no background report is made.
         */
        private var runningCount = 0
        // Set while the service could not take the foreground state yet; retried in updateForegroundState().
        private var needForegroundCheck = false
        /**
         * Handle of the pending periodic check. onStart and onStop keep it so they can cancel the
         * check before rescheduling or when going to background.
         */
        private var foregroundTask: Subscription? = null
        /**
         * 5 * 60 * 1000 = 300000 ms between process checks.
         */
        private var checkForegroundInterval: Long = 5 * 60 * 1000L

        // Re-schedules itself while this app still has a foreground or visible process, otherwise reports background.
        private val checkForegroundTask = object : Runnable {
            override fun run() {
                AppMethodBeat.i(49376)
                try {
                    val am = AppContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // A null process list is treated as background: HTTP stats are turned off and
                    // the loop is not rescheduled.
                    val appProcesses = am.runningAppProcesses

                    if (appProcesses == null) {
                        setAppForeground(false)
                        AppMethodBeat.o(49376)
                        return
                    }
                    val packageName = AppContext.getApplicationContext().packageName
                    for (appProcess in appProcesses) {
                        // && binds tighter than ||, so each clause needs both the importance and
                        // this package's process name. On a match the check passes this Runnable
                        // to scheduleDelayed again, so it repeats every interval.
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName
                                || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE && appProcess.processName == packageName
                        ) {
                            foregroundTask = TaskExecutor.getInstance().scheduleDelayed(TaskType.NETWORK, checkForegroundInterval, this)
                            AppMethodBeat.o(49376)
                            return
                        }
                    }
                    // No visible or foreground process of this package was found, so HTTP stats
                    // are disabled and the loop ends here.
                    setAppForeground(false)
                } catch (ignore: Exception) {
                }
                AppMethodBeat.o(49376)
            }
        }

        private fun setAppForeground(isApplicationForeground: Boolean) {
            AppMethodBeat.i(49377)
            HttpStatManager.getInstance()
            // This is the only effect of the foreground flag here: it switches HTTP stat
            // collection on or off.
            HttpStatManager.setEnabled(isApplicationForeground)
            AppMethodBeat.o(49377)
        }
    }
    var running: Boolean = false
    /**
     * Set by finish or onDestroy. It stops onYYCreate and the progress dialog from running for an
     * activity that is closing.
     */
    var finished = false

    private val uiHandler = Handler(Looper.getMainLooper())
    private var inputMethodManager: InputMethodManager? = null
    private var progressDlg: MaterialDialog? = null
    /**
     * Lets onBackCallback run at most once, even though both finish and onDestroy call it.
     */
    private var cleaned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(49382)
        super.onCreate(savedInstanceState)
        Log.i("BaseActivity", "onCreate: " + this)
        initSystemBar()
        if (YYGlobals.isBound()) {
            // Runs after the current lifecycle callback returns, so a subclass's onCreate finishes
            // first. It runs ahead of messages already in the queue.
            uiHandler.postAtFrontOfQueue {
                AppMethodBeat.i(49380)
                if (!finished) {
                    updateForegroundState()
                    onYYCreate()
                }
                AppMethodBeat.o(49380)
            }
        } else {
            // Not yet bound: onYYServiceBound continues the setup after ensureBound completes.
            YYGlobals.addBoundListener(this)
            YYGlobals.ensureBound()

        }
        AppMethodBeat.o(49382)
    }

    override fun onStart() {
        AppMethodBeat.i(49383)
        super.onStart()
        setFitsSystemWindows()
        Log.i("BaseActivity", "BaseActivity#onStart:$this runningCount:$runningCount")
        // Runs for the first started activity, or when an earlier enable failed. A false result
        // from setEnabled keeps the retry flag set and leaves HTTP stats untouched. The old check
        // is cancelled before scheduling so only one loop runs.
        if (runningCount <= 0 || needForegroundCheck) {
            needForegroundCheck = !CupidServiceHelper.setEnabled(true)
            if (!needForegroundCheck) {
                setAppForeground(true)
            }
            TaskExecutor.unsubscribe(foregroundTask)
            foregroundTask = TaskExecutor.getInstance().scheduleDelayed(TaskType.NETWORK, checkForegroundInterval, checkForegroundTask)
        }
        // The stats SDK and stay timer hear only real transitions from zero, not retries.
        if (runningCount <= 0) {
            BLiveStatisSDK.instance().appLifeChange(true)
            AppStayTimer.onEnterForeground()
        }
        // Incremented after the checks so they see the count from before this activity started.
        runningCount++
        running = true
        AppMethodBeat.o(49383)
    }

    override fun onResume() {
        AppMethodBeat.i(49384)
        super.onResume()
        Log.i("BaseActivity", "BaseActivity#onResume:$this runningCount:$runningCount")
        BLiveStatisSDK.instance().onResume(this@BaseActivity::class.java.simpleName)
        // When the stats SDK starts a new session, its id is pushed to YYGlobals; a failure is
        // only logged.
        if (BLiveStatisSDK.instance().isNewSession()) {
            if (!YYGlobals.setSessionId(SessionUtils.getSessionId())) {
                Log.e("UploadApi", "setSessionIdUI failed")
            }
        }
        // The Hiido resume report runs on the background executor instead of the main thread.
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, Runnable {
            AppMethodBeat.i(49379)
            HiidoSDK.instance().onResume(ProtoConfig.getUid(), this@BaseActivity::class.java.simpleName)
            AppMethodBeat.o(49379)
        })
        AppMethodBeat.o(49384)
    }

    override fun onPause() {
        AppMethodBeat.i(49385)
        super.onPause()
        Log.i("BaseActivity", "BaseActivity#onPause${this}running count:$runningCount")
        BLiveStatisSDK.instance().onPause()
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, Runnable {
            AppMethodBeat.i(49378)
            HiidoSDK.instance().onPause(this@BaseActivity::class.java.simpleName, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME)
            AppMethodBeat.o(49378)
        })
        AppMethodBeat.o(49385)
    }

    override fun onStop() {
        AppMethodBeat.i(49386)
        super.onStop()
        running = false
        // Decremented before the check, so the last activity to stop sees 0 and triggers the
        // background path. The result of setEnabled is not checked there.
        runningCount--
        Log.i("BaseActivity", "BaseActivity#onStop${this}running count:$runningCount")
        if (runningCount <= 0) {
            TaskExecutor.unsubscribe(foregroundTask)
            CupidServiceHelper.setEnabled(false)
            setAppForeground(false)
            BLiveStatisSDK.instance().appLifeChange(false)
            AppStayTimer.onEnterBackground()
        }
        AppMethodBeat.o(49386)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        AppMethodBeat.i(49387)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppMethodBeat.o(49387)
    }

    /**
     * Runs once the service is bound (at once in onCreate when it already is), unless the activity
     * has finished by then.
     */
    open fun onYYCreate() {
    }

    /**
     * Acts only after a failed setEnabled. It applies the current state, so a retry made after
     * every activity has stopped disables instead of enabling.
     */
    open fun updateForegroundState() {
        AppMethodBeat.i(49388)
        if (needForegroundCheck) {
            needForegroundCheck = !CupidServiceHelper.setEnabled(runningCount > 0)
            if (!needForegroundCheck) {
                setAppForeground(runningCount > 0)
            }
        }
        AppMethodBeat.o(49388)
    }

    override fun onYYServiceBound(success: Boolean) {
        AppMethodBeat.i(49389)
        // The listener is removed whatever the result, so each activity receives at most one bound
        // callback.
        YYGlobals.removeBoundListener(this) // No matter it's success
        if (success) {
            if (!finished) {
                updateForegroundState()
                onYYCreate()
            }
            // After a successful bind the state is applied again from runningCount, whether or not
            // a retry was pending.
            CupidServiceHelper.setEnabled(runningCount > 0)
            setAppForeground(runningCount > 0)
        }
        AppMethodBeat.o(49389)
    }

    override fun finish() {
        AppMethodBeat.i(49390)
        // Marked before super.finish so that a bound callback still in the queue skips onYYCreate.
        finished = true
        onBackCallback()
        super.finish()
        AppMethodBeat.o(49390)
    }

    private fun onBackCallback() {
        AppMethodBeat.i(49391)
        if (cleaned) {
            AppMethodBeat.o(49391)
            return
        }
        cleaned = true
        YYGlobals.removeBoundListener(this)
        AppMethodBeat.o(49391)
    }

    override fun onDestroy() {
        AppMethodBeat.i(49392)
        finished = true
        onBackCallback()
        super.onDestroy()
        Log.i("BaseActivity", "BaseActivity#onDestroy${this}running count:$runningCount")
        AppMethodBeat.o(49392)
    }
    /**
     * Builds an indeterminate, non-cancelable dialog on first access and caches it in progressDlg.
     * Later reads return the cached instance until hideProgress clears it.
     */
    private val orCreateProgressDlg: MaterialDialog?
        get() {
            AppMethodBeat.i(49393)
            if (progressDlg == null) {
                progressDlg = MaterialDialog.Builder(this)
                        .progress(true, 0)
                        .cancelable(false)
                        .build()
                progressDlg?.setCancelable(false)
            }
            AppMethodBeat.o(49393)
            return progressDlg
        }



    fun showProgress(msgResId: Int) {
        AppMethodBeat.i(49394)
        // The dialog must be touched on the main thread; calls from other threads are posted to
        // uiHandler.
        if (ThreadUtils2.isMainThread()) {
            showProgressDialog(msgResId)
        } else {
            uiHandler.post {
                AppMethodBeat.i(49381)
                showProgressDialog(msgResId)
                AppMethodBeat.o(49381)
            }
        }
        AppMethodBeat.o(49394)

    }

    private fun showProgressDialog(msgResId: Int) {
        AppMethodBeat.i(49395)
        if (finished) {
            AppMethodBeat.o(49395)
            return
        }
        try {
            // Each ?. access goes through the getter, which builds the dialog only once. Any
            // exception from setup or show is printed and swallowed.
            orCreateProgressDlg?.setCancelable(false)
            orCreateProgressDlg?.setContent(getText(msgResId))
            orCreateProgressDlg?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(49395)
    }

    fun hideProgress() {
        AppMethodBeat.i(49396)
        // After finish, this returns without touching the dialog or the cached reference.
        if (finished) {
            AppMethodBeat.o(49396)
            return
        }
        if (progressDlg != null) {
            if (progressDlg!!.isShowing()) {
                progressDlg!!.dismiss()
            }
            // Dropping the reference makes the next showProgress build a new dialog.
            progressDlg = null
        }
        AppMethodBeat.o(49396)
    }

    open fun hideKeyboard() {
        AppMethodBeat.i(49397)
        val v = currentFocus
        // With no focused view there is no window token, so nothing is hidden. The
        // InputMethodManager is fetched once and reused.
        if (null != v) {
            if (inputMethodManager == null) {
                inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            }
            inputMethodManager!!.hideSoftInputFromWindow(v.windowToken, 0)
        }
        AppMethodBeat.o(49397)
    }

    open fun initSystemBar() {
        AppMethodBeat.i(49398)
        // Called from onCreate; subclasses override it to change the status bar.
        StatusBarUtil.setTranslucentStatusBar(this, false, true)
        AppMethodBeat.o(49398)
    }

    open fun setFitsSystemWindows() {
        AppMethodBeat.i(49399)
        // Runs on every onStart, not just once, so overrides are applied again each time the
        // activity becomes visible.
        StatusBarUtil.setFitsSystemWindows(this,true)
        AppMethodBeat.o(49399)
    }
}
