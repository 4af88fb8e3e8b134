/*
 * Queues downloads by token and starts them only when a connectivity broadcast reports a network
 * that suits each task's strategy. start adds a DownloadTask to taskPool and registers one
 * connectivity receiver. That receiver turns the active network into a small state number, picks
 * the matching tasks, records them in runningTask and hands them to threadPool. Each task reports
 * back through taskHandler, which removes it from both maps and unregisters the receiver once
 * taskPool is empty. lock guards taskPool, the runningTask check-then-put and receiverRegistered.
 */
package sg.bigo.dynamic.engine

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import com.tencent.matrix.trace.core.AppMethodBeat

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import sg.bigo.common.AppContext
import sg.bigo.common.NetworkUtils
import sg.bigo.dynamic.files.DynamicNetworkUtil
import sg.bigo.log.Log

class DownloadEngine {
    /**
     * Tracks whether netWorkStateReceiver is currently registered, so register and unregister each
     * happen once per cycle.
     */
    private var receiverRegistered: Boolean = false
    private var netWorkStateReceiver: NetWorkStateReceiver? = null
    private val TAG: String = "DDAI_DownloadEngine"
    private val threadPool: TaskTrackingExecutor = TaskTrackingExecutor(2, PriorityBlockingQueue())
    /**
     * A single thread that is handed to every DownloadTask. Its keep-alive of 1000 microseconds
     * does not matter, because core and max size are both 1.
     */
    private val callbackThreadPool: ThreadPoolExecutor = ThreadPoolExecutor(1, 1, 1000, TimeUnit.MICROSECONDS, LinkedBlockingQueue())
    private val lock: ReentrantLock = ReentrantLock()
    /**
     * Maps each pending task to the downloadStrategy byte given to start. Keys are task objects,
     * so callers find tasks by scanning for a matching token.
     */
    private val taskPool: HashMap<DownloadTask, Byte> = HashMap<DownloadTask, Byte>()
    /**
     * Holds tokens that have already been handed to threadPool, so a later connectivity change
     * does not execute the same task again before it finishes.
     */
    private val runningTask: ConcurrentHashMap<String, DownloadTask> = ConcurrentHashMap<String, DownloadTask>()

    /**
     * Called by each task with its token when it ends. It clears the task from both maps so the
     * token can be started again.
     */
    private var taskHandler: CompletionListener = object : CompletionListener {
        public override fun onFinished(flag: String) {
            AppMethodBeat.i(31371)
            lock.lock()
            try {
                "".toString().plus(".removeTask() flag=").plus(flag)

                runningTask.remove(flag)

                // filter builds a separate map, so removing from taskPool inside forEach does not
                // modify the collection being iterated.
                taskPool.filter { (k, _): Map.Entry<DownloadTask, Byte> ->
                    k.token == flag
                }.forEach { (k, _): Map.Entry<DownloadTask, Byte> -> taskPool.remove(k) }

                // Unregisters only when the flag says the receiver is registered, because
                // unregistering twice throws. The next start call registers it again.
                if (taskPool.isEmpty() && receiverRegistered) {
                    receiverRegistered = false
                    AppContext.getApplicationContext().unregisterReceiver(netWorkStateReceiver)
                }
            } finally {
                lock.unlock()
            }
            AppMethodBeat.o(31371)
        }
    }

    init {
        AppMethodBeat.i(31373)
        AppMethodBeat.o(31373)
    }

    /**
     * 将任务加入任务池，并注册网络变化监听
     *
     * @method 下载引擎的开始
     * @param token             任务标识 id
     * @param url               任务下载地址
     * @param target            任务保存地址
     * @param priority          下载优先级
     * @param FIFO              是否 FIFO
     * @param downloadStrategy  本地下载策略
     * @param listener          下载监听器
     */
    fun start(token: String, url: String, target: File, priority: Int, FIFO: Boolean, downloadStrategy: Byte, listener: DownloadCallback) {
        AppMethodBeat.i(31372)
        Log.w(TAG, "".toString().plus(".start() token=").plus(token).plus(";target=").plus(target).plus(";priority=").plus(priority).plus(";FIFO=").plus(FIFO))
        lock.lock()
        try {
            //double check taskPool
            val check: Map<DownloadTask, Byte> = taskPool.filter { (k, _): Map.Entry<DownloadTask, Byte> ->
                k.token == token
            }
            // A token already in the pool keeps its original task: the new url, target, strategy
            // and listener are dropped.
            if (!check.isEmpty()) {
                Integer.valueOf(Log.v(TAG, "DownloadEngine.start() taskPool exist = ".plus(token)))
            } else {
                val downloadTask: DownloadTask = DownloadTask(token, url, target, priority, FIFO, taskHandler, listener, callbackThreadPool)
                taskPool.put(downloadTask, downloadStrategy)
            }

        } finally {
            lock.unlock()
        }

        if (!taskPool.isEmpty()) {
            // One receiver is created lazily and reused for the engine's lifetime. start itself
            // never executes a task; only this callback does.
            netWorkStateReceiver = (netWorkStateReceiver
                    ?: NetWorkStateReceiver {
                        AppMethodBeat.i(31370)
                        val netType: DynamicNetworkUtil = DynamicNetworkUtil()
                        val netInfo: NetworkInfo? = NetworkUtils.getActiveNetworkInfo()
                        // Possible states are 0 for no active network, 1 for Wi-Fi, and 3 to 7 for
                        // mobile subtypes. For example, an LTE connection gives 5.
                        var networkState: Int = 0
                        if (null != netInfo) {
                            val type: Int = netInfo.getType()
                            if (type == ConnectivityManager.TYPE_WIFI) {
                                networkState = 1
                            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                                when (netInfo.getSubtype()) {
                                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT,
                                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> {
                                        networkState = 3
                                    }
                                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0,
                                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_B,
                                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> {
                                        networkState = 4
                                    }

                                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN,
                                     19 -> networkState = 5

                                    20 -> networkState = 6
                                    else ->
                                        networkState = 7
                                }
                            }
                        }
                        val downloadStrategy: Byte = networkState.toByte()
                        "".toString().plus("onNetworkChanged = ").plus(downloadStrategy)

                        // State 0 (offline) submits nothing, so pending tasks wait for the next
                        // broadcast.
                        if (downloadStrategy > 0) {
                            // Matching tasks are collected under the lock and executed after it is
                            // released, so submitting work never happens while the lock is held.
                            val reCheckTask: ArrayList<DownloadTask> = arrayListOf<DownloadTask>()
                            lock.lock()
                            try {
                                val iterator: MutableIterator<MutableMap.MutableEntry<DownloadTask, Byte>> = taskPool.iterator()
                                while (iterator.hasNext()) {
                                    val next: Map.Entry<DownloadTask, Byte> = iterator.next()
                                    "".toString().plus("check task download strategy : ").plus(next.key.token).plus('+').plus(next.value).plus(" == ").plus(downloadStrategy)
                                    // A task is picked when its strategy equals the current state,
                                    // or when its strategy is 1, which matches any connected
                                    // state. A strategy-5 task runs on LTE (5) but not on Wi-Fi
                                    // (1), while a strategy-1 task runs on both.
                                    if (next.value == downloadStrategy || next.value == 1.toByte()) {
                                        reCheckTask.add(next.key)
                                    }
                                }
                            } finally {
                                lock.unlock()
                            }
                            for (task: DownloadTask in reCheckTask) {
                                val token: String = task.token
                                var alreadyRunning: Boolean = false
                                lock.lock()
                                try {
                                    // The check and the put happen under one lock, so two
                                    // broadcasts arriving together cannot both submit the same
                                    // token. The entry is removed only by taskHandler.onFinished.
                                    if (runningTask.containsKey(token)) {
                                        Integer.valueOf(Log.v(TAG, "DownloadEngine.submitTask() runningTask.containsKey(token) = ".plus(token)))
                                        alreadyRunning = true
                                    } else {
                                        runningTask.put(token, task)
                                    }
                                } finally {
                                    lock.unlock()
                                }
                                if (alreadyRunning) {
                                    continue
                                }
                                "".toString().plus(".start() threadPool.submitTask = ").plus(token)
                                threadPool.execute(task)
                            }
                        }
                        AppMethodBeat.o(31370)
                    })
            // The flag is set under the lock, so concurrent start calls register the shared
            // receiver only once.
            lock.lock()
            try {
                if (!receiverRegistered) {
                    receiverRegistered = true
                    AppContext.getApplicationContext().registerReceiver(netWorkStateReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                }
            } finally {
                lock.unlock()
            }
        }
        AppMethodBeat.o(31372)
    }
}
