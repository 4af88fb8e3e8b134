/*
 * Sets up crash reporting and sends the log after a native crash once the service binds. install
 * builds a reporter from app constants and a callback that adds hook and emulator flags to every
 * report. On a native crash (crashType 2) the callback also writes several preference flags.
 * install then gives CrashLogSender an info provider and registers a service-bound listener. When
 * the service binds and the stored flag_upload_xlog value is true, the listener queues the upload
 * on a background task. Call setCrashTime before install so the timestamp reaches the reporter.
 */
package sg.bigo.cupid.monitor

import android.app.Application
import com.tencent.matrix.trace.core.AppMethodBeat
import okhttp3.OkHttpClient
import sg.bigo.common.AppContext
import sg.bigo.core.component2.ComponentRegistry
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.crashreporter.config.CrashConfig
import sg.bigo.crashreporter.config.CrashInfoProvider
import sg.bigo.crashreporter.config.CrashModes
import sg.bigo.cupid.HttpConst
import sg.bigo.cupid.XlogSender
import sg.bigo.cupid.common.CommonConstants
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.proto.CupidServiceHelper
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.UserInfoHolder
import sg.bigo.cupid.util.AntiSdkUtil
import sg.bigo.framework.crashanalyze.AcraCrashInitializer
import sg.bigo.framework.http.HttpClientProvider
import sg.bigo.framework.log.CrashLogSender
import sg.bigo.log.Log
import sg.bigo.log.TraceLog
import live.sg.bigo.sdk.network.util.DeviceId

object CrashMonitor {

    /**
     * Copied into the reporter's timestamp during install; because it is a plain Long, a later
     * change does not reach a reporter that is already built.
     */
    private var crashTime: Long = 0
    private var listener: YYGlobals.OnYYServiceBoundListener

    init {
        AppMethodBeat.i(48717)
        // Created once with the object, so every install call registers this same listener
        // instance.
        listener = object : YYGlobals.OnYYServiceBoundListener {
            override fun onYYServiceBound(bound: Boolean) {
                AppMethodBeat.i(48707)
                // The listener removes itself on its first callback, so each registration acts at
                // most once, whether bound is true or false.
                YYGlobals.removeBoundListener(this)
                // The upload happens only when the service is bound and the stored flag is true; a
                // missing value reads as false.
                if (bound && (MonitorPrefs.SingletonHolder.instance.getValue("flag_upload_xlog", java.lang.Boolean.FALSE, 4) as Boolean)) {
                    // setUploadFlag(false) runs before the upload task is queued.
                    MonitorPrefs.SingletonHolder.instance.setUploadFlag(false)
                    // The upload runs on the background executor, not on the thread that delivered
                    // the bound callback.
                    TaskExecutor.getInstance().execute(TaskType.BACKGROUND) { uploadXlog() }
                }
                AppMethodBeat.o(48707)
            }

            private fun uploadXlog() {
                AppMethodBeat.i(48708)
                XlogSender.sendXlogForUid(AppContext.getApplicationContext(), 8, 0L, null)
                AppMethodBeat.o(48708)
            }
        }
        AppMethodBeat.o(48717)
    }

    @JvmStatic
    fun setCrashTime(crashTime: Long) {
        CrashMonitor.crashTime = crashTime
    }

    @JvmStatic
    fun install(application: Application) {
        AppMethodBeat.i(48715)
        // Picks mode 3 only when primaryLevel equals 3 and mode 2 otherwise; for example,
        // primaryLevel 1 gives mode 2.
        val mode = if (CommonConstants.primaryLevel.toInt() == 3) 3 else 2
        val builder = AcraCrashInitializer.Builder(application)
                .put("SDK_VERSION",
                        UserInfoHolder.getVersionCode(application).toString())
                .put("APP_ID", 77)
                .put("USER_AGENT", HttpConst.USER_AGENT)
                .put("UPLOAD_URL_PREFIX",
                        UploadConfigProvider.SingletonHolder.instance.url)
                .put("BUGLY_APP_ID", "YOUR_BUGLY_APP_ID")

        // crashTime is read here, so a value set after install is not seen by this reporter.
        builder.reporter.timestamp = crashTime

        CrashModes.silentEnabled = true
        CrashModes.mode = mode
        CrashModes.debugEnabled = true

        val callback = object : CrashConfig.CrashCallback {
            override fun buildExtraInfo(crashType: Int, throwable: Throwable?): Map<String, String> {
                AppMethodBeat.i(48713)
                AppMethodBeat.i(48716)
                Log.d("CrashReportModuleInstaller", "onCrashHappens() called with: crashType = [$crashType], throwable = [$throwable]")
                val map = HashMap<String, String>()

                // Type 0 adds nothing, and any type other than 2 goes straight to the shared
                // fields below.
                when (crashType) {
                    0 -> {

                    }
                    2 -> {
                        TraceLog.e("CrashReportModuleInstaller", "native crash detected")
                        // Sets the upload flag and two preference keys, then releases the service
                        // helper before the process goes down.
                        MonitorPrefs.SingletonHolder.instance.setUploadFlag(true)
                        MonitorPrefs.SingletonHolder.instance!!.putValue("key_exist_native_crash", java.lang.Boolean.valueOf(true), 4)
                        CupidServiceHelper.release()
                        // Results are not used here.
                        UploadConfigProvider.SingletonHolder.instance
                        AppContext.getApplicationContext()
                        System.currentTimeMillis()
                        AppPrefs.AppPrefHolder.instance.putValue("key_jni_crash_catch_flag", java.lang.Boolean.valueOf(true), 4)
                    }
                }
                val antiSdkUtil = AntiSdkUtil.Holder.getInstance()
                // A hookStatus of -1 counts as not yet known. It is first loaded from prefs, where
                // a missing key also gives -1, and only then is a fresh check run.
                if (antiSdkUtil.hookStatus == -1) {
                    antiSdkUtil.hookStatus = AppPrefs.AppPrefHolder.instance.getValue("key_antisdk_hook", Integer.valueOf(-1), 0) as Int
                    if (antiSdkUtil.hookStatus == -1) {
                        antiSdkUtil.runAntiSdkCheck()
                    }
                }
                // Only status 1 is reported as true; statuses 0 and -1 both report false.
                map.put("is_hooked", java.lang.Boolean.toString(antiSdkUtil.hookStatus == 1))
                map.put("is_emu", java.lang.Boolean.toString(AntiSdkUtil.Holder.getInstance().isEmulator()))
                AppMethodBeat.o(48716)
                AppMethodBeat.o(48713)
                return map
            }

            // Does nothing beyond method tracing.
            override fun onCrash(thread: Thread, throwable: Throwable) {
                AppMethodBeat.i(48714)
                AppMethodBeat.o(48714)
            }
        }

        builder.reporter.callback = callback

        val provider = object : CrashInfoProvider {

            override fun getTimestamp(): Long {
                AppMethodBeat.i(48709)
                val uid = UploadConfigProvider.SingletonHolder.instance.uid
                AppMethodBeat.o(48709)
                return uid
            }

            override fun getData(): ByteArray {
                AppMethodBeat.i(48710)
                val payload = UploadConfigProvider.SingletonHolder.instance.payload
                AppMethodBeat.o(48710)
                return payload
            }

            override fun getTag(): String {
                AppMethodBeat.i(48711)
                val tag = DeviceId.getDeviceId(application)
                AppMethodBeat.o(48711)
                return tag
            }

            override fun getRequestBody(): OkHttpClient {
                AppMethodBeat.i(48712)
                val client = ComponentRegistry.get(HttpClientProvider::class.java)!!
                        .client
                AppMethodBeat.o(48712)
                return client
            }

        }

        CrashLogSender.getInstance().userInfo = provider
        AcraCrashInitializer.init(builder.reporter)
        // The listener is added last, after the reporter is initialised.
        YYGlobals.addBoundListener(listener)
        AppMethodBeat.o(48715)
    }
}
