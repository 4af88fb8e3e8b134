/*
 * Samples the stack of the thread behind a given Looper during a start()/stop() window, using its
 * own handler thread. start() posts message 1 with a pooled list and the session's offset. Message
 * 1 schedules message 3 after getFirstDelay, and each message 3 adds a BlockStat and reschedules
 * after getSampleDelay. This goes on until stop() posts message 2 with the elapsed time, or until
 * a sample reaches 5000 ms and posts 2 itself, followed by 4. Message 2 passes the list to
 * onSamples on a background executor when the session outlasted getAnrThreshold, and otherwise
 * recycles it at once. Message 4 polls ActivityManager for a not-responding state and dispatches
 * an ANRStat.
 */
package sg.bigo.apm.plugins.uiblock;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.apm.ApmCore;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.plugins.uiblock.memory.MemoryStatistics;
import sg.bigo.apm.util.AppUtils;
import sg.bigo.apm.util.GzipCompressor;
import sg.bigo.apm.util.Pools;
import sg.bigo.apm.util.ProcessUtils;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.performance.dumptrace.DeviceModelFilter;
import sg.bigo.performance.dumptrace.DumpTrace;

public abstract class StackSampler implements Handler.Callback {
    /**
     * The thread whose stack is sampled is taken from this looper on every sample.
     */
    private final Looper looper;
    private final HandlerThread samplerThread;
    private final Handler samplerHandler;
    /**
     * Sample lists reused across start()/stop() sessions.
     */
    private Pools.Pool<ArrayList<BlockStat>> listPool = new Pools.SynchronizedPool<>(16);
    // 正在采样
    private boolean sampling = false;
    final int samplerId;
    protected long startTime;
    /**
     * The running session's list, so stop() sends the same object that start() sent.
     */
    private Object pendingSamples;
    /**
     * Changed by start and stop on the caller's thread, so that a repeated start or stop posts
     * nothing.
     */
    boolean running = false;
    /**
     * Ms from construction to the latest start(). Sample durations are measured against it.
     */
    private int startOffset = 0;
    /**
     * Reused by stackKey and cleared on each call, so calls must not overlap across threads.
     */
    private final StringBuilder traceBuilder;
    private final int maxDepth;
    private final BlockConfig monitorConfig;

    /**
     * Every sampler starts its own handler thread, and startTime is the base for every offset and
     * duration below.
     */
    StackSampler(Looper looper, BlockConfig monitorConfig, int samplerId) {
        this.traceBuilder = new StringBuilder(64);
        this.maxDepth = 4;
        this.looper = looper;
        this.monitorConfig = monitorConfig;
        this.samplerId = samplerId;
        this.samplerThread = new HandlerThread("stack-sampler");
        this.samplerThread.start();
        this.samplerHandler =  new Handler(this.samplerThread.getLooper(), this);
        this.startTime = SystemClock.elapsedRealtime();
    }

    protected abstract void onSamples(final ArrayList<BlockStat> samples);

    private void recycleList(ArrayList<BlockStat> rollbackList) {
        if (rollbackList.size() > 0) {
            // 池化
            Iterator iterator = rollbackList.iterator();
            while (iterator.hasNext()) {
                BlockStat blockStat = (BlockStat) iterator.next();
                blockStat.recycle();
                iterator.remove();
            }
        }
        listPool.release(rollbackList);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message except 4 carries the sample list in obj; without a list there is nothing
        // to add to or recycle, so the message is dropped.
        if (msg.obj == null && msg.what != 4) {
            Log.w("AbstractStackSampler", "message't obj is null");
            return true;
        }
        ArrayList rollbackSamples;
        Thread recordThread;
        switch (msg.what) {
            case 1:
                if (this.sampling) {
                    return true;
                }
                // 开始采样
                this.sampling = true;
                // Stops ANR polling left over from an earlier session that reached 5 s.
                msg.getTarget().removeMessages(4);
                // Message.obtain(msg) copies what, arg1, arg2, obj and target, so the list and the
                // start offset travel with every sample message.
                Message sampleMsg = Message.obtain(msg);
                sampleMsg.what = 3;
                msg.getTarget().sendMessageDelayed(sampleMsg, this.getFirstDelay());
                break;
            case 2:
                if (!this.sampling) {
                    return true;
                }
                // 停止采样
                this.sampling = false;
                // Only messages holding this same list are removed, which cancels the pending
                // sample and any duplicate stop queued for this session.
                msg.getTarget().removeMessages(3, msg.obj);
                msg.getTarget().removeMessages(2, msg.obj);
                rollbackSamples = (ArrayList) msg.obj;
                // arg2 is the session length in ms, and the check is strict: with a threshold of
                // 3000, 3200 goes to onSamples, while 3000 is recycled at once.
                if (msg.arg2 > this.getAnrThreshold()) {
                    final ArrayList<BlockStat> samples = rollbackSamples;
                    // The list is recycled on the executor thread right after onSamples returns,
                    // so onSamples must not keep the list or its BlockStats.
                    BackgroundExecutor.executeTask(new Runnable() {
                        public void run() {
                            StackSampler.this.onSamples(samples);
                            StackSampler.this.recycleList(samples);
                        }
                    });
                    return true;
                } else {
                    recycleList(rollbackSamples);
                    return true;
                }
            case 3:
                if (!sampling) {
                    return true;
                }
                // 采样一次
                recordThread = looper.getThread();
                BlockStat sample = BlockStat.obtain();
                sample.activity = AppUtils.getCurrentActivityName();
                sample.stackTraceElements = recordThread.getStackTrace();
                sample.threadState = recordThread.getState().name();
                sample.recordTime = SystemClock.elapsedRealtime();

                // Cost is the time since this session started: startTime plus arg1 is the session
                // start, so with an offset of 10000 and a sample at startTime+15020, cost is 5020,
                // which counts as an ANR.
                int cost = (int) (SystemClock.elapsedRealtime() - this.startTime - (long) msg.arg1);
                // 超过5s当做anr, 不再继续采样
                boolean isReportedAsANR = cost >= 5000;
                if (isReportedAsANR) {
                    sample.isANR = true;
                }

                ((ArrayList) msg.obj).add(sample);
                Message sampleMsg1 = Message.obtain(msg);
                if (isReportedAsANR) {
                    // 结束采样, 转而检查进程是否处于 ANR 状态
                    sampleMsg1.what = 2;
                    sampleMsg1.arg2 = cost;
                    msg.getTarget().sendMessage(sampleMsg1);
                    // Queued after the stop message, so the list is handled before the ANR check
                    // begins.
                    msg.getTarget().sendEmptyMessage(4);
                } else {
                    sampleMsg1.what = 3;
                    msg.getTarget().sendMessageDelayed(sampleMsg1, this.getSampleDelay());
                }
                break;
            case 4:
                boolean isComplete = false;
                // When the process name is unknown, the check counts as complete and no polling
                // follows.
                if (!TextUtils.isEmpty(ProcessUtils.getProcessName())) {
                    ActivityManager am =
                            (ActivityManager) AppUtils.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.ProcessErrorStateInfo> procs =
                            am.getProcessesInErrorState();
                    // A null list means no process is in an error state yet, so isComplete stays
                    // false and the check repeats every 1000 ms until a list appears or the next
                    // session's message 1 removes it.
                    if (procs != null) {
                        isComplete = true;
                        for (ActivityManager.ProcessErrorStateInfo info : procs) {
                            if (info != null && !TextUtils.isEmpty(info.processName)) {
                                // 进程名以当前进程名开头, 即为我们的进程
                                if (info.processName.startsWith(ProcessUtils.getProcessName())) {
                                    if (info.condition
                                            == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                                        ANRStat anr = new ANRStat();
                                        anr.process = info.processName;
                                        anr.shortMessage = info.shortMsg;
                                        anr.longMessage = info.longMsg;
                                        anr.tag = info.tag;
                                        anr.isBackground = AppUtils.isInBackground();
                                        Thread mainThread = Looper.getMainLooper().getThread();
                                        anr.stackTraceElements = mainThread.getStackTrace();
                                        anr.threadState = mainThread.getState().name();
                                        // A trace is taken only when enabled, on API 23 or newer,
                                        // and on devices that are not excluded; traceTime covers
                                        // both the dump and its compression.
                                        if (monitorConfig.dumpTraceEnabled
                                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                && !DeviceModelFilter.isExcludedModel()) {
                                            long dumpTraceStartTime =
                                                    SystemClock.elapsedRealtime();
                                            anr.trace = GzipCompressor.compressToBase64(
                                                    DumpTrace.dump());
                                            anr.traceTime =
                                                    SystemClock.elapsedRealtime() - dumpTraceStartTime;
                                        }
                                        // One ANRStat is dispatched for each matching
                                        // not-responding entry.
                                        dispatch(anr);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    isComplete = true;
                }

                if (!isComplete) {
                    msg.getTarget().sendEmptyMessageDelayed(4, 1000L);
                }

                return true;
            default:
                return true;
        }

        return true;
    }

    public final void start() {
        if (!this.running) {
            this.running = true;
            Message msg = Message.obtain();
            msg.what = 1;
            // A pooled list is used when one is idle, and otherwise a new one with room for 12
            // samples.
            ArrayList<BlockStat> sampleList = listPool.acquire();
            if (null == sampleList) {
                sampleList = new ArrayList(12);
            }
            msg.obj = sampleList;
            this.startOffset = (int) (SystemClock.elapsedRealtime() - this.startTime);
            msg.arg1 = this.startOffset;
            // Kept so that stop() sends the very list this session's messages carry, which the
            // removeMessages calls in case 2 depend on.
            this.pendingSamples = msg.obj;
            this.samplerHandler.sendMessage(msg);
        }
    }

    public final void stop() {
        if (this.running) {
            this.running = false;
            Message msg = Message.obtain();
            msg.what = 2;
            // The session length in ms: starting at offset 10000 and stopping at startTime+13500
            // gives 3500.
            msg.arg2 = (int) (SystemClock.elapsedRealtime() - (long) this.startOffset - this.startTime);
            msg.obj = this.pendingSamples;
            this.samplerHandler.sendMessage(msg);
        }
    }

    /**
     * Meant for subclasses; nothing is reported while a debugger is attached, for stats shorter
     * than blockThreshold, or for stacks that shouldIgnore rejects.
     */
    protected final void report(BlockStat stat) {
        if (null != stat && !Debug.isDebuggerConnected()) {
            if (stat.blockTime < monitorConfig.blockThreshold) {
                return;
            }
            if (stat.shouldIgnore()) {
                return;
            }

            if (!ApmCore.getInstance().config.isMemInfoDisabled()) {
                // Memory figures are added only for BLOCKED, WAITING or TIMED_WAITING threads,
                // written as "key:value," pairs with a trailing comma.
                if (stat.threadState != null && isBlockedState(stat.threadState)) {
                    Map<String, String> memStat = MemoryStatistics.getMemoryStatistic();
                    StringBuilder memBuilder = new StringBuilder(128);
                    for (String key : memStat.keySet()) {
                        memBuilder.append(key);
                        memBuilder.append(":");
                        memBuilder.append(memStat.get(key));
                        memBuilder.append(",");
                    }
                    stat.memInfo = memBuilder.toString();
                }
            }

            // A trace is dumped in test mode, for an ANR sample whose thread is waiting or whose
            // top frame is native, or when isBlockedByMMKV holds; the other conditions match the
            // ANR check above.
            if (monitorConfig.dumpTraceEnabled
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !DeviceModelFilter.isExcludedModel()
                    && (ApmCore.getInstance().config.isTestMode()
                    || (stat.isANR && (isBlockedState(stat.threadState) || stat.isBlockedInNativeMethod()))
                    || stat.isBlockedByMMKV()))
            {
                (new Thread(new Runnable() {
                    public void run() {
                        long dumpTraceStartTime = SystemClock.elapsedRealtime();
                        stat.trace = GzipCompressor.compressToBase64(DumpTrace.dump());
                        stat.traceTime = SystemClock.elapsedRealtime() - dumpTraceStartTime;
                        dispatch(stat);
                    }
                }, "Thread-DumpStack")).start();
            } else {
                dispatch(stat);
            }
        }
    }

    /**
     * Does nothing when no UIBlockMonitor plugin is registered.
     */
    private static void dispatch(MonitorEvent event) {
        UIBlockMonitor delegate = ApmCore.getInstance().getPlugin(UIBlockMonitor.class);
        if (null != delegate) {
            delegate.onEvent(event);
        }
    }

    /**
     * Compares enum names, so the argument must be a Thread.State name, as getState().name()
     * gives.
     */
    private static boolean isBlockedState(String stateName) {
        return stateName.equals(Thread.State.BLOCKED.toString())
                || stateName.equals(Thread.State.TIMED_WAITING.toString())
                || stateName.equals(Thread.State.WAITING.toString());
    }

    /**
     * Joins the method names of the first frames, up to maxDepth, with no separator: frames a, b,
     * c, d, e give "abcd"; null gives "".
     */
    protected final String stackKey(StackTraceElement[] stackTraceElements) {
        if (null == stackTraceElements) {
            return "";
        }
        traceBuilder.setLength(0);
        int i = 0;

        for(int length = stackTraceElements.length; i < length; ++i) {
            if (i == maxDepth) {
                break;
            }
            traceBuilder.append(stackTraceElements[i].getMethodName());
        }
        return traceBuilder.toString();
    }

    /**
     * Delays are in ms; getAnrThreshold is compared strictly against the session length in case 2.
     */
    protected abstract int getFirstDelay();
    protected abstract int getSampleDelay();
    protected abstract int getAnrThreshold();
}
