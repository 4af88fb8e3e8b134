/*
 * Android application class that works out which process it is running in and starts each SDK and
 * service that process needs. attachBaseContext runs first: it sets the shared AppContext, starts
 * MMKV and records whether this is the main process or the ":service" process in two volatile
 * flags. onCreate then runs one long ordered sequence that reads those flags: statistics SDKs,
 * AppConfig, exchange-key setup, YYGlobals, the connectivity receiver, notification channels and
 * push, and, in the main process only, UI-side services, Fresco and a batch of coroutine startup
 * tasks. The overridden base-class hooks register storage and HTTP components and log-upload
 * settings, and getServerTime serves the ServerClock interface.
 */
package sg.bigo.cupid

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.LruCache
import android.util.Pair
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.nativeload.NativeLoader
import com.geetest.onelogin.OneLoginHelper
import com.getkeepsafe.relinker.ReLinker
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKVSharedPreferences
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.`HiidoSDK$4`
import com.yy.hiidostatis.api.StatisOption
import com.yy.hiidostatis.api.UidProvider
import com.yy.hiidostatis.config.ConfigFactory
import com.yy.hiidostatis.inner.util.AppUtil
import com.yy.hiidostatis.inner.util.HiidoExecutor
import com.yy.hiidostatis.inner.util.StringUtil
import com.yy.monitor.sdk.MonitorSdk
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.extra.NetworkExtras
import live.sg.bigo.sdk.network.extra.NetworkReceiver
import live.sg.bigo.sdk.network.util.DeviceId
import live.sg.bigo.svcapi.options.AppConfig
import live.sg.bigo.svcapi.options.LogConfig
import live.sg.bigo.svcapi.options.ServerClock
import live.sg.bigo.svcapi.util.IpUtil
import sg.bigo.bigohttp.dns.SystemFallbackDns
import sg.bigo.common.AppContext
import sg.bigo.common.BroadcastUtils
import sg.bigo.common.ProcessUtils
import sg.bigo.core.component2.ComponentRegistry
import sg.bigo.core.task.TaskExecutor
import sg.bigo.core.task.TaskType
import sg.bigo.cupid.busy.monitor.AppStateListener
import sg.bigo.cupid.common.context.AppContextHolder
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.common.coroutines.launchAll
import sg.bigo.cupid.common.plugins.ExceptionGuard
import sg.bigo.cupid.deeplink.DeepLinkCupidActivity
import sg.bigo.cupid.env.EnvConfig
import sg.bigo.cupid.featurewebpage.FeatureWebPage
import sg.bigo.cupid.cache.ImagePipelineConfigProvider
import sg.bigo.cupid.cache.TrimmableRegistry
import sg.bigo.cupid.logupload.LogSender
import sg.bigo.cupid.logupload.LogUploader
import sg.bigo.cupid.logging.LogAdapter
import sg.bigo.cupid.logging.ReporterAdapter
import sg.bigo.cupid.monitor.CrashMonitor
import sg.bigo.cupid.monitor.NetworkConfigProvider
import sg.bigo.cupid.monitor.PerformanceMonitorInstaller
import sg.bigo.cupid.monitor.UploadConfigProvider
import sg.bigo.cupid.network2.networkStateListener
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.pref.CupidStatHolder
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.proto.config.ProtoConfigLoader
import sg.bigo.cupid.push.IPush
import sg.bigo.cupid.report.FlutterRouter
import sg.bigo.cupid.service.YYService
import sg.bigo.cupid.servicelocationapi.LocationService
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer
import sg.bigo.cupid.servicenetwork.http2.IHttp
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.statis.CupidStatisConfig
import sg.bigo.cupid.statis.LocationProvider
import sg.bigo.cupid.statis.startup.StartUpReport
import sg.bigo.cupid.util.AntiSdkUtil
import sg.bigo.cupid.util.AppLog
import sg.bigo.cupid.util.ChannelUtil
import sg.bigo.framework.http.HttpClientProvider
import sg.bigo.framework.http2.HttpServiceImpl
import sg.bigo.framework.storage.StorageProvider
import sg.bigo.framework.service.storage.impl.StorageImpl
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.IStatisSenderCallback
import sg.bigo.sdk.blivestat.config.IDnsConfig
import sg.bigo.sdk.exchangekey.ExchangekeyHelper
import sg.bigo.sdk.exchangekey.SignUtil
import sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl
import sg.bigo.web.jsbridge.JsBridgeManager

open class MyApplication : BaseApplication(), ServerClock {

    /**
     * Passed to the Fresco image pipeline config in onCreate, so Fresco's trimmable memory caches
     * register with this object.
     */
    private val initHelper = TrimmableRegistry()
    /**
     * Null until attachBaseContext fills it; onCreate passes it to YYGlobals.init.
     */
    private var processName: String? = null

    /**
     * Handed to ExchangekeyHelper.init so the exchange-key native libraries load through ReLinker.
     */
    private val libraryLoader: ExchangekeyHelper.ILibraryLoader = RelinkerLibraryLoader()

    /**
     * Not reassigned in this class, so the mode-3 branch in onCreate always applies. The same
     * value also goes into AppConfig as its mode argument.
     */
    private var exchangeKeyMode = 3

    companion object {
        /**
         * Volatile because initNativeExchangeKeyAsync reads these flags on a TaskExecutor network
         * thread, not the main thread that writes them in attachBaseContext.
         */
        @Volatile
        private var isMainProcess = false

        @Volatile
        private var isServiceProcess = false
        /**
         * Runs on the NETWORK task thread and sets up the native exchange key from stored flags.
         * It selects first-time proto version 1 when the ECDH switch is on and 0 otherwise. It
         * forces RSA-only when the JNI crash flag is set. Then it does one of two things: debug
         * builds switch SignUtil to its test environment and skip native init, while release
         * builds call TcpNativeExchangeKeyImpl.init only in the service process.
         */
        private fun initNativeExchangeKeyAsync() {
            // The cast throws ClassCastException if the stored value is not a Boolean.
            val ecdhSwitch = CupidStatHolder.getInstance().getValue("key_ecdh_switch", false, 4) as Boolean
            Log.i("MyApplication", "initNativeExchangeKeyAsync ecdhSwitch: $ecdhSwitch")
            if (ecdhSwitch) {
                ExchangekeyHelper.setFirstTimeProtoVersion(1)
            } else {
                ExchangekeyHelper.setFirstTimeProtoVersion(0)
            }
            ExchangekeyHelper.setClientVersion(104)
            val isDisable = AppPrefs.AppPrefHolder.instance.getValue("key_jni_crash_catch_flag", false, 4) as Boolean
            if (isDisable) {
                ExchangekeyHelper.setRsaProtoOnly(true)
            }
            // Debug takes priority here: a debug build running in the service process still never
            // reaches TcpNativeExchangeKeyImpl.init.
            if (EnvConfig.isDebugEnabled()) {
                SignUtil.setTestEnv()
            } else if (isServiceProcess) {
                TcpNativeExchangeKeyImpl.init()
            }
        }
    }

    /**
     * Runs before onCreate. AppContext is set before super so that any code run during attach
     * already sees a context. MMKV is started after super, so preferences are usable from onCreate
     * on.
     */
    override fun attachBaseContext(base: Context) {
        StartUpReport.markAppAttach()
        AppContext.setAppContext(base)
        AppContext.setStrictMode(false)
        AppContext.setDebugMode(true)
        // Both timestamps use elapsedRealtime, so later durations measured from them stay correct
        // across wall-clock changes.
        PerformanceMonitorInstaller.appStartTime = SystemClock.elapsedRealtime()
        CrashMonitor.setCrashTime(SystemClock.elapsedRealtime())
        AppLog.logger.info("MyApplication", "start attach base context")
        super.attachBaseContext(base)
        MMKVSharedPreferences.initialize(base, ReporterAdapter(), LogAdapter())
        processName = ProcessUtils.getProcessName()
        // A process with no ":" suffix counts as main, and so does one whose name cannot be read.
        // For example, "sg.bigo.cupid" is main, and "sg.bigo.cupid:service" is the service process
        // but not main.
        isMainProcess = TextUtils.isEmpty(processName) || !processName!!.contains(":")
        isServiceProcess = !TextUtils.isEmpty(processName) && processName!!.endsWith(":service")
        AppLog.logger.info("MyApplication", "end attach base context")
    }

    /**
     * The order matters because later steps use earlier ones. AppConfig and the exchange-key
     * helper are set before YYGlobals and the network stack. The network receiver is registered
     * before the DNS cache and push start. Each SDK is gated by the isMainProcess and
     * isServiceProcess flags set in attachBaseContext.
     */
    override fun onCreate() {
        super.onCreate()
        AppLog.logger.info("MyApplication", "start onCreate")
        EnvConfig.logEnvConfig()
        LogConfig.setLogLevel(3)
        AppContextHolder.getInstance(this)
        CrashMonitor.install(this)
        AppLog.logger.info("MyApplication", "init CrashReport")
        DeviceId.manager = DeviceIdManager()
        ChannelUtil.initChannel(this)
        var channel = ChannelUtil.channel
        // An empty channel is reported to Hiido as "unknown" rather than left blank.
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown"
        }
        // Hiido statistics and the ServiceLocator cache change happen only in the main process.
        if (isMainProcess) {
            val uidProvider = object : UidProvider {
                // Prefers the live protocol uid once YYGlobals is bound. Before that it uses the
                // uid saved in AppPrefs, so events logged early at startup still carry a user id.
                override fun getCurrentUid(): Long = if (YYGlobals.isBound()) ProtoConfig.getUid() else AppPrefs.AppPrefHolder.instance.uid
            }
            HiidoSDK.instance().options = HiidoSDK.Options()
            val sdk = HiidoSDK.instance()
            val statisOption = StatisOption()
            statisOption.appId = "Cupid"
            statisOption.appKey = ""
            statisOption.channel = channel
            sdk.context = applicationContext
            sdk.uidProvider = uidProvider
            sdk.statisOption = statisOption
            // fill in whatever the option leaves empty from the manifest and package info
            if (StringUtil.isEmpty(sdk.statisOption.appKey)) {
                sdk.statisOption.appKey = AppUtil.getMetaData(sdk.context, "HIIDO_APPKEY")
            }
            if (StringUtil.isEmpty(sdk.statisOption.channel)) {
                sdk.statisOption.channel = AppUtil.getMetaData(sdk.context, "HIIDO_CHANNEL")
            }
            if (StringUtil.isEmpty(sdk.statisOption.version)) {
                sdk.statisOption.version = AppUtil.getVersionName(sdk.context)
            }
            val config = ConfigFactory.getConfig(sdk.statisOption.appKey)
            // Options are a fresh HiidoSDK.Options instance set above, so whether the monitor
            // starts depends on that instance's enableMonitor value.
            if (sdk.options.enableMonitor) {
                MonitorSdk.init(this, sdk.statisOption.appKey, sdk.statisOption.version,
                        config.serverUrl, config.serverHost, config.backupIps, config.protocol)
            }
            // The rest of Hiido setup runs off the main thread on the Hiido executor, using the
            // sdk, statisOption and uidProvider prepared above.
            HiidoExecutor.getInstance().execute(`HiidoSDK$4`(sdk, this, statisOption, uidProvider))
            AppLog.logger.info("MyApplication", "init Hiido.")
            // Any reflection failure is caught and logged, and startup continues without the
            // replacement cache.
            try {
                val cacheField = ServiceLocator::class.java.getDeclaredField("")
                cacheField.isAccessible = true
                cacheField.set(null, LruCache<Any, Any>(1000))
                Log.i("BigoSpiHooker", "hookBigoSpiCache success.")
            } catch (e: Exception) {
                Log.e("BigoSpiHooker", "hookBigoSpiCache relect error", e)
            }
            AppLog.logger.info("MyApplication", "init bigo spi hook.")
        }
        Log.setCustomXLogLevel(4)
        AppLog.logger.info("MyApplication", "init Log")
        val testMode = !EnvConfig.isReleaseBuild()
        val lbsIp = EnvConfig.getLbsIp()
        val lbsPort = EnvConfig.getLbsPort()
        val mode = exchangeKeyMode
        Log.i("AppConfig",
                "## init appId:77,protoVer:13,subDir:" + null + ",testMode:" + testMode + "" + lbsIp +
                ",releaseVer:true,alphaVer:false,enableVisitor:false,visitorFlag:1028,visitorSignaturemagiccrush.visitor.android")
        // AppConfig is built in every process, not only the main one. testMode is true for any
        // non-release build, and the LBS address comes from EnvConfig.
        AppConfig.instance = AppConfig("",
                "", "official", 77, 13, 4631.toShort(), null, testMode, lbsIp, lbsPort,
                true, true, mode, true, false, false, 1028.toShort(), "magiccrush.visitor.android")
        AppLog.logger.info("MyApplication", "init app config")
        // The location provider looks up LocationService on every call. When locationInfo is null
        // it reports latitude and longitude as 0 and the province as an empty string, so the
        // statistics SDK never receives null.
        BLiveStatisSDK.instance().initConfig(AppContext.getApplicationContext(),
                CupidStatisConfig(object : LocationProvider {
                    override fun getLatitude(): Int {
                        val svc = ServiceLocator.getInstance<LocationService>(LocationService::class.java)
                        val info = svc.locationInfo
                        return info?.latitude ?: 0
                    }

                    override fun getLongitude(): Int {
                        val svc = ServiceLocator.getInstance<LocationService>(LocationService::class.java)
                        val info = svc.locationInfo
                        return info?.longitude ?: 0
                    }

                    override fun getProvince(): String {
                        val svc = ServiceLocator.getInstance<LocationService>(LocationService::class.java)
                        val info = svc.locationInfo
                        return info?.province ?: ""
                    }

                }),
                77,
                ProcessUtils.getProcessName())
        BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getApplicationContext())
                .setUserAgent("Cupid-Android")
        BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getApplicationContext())
                .setReportUrl(1, "https://report-host.example/stats", "http://203.0.113.55:9210/stats")
        BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getApplicationContext())
                .setExternDns(object : IDnsConfig {
                    val fallbackDns: SystemFallbackDns = SystemFallbackDns()
                    // Only UnknownHostException is caught, and it yields null so the SDK can
                    // decide what to do. Other exceptions propagate to the caller.
                    override fun lookup(s: String): List<InetAddress>? {
                        try {
                            return fallbackDns.lookup(s)
                        } catch (e: UnknownHostException) {
                            e.printStackTrace()
                        }
                        return null
                    }
                })
        BLiveStatisSDK.instance().setSenderCallback(object : IStatisSenderCallback {
            override fun onStartSendEvent(type: Int, pairs: List<Pair<String, Long>>) {

            }
            override fun onEventSendFailed(type: Int, pairs: List<Pair<String, Long>>) {

            }
            override fun onEventSendSuccess(type: Int, pairs: List<Pair<String, Long>>, i: Int, i1: Int) {

            }
        })
        AppLog.logger.info("MyApplication", "init static sdk")
        // Must run before the async task below, because initNativeExchangeKeyAsync configures the
        // helper that this call initializes.
        ExchangekeyHelper.init(libraryLoader)
        // Native key setup is scheduled only when the mode is 3 and the build is either debug or
        // running in the service process. Other processes skip it entirely.
        if (exchangeKeyMode == 3 && (EnvConfig.isDebugEnabled() || isServiceProcess)) {
            TaskExecutor.getInstance().execute(TaskType.NETWORK, Runnable { initNativeExchangeKeyAsync() })
        }
        AppLog.logger.info("MyApplication", "init Exchangekey")
        // YYGlobals exists only in the main and service processes. The uid provider above checks
        // isBound for this reason before it reads ProtoConfig.
        if (isMainProcess || isServiceProcess) {
            YYGlobals.init(processName)
            AppLog.logger.info("MyApplication", "init YYGlobal")
        }
        ProtoConfigLoader.load()
        NetworkExtras.configure(YYService::class.java, true)
        val receiver = NetworkReceiver.getInstance()
        val context = applicationContext
        // The context must be set before IpUtil reads receiver.context two lines below.
        receiver.context = context
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(receiver, filter)
        // Seeds the current connectivity state so listeners see correct values before the first
        // connectivity broadcast arrives.
        receiver.networkConnected = IpUtil.isNetworkAvailable(receiver.context)
        receiver.networkType = IpUtil.getNetworkType(receiver.context)
        NetworkReceiver.getInstance().addNetworkListener(networkStateListener)
        ServiceLocator.getInstance<IHttp>(IHttp::class.java).initDnsCache()
        // Adds these package prefixes to BroadcastUtils' safe list.
        BroadcastUtils.addSafePrefixes("sg.bigo.cupid", "sg.bigo", "stat_sdk", "video.like")
        // Notification channels exist only on API 26 and above, and only the main process creates
        // them. Creating a channel with an existing id does not reset settings the user has
        // changed.
        if (isMainProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = AppContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val channelMessage = NotificationChannel("message", "", NotificationManager.IMPORTANCE_HIGH)
            channelMessage.enableLights(true)
            channelMessage.lightColor = Color.GREEN
            channelMessage.enableVibration(true)
            channelMessage.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channelMessage.setShowBadge(true)
            notificationManager?.createNotificationChannel(channelMessage)

            val channelEvent = NotificationChannel("event", "", NotificationManager.IMPORTANCE_HIGH)
            channelEvent.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channelEvent.setShowBadge(true)
            notificationManager?.createNotificationChannel(channelEvent)

            val channelLowPriority = NotificationChannel("low_priority", "", NotificationManager.IMPORTANCE_LOW)
            channelLowPriority.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channelLowPriority.setShowBadge(true)
            notificationManager?.createNotificationChannel(channelLowPriority)
        }
        // Runs in every process, and the flag tells the monitor whether this is the main process.
        PerformanceMonitorInstaller.install(isMainProcess, this, MainActivity::class.java, DeepLinkCupidActivity::class.java)
        AppLog.logger.info("MyApplication", "init PerformanceMonitor")
        // Push, host replacement and the sdk-side context holder are set up in both the main and
        // service processes.
        if (isServiceProcess || isMainProcess) {
            val iPush = ServiceLocator.getInstance<IPush>(IPush::class.java)
            iPush.init(isMainProcess)
            val replacer = ServiceLocator.getInstance<HttpHostReplacer>(HttpHostReplacer::class.java)
            replacer.init()
            AppLog.logger.info("MyApplication", "init Push")
            sg.bigo.sdk.context.AppContextHolder.getInstance(this)
            // The !! relies on getInstance on the previous line having created the holder.
            sg.bigo.sdk.context.AppContextHolder.getInstanceOrNull()!!.name = ChannelUtil.apkChannel
            AntiSdkUtil.Holder.getInstance().scheduleCheck(1000)
            AppLog.logger.info("MyApplication", "init Anti")
        }
        if (isMainProcess) {
            ExceptionGuard.setDebug(false)
            // Exceptions that ExceptionGuard catches are sent to Bugly as caught exceptions
            // through reportException instead of crashing the app.
            ExceptionGuard.setCrashReporter { throwable ->
                reportException(throwable)
            }
            registerActivityLifecycleCallbacks(AppStateListener())
            val helper = OneLoginHelper.with()
            helper.init(this)
            AppLog.logger.info("MyApplication", "init One Login")
            val webPage = FeatureWebPage()
            JsBridgeManager.getInstance().enabled = true
            JsBridgeManager.getInstance().allHostsAllowed = true
            JsBridgeManager.getInstance()
            JsBridgeManager.registerJsHook(FeatureWebPage.ReportListener(webPage))
            JsBridgeManager.getInstance().listeners.add(FeatureWebPage.ListenerHolder.instance)
            AppLog.logger.info("MyApplication", "")
            ServiceLocator.getInstance<FlutterRouter>(FlutterRouter::class.java).init(this)
            AppLog.logger.info("MyApplication", "init Flutter Service")
            val isDebug = EnvConfig.isDebugEnabled()
            // the RTM and media servers' setting (EnvConfig.setCustomTobServer)
            val imHost = EnvConfig.getCustomTobIp()
            ServiceLocator.getInstance<IRoomService>(IRoomService::class.java)
                    .init(applicationContext, isDebug, imHost, EnvConfig.getCustomTobPort())
            ServiceLocator.getInstance<IRoomService>(IRoomService::class.java).setDebugEnabled(isDebug)
            AppLog.logger.info("MyApplication", "")
            // NativeLoader is set up before Fresco.initialize so that its library list is in place
            // when Fresco loads its native code.
            NativeLoader.setup(AppContext.getApplicationContext(), NativeLibraryConfig.getLibraryNames())
            val config = ImagePipelineConfigProvider.getImagePipelineConfig(this, initHelper)
            Fresco.initialize(this, config)
            AppLog.logger.info("MyApplication", "init fresco")

            val task = UIProcessRailwayTask(this)

            // Each lambda is launched as its own job in appScope, so these service initializations
            // run concurrently with no fixed order among them.
            val j = appScope.launchAll(
                    { UIProcessRailwayTask.initGiftService() },
                    { task.initImService() },
                    { UIProcessRailwayTask.initFriendService() },
                    { task.resetServiceStart() },
                    { UIProcessRailwayTask.initLocationService() },
                    { UIProcessRailwayTask.initUserService() },
                    { task.initSettingSdk() },
                    { UIProcessRailwayTask.initRoomService() },
                    { UIProcessRailwayTask.initPayService() },
                    { task.initPush() },
                    { task.initLinkd() },
                    { task.initWebView() })
            // A separate coroutine waits for every job in the list before calling
            // onAllJobsCompleted, so that call runs once, after all twelve tasks have finished.
            appScope.launch {
                j.joinAll()
                UIProcessRailwayTask.onAllJobsCompleted()
            }
        }
        AppLog.logger.info("MyApplication", "end")
    }

    /**
     * Final override of a BaseApplication hook. It registers storage and the HTTP client in
     * ComponentRegistry, and the HTTP service takes its profile from the IHttp instance.
     */
    final override fun initWithContext(context: Context) {
        ComponentRegistry.register(StorageProvider::class.java, StorageImpl(context))
        ComponentRegistry.register(HttpClientProvider::class.java, HttpServiceImpl(context,
                ServiceLocator.getInstance<IHttp>(IHttp::class.java).httpProfile()))
    }

    /**
     * Final override. It points the log sender and log uploader at their singleton upload and
     * network configs.
     */
    final override fun initServices() {
        LogSender.getInstance().config = UploadConfigProvider.SingletonHolder.instance
        LogUploader.setHttpConfig(NetworkConfigProvider.SingletonHolder.instance)
    }

    final override fun getServerTime(): Long {
        val id = ProtoConfig.getUid()
        return if (id != 0L) {
            id
        } else {
            // Below Lollipop it reads the plain SharedPreferences file; from Lollipop on it opens
            // the MMKV store with the same id. A missing key yields 0.
            val preferences = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getSharedPreferences("pref_config_wrapper", MODE_PRIVATE)
            } else {
                MMKVSharedPreferences.mmkvWithID("pref_config_wrapper")
            }
            val uid = preferences.getInt("pref_key_uid", 0)
            uid.toLong()
        }
    }

    private fun reportException(throwable: Throwable) {
        CrashReport.postCatchedException(throwable)
    }

    /**
     * Loads each requested native library through ReLinker with the application context. A null
     * array does nothing.
     */
    private class RelinkerLibraryLoader : ExchangekeyHelper.ILibraryLoader {
        override fun loadLibrary(libs: Array<String>?) {
            if (libs != null) {
                for (lib in libs) {
                    ReLinker.loadLibrary(AppContext.getApplicationContext(), lib)
                }
            }
        }
    }

}
