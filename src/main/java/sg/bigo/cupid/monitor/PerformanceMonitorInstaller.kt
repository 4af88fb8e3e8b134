/*
 * Sets up APM performance monitoring and turns plugin events into stat reports. A non-main process
 * gets an empty APM setup. The main process picks TEST or RELEASE mode, routes every plugin event
 * through a handler into onPluginEvent, adds the boot, UI block, leak and optional method trace
 * plugins, and registers a one-shot Linkd listener that records the first connect time. The boot
 * event is reported at most once, guarded by bootStatReported. Whichever arrives first wins: a
 * BootStat from the boot plugin or an ANR, which sends a failure stat. appendBootTimings adds
 * phase offsets measured from the start time.
 */
package sg.bigo.cupid.monitor

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import sg.bigo.apm.APM
import sg.bigo.apm.Mode
import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.boot.AppBootPlugin
import sg.bigo.apm.plugins.boot.BootPageCounter
import sg.bigo.apm.plugins.boot.BootStat
import sg.bigo.apm.plugins.memoryleak.LeakPlugin
import sg.bigo.apm.plugins.trace.matrix.MethodTracePlugin
import sg.bigo.apm.plugins.trace.matrix.SlowMethodStat
import sg.bigo.apm.plugins.uiblock.ANRStat
import sg.bigo.apm.plugins.uiblock.BlockStat
import sg.bigo.apm.plugins.uiblock.UIBlockMonitor
import sg.bigo.apm.stat.AbstractPluginEventHandler
import sg.bigo.cupid.common.CommonConstants
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.log.Log
import sg.bigo.sdk.blivestat.BLiveStatisSDK

/**
 * 性能监控插件安装器
 *
 * - 主进程：初始化 APM 并安装启动、卡顿、泄漏、方法耗时等插件 + 数据上报
 * - 其他进程：仅初始化 APM，不安装插件
 */
object PerformanceMonitorInstaller {

    private const val TAG = "cupid-monitor"

    // 应用启动时间
    @JvmStatic
    var appStartTime: Long = 0

    // Linkd 首次连接时间
    private var linkdConnectedTime: Long = 0

    // 启动数据是否已上报
    @Volatile
    private var bootStatReported = false

    // 最近一次上报的启动指标数据
    private var bootExtras: MutableMap<String, String> = HashMap()

    /**
     * 安装性能监控插件
     *
     * @param isMainProcess 是否主进程（执行完整 APM 初始化 + 数据上报）
     * @param application 应用 Application
     * @param startPoint1 启动统计的第一个页面 Activity 类
     * @param startPoint2 启动统计的第二个页面 Activity 类
     */
    @JvmStatic
    fun install(
        isMainProcess: Boolean,
        application: Application,
        startPoint1: Class<out Activity>,
        startPoint2: Class<out Activity>
    ) {
        // Non-main processes add no handler, plugins or Linkd listener, so onPluginEvent is never
        // reached from them.
        if (!isMainProcess) {
            // 非主进程：仅初始化 APM，不安装插件
            APM.init(application) {}
            return
        }

        // 主进程：完整 APM 初始化
        APM.init(application) {
            val secondaryLevel = CommonConstants.secondaryLevel
            // Only an exact match with Mode.TEST.value selects TEST. Null or any other value gives
            // RELEASE, and the mode also decides below whether the method trace plugin is added.
            val mode =
                    if (secondaryLevel != null && secondaryLevel == Mode.TEST.value)
                            Mode.TEST
                    else Mode.RELEASE

            // 1. 设置模式和插件事件处理器（用于收集上报数据）
            settings.mode = mode
            // onPluginEvent is called only from this handler, so plugin events are reported only
            // in the main process.
            registry.handlers.add(object : AbstractPluginEventHandler() {
                override fun onEvent(plugin: AbstractPlugin, event: MonitorEvent) {
                    onPluginEvent(plugin, event)
                }
            })

            // 2. 启动耗时监控插件
            addPlugin(AppBootPlugin {
                // appStartTime is read when this block runs, so it must be assigned before install
                // is called.
                setStartTime(appStartTime)
                val pageCounters = listOf(
                        BootPageCounter(startPoint1, 2),
                        BootPageCounter(startPoint2, 2)
                )
                setPageCounters(pageCounters)
            })

            // 3. UI卡顿监控插件（关闭堆栈采样，只监控卡顿时间）
            addPlugin(UIBlockMonitor {
                setCollectStack(false)  // 禁用堆栈采集
                setThresholdMs(3000)   // 卡顿阈值3秒
            })

            // 4. 内存泄漏监控插件
            addPlugin(LeakPlugin())

            // 5. 方法耗时插件 - method trace : 开关打开或测试模式时启用
            if (AppPrefs.getInstance().isMethodTraceEnabled || mode === Mode.TEST) {
                Log.i(
                        TAG,
                        "use MethodTracePlugin,METHOD_TRACE_ENABLED:true,mode:" +
                        mode +
                        ",enabledMethodTrace:" +
                        AppPrefs.getInstance().isMethodTraceEnabled
                )
                // The plugin is added only when the pref flag is on or the mode is TEST.
                addPlugin(MethodTracePlugin {
                    setEnabled(false)
                    setThresholdMs(1200) // 耗时阈值1200ms
                })
            }
        }

        // Linkd 首次连接监听
        LinkdListenerManager.getInstance().addOneShotListener(object : Listener() {
            override fun onConnectStateChanged(state: Listener.LinkdConnectState) {
                if (state.isFirstConnected) {
                    // Only the first-connected state is stored. The offset is later computed
                    // against appStartTime, so both are expected on the elapsedRealtime clock:
                    // connected at 5200 with a start at 3000 gives linkd_connected_offset "2200".
                    linkdConnectedTime = SystemClock.elapsedRealtime()
                }
            }
        })
    }

    /**
     * 附加启动阶段时间差到 extras
     */
    private fun appendBootTimings(appStartTime: Long, extras: MutableMap<String, String>) {
        // With no start time, every offset would be an absolute value, so the extras are kept
        // without any timing keys.
        if (appStartTime == 0L) {
            bootExtras = extras
            return
        }

        // 主页面启动偏移
        val pageCreateTime = MonitorStats.sentCount
        // A MonitorStats value of 0 means it was not recorded, and its key is skipped. For
        // example, sentCount 4500 with a start at 3000 gives main_page_start "1500".
        if (pageCreateTime != 0L) {
            extras["main_page_start"] = (pageCreateTime - appStartTime).toString()
        }

        val mainGate = MonitorStats.pendingCount
        if (mainGate != 0L) {
            extras["svr"] = (mainGate - appStartTime).toString()
        }

        // 拉取开始和成功时间偏移
        val pullSubpackageStartTime = MonitorStats.failedCount
        val pullSubpackageEndTime = MonitorStats.retryCount
        // The pull offsets are written only as a pair, when both values are nonzero.
        if (pullSubpackageStartTime != 0L && pullSubpackageEndTime != 0L) {
            extras["pull_start_offset"] = (pullSubpackageStartTime - appStartTime).toString()
            extras["pull_suc_offset"] = (pullSubpackageEndTime - appStartTime).toString()
        }

        // Linkd 首次连接偏移
        val linkdConnected = linkdConnectedTime
        if (linkdConnected > 0) {
            extras["linkd_connected_offset"] = (linkdConnected - appStartTime).toString()
        }

        // 广告展示耗时
        val adShowStartTime = MonitorStats.successCount
        val adShowEndTime = MonitorStats.droppedCount
        // With a start at 3000, successCount 4000 and droppedCount 5500 give ads_start_show_time
        // "1000", ads_end_show_time "2500" and ads_show_time "1500".
        if (adShowStartTime > 0 && adShowEndTime > 0) {
            extras["ads_start_show_time"] = (adShowStartTime - appStartTime).toString()
            extras["ads_end_show_time"] = (adShowEndTime - appStartTime).toString()
            extras["ads_show_time"] = (adShowEndTime - adShowStartTime).toString()
        }

        // 进入主页等待时间偏移
        val waitStartTime = MonitorStats.cacheHits
        val waitEndTime = MonitorStats.cacheMisses
        // Like the ad pair, both wait keys are written or neither.
        if (waitStartTime > 0 && waitEndTime > 0) {
            extras["enter_main_wait_start_time"] = (waitStartTime - appStartTime).toString()
            extras["enter_main_wait_end_time"] = (waitEndTime - appStartTime).toString()
        }

        // The same map that is about to be reported is kept in bootExtras.
        bootExtras = extras
    }

    /**
     * 插件事件回调（仅主进程使用）
     */
    @JvmStatic
    fun onPluginEvent(plugin: AbstractPlugin, event: MonitorEvent) {
        when (plugin) {
            is AppBootPlugin -> {
                // The flag is shared with the ANR branch. It is set before the type check, so an
                // event from AppBootPlugin that is not a BootStat still stops any later boot
                // report.
                if (!bootStatReported) {
                    bootStatReported = true
                    if (event is BootStat) {
                        val bootStat = event
                        MonitorStats.enabled = bootStat.isFirstBoot
                        val extras = bootStat.toMap()
                        // The start time comes from the BootStat here, not from the appStartTime
                        // field.
                        appendBootTimings(bootStat.appStartTime, extras)
                        // Counters are reset only after appendBootTimings has copied their values
                        // into extras.
                        MonitorStats.resetCounters()
                        BLiveStatisSDK.instance().reportGeneralEventDefer("050101028", extras)
                        Log.i(TAG, "stat: $extras")
                    }
                }
            }

            is UIBlockMonitor -> {
                when (event) {
                    is BlockStat -> {
                        Log.w(TAG, event.stackTrace)
                        val extras = event.toMap()
                        // The send time is added so the report carries when the block was sent, on
                        // the elapsedRealtime clock.
                        extras["send_block_ts"] = SystemClock.elapsedRealtime().toString()
                        BLiveStatisSDK.instance().reportGeneralEventDefer("050101071", extras)
                    }

                    is ANRStat -> {
                        // Every ANR is reported under its own event id. The boot failure stat
                        // below goes out only if no boot stat has been reported yet.
                        BLiveStatisSDK.instance().reportGeneralEventDefer("050101072", event.toMap())
                        // ANR 也代表启动失败
                        if (!bootStatReported) {
                            bootStatReported = true
                            val extras = BootStat.createFailStat(5)
                            // Here the appStartTime field is used, so if it is still 0 the failure
                            // stat carries no offsets.
                            appendBootTimings(appStartTime, extras)
                            MonitorStats.resetCounters()
                            // Unlike the deferred boot report, the failure stat is sent
                            // immediately.
                            BLiveStatisSDK.instance().reportGeneralEventImmediately("050101028", extras)
                        }
                    }
                }
            }

            is MethodTracePlugin -> {
                // Method trace events other than SlowMethodStat are ignored.
                if (event is SlowMethodStat) {
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101077", event.toMap())
                }
            }
        }
    }
}
