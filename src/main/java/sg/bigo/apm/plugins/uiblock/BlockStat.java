/*
 * Describes one stall of a monitored thread, either as a sample or as a report. Instances are
 * pooled, with up to 16 kept idle, through obtain and recycle so that frequent sampling reuses
 * objects. shouldIgnore computes the hash tag lazily and filters out stacks that match two native
 * method names. toMap flattens the object, using the computed hash tag and the current activity
 * when those fields are empty.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.util.AppUtils;
import sg.bigo.apm.util.Pools;
import sg.bigo.apm.util.StackTraceHashKt;
import sg.bigo.apm.base.MonitorEvent;

public class BlockStat extends MonitorEvent {

    private static Pools.Pool<BlockStat> POOLS = new Pools.SynchronizedPool<>(16);

    /**
     * 卡顿时长
     */
    public long blockTime;
    /**
     * 卡顿堆栈对应hash值
     */
    public String hashTag;
    /**
     * 卡顿时的 stack trace 堆栈
     */
    public StackTraceElement[] stackTraceElements;
    /**
     * 线程状态
     */
    public String threadState;
    /**
     * 卡顿记录的时间点
     */
    public long recordTime;
    /**
     * 是否为 anr 信号
     */
    public boolean isANR = false;
    /**
     * 卡顿发生时的页面信息
     */
    public String activity;

    public String trace;

    /**
     * DumpTrace耗时
     */
    public long traceTime;

    public String memInfo = "";

    /***
     * BlockStat池化
     */
    public static BlockStat obtain() {
        // acquire gives null when the pool is empty, and a new instance is created then.
        BlockStat blockStat = POOLS.acquire();
        if (blockStat == null) {
            return new BlockStat();
        }
        return blockStat;
    }

    /***
     * 回收
     */
    public void recycle() {
        // Only the stack, activity, hashTag and trace are reset; blockTime, threadState,
        // recordTime, isANR, traceTime and memInfo keep old values, so whoever calls obtain must
        // set every field it uses, and nothing may touch the object after recycle.
        stackTraceElements = null;
        activity = "";
        hashTag = "";
        trace = "";
        POOLS.release(this);
    }

    /**
     * 是否需要忽略该类型卡顿
     */
    public boolean shouldIgnore() {
        // The computed tag is stored back in hashTag, so toMap and later calls reuse it instead of
        // hashing again.
        if (TextUtils.isEmpty(hashTag)) {
            hashTag = getHashTag(stackTraceElements);
        }
        // An empty tag also counts as ignorable, for example when there is no stack.
        return TextUtils.isEmpty(hashTag) || hashTag.contains("nativePollOnce") || hashTag.contains("nativeScheduleVsync");
    }

    /**
     * 是否存在Native方法中
     */
    public boolean isBlockedInNativeMethod() {
        if (stackTraceElements != null) {
            // Only the top frame, at index 0, is checked.
            return stackTraceElements[0].isNativeMethod();
        }
        return false;
    }

    public boolean isBlockedByMMKV() {
        if (stackTraceElements != null && stackTraceElements[0].getClassName() != null) {
            // An exact, case-sensitive comparison of the top frame's class name.
            return stackTraceElements[0].getClassName().equals("MMKV");
        }
        return false;
    }

    public String getStackTrace() {
        return StackTraceHashKt.getStackTrace(this.stackTraceElements);
    }

    @SuppressWarnings("all")
    public Map<String, String> toMap() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("time_cost", String.valueOf(blockTime));
        eventMap.put("thread_state", threadState);
        // Here "anr_tag" is "true" or "false" from isANR, unlike ANRStat, where it carries the
        // system's tag.
        eventMap.put("anr_tag", String.valueOf(isANR));
        eventMap.put("block_stack", StackTraceHashKt.getStackTrace(stackTraceElements));
        eventMap.put("block_tag", TextUtils.isEmpty(hashTag)?getHashTag(stackTraceElements):hashTag);
        // When no activity was recorded, the page is the activity current at the time toMap runs.
        eventMap.put("block_page", !TextUtils.isEmpty(activity) ? activity : AppUtils.getCurrentActivityName());
        eventMap.put("block_trace",trace);
        eventMap.put("block_trace_cost",String.valueOf(traceTime));
        // memInfo is left out of the map when empty; report fills it only for blocked or waiting
        // threads.
        if (!TextUtils.isEmpty(memInfo)) {
            eventMap.put("block_mem_info",memInfo);
        }
        return eventMap;
    }

    public static String getHashTag(StackTraceElement[] stackTraceElements) {
        return StackTraceHashKt.getHashTag(stackTraceElements);
    }

    @Override public String getTitle() {
        return "UIBlock";
    }
}
