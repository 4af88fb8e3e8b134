/*
 * Holds one not-responding report for the process. It combines the system's error-state info with
 * the main thread's stack and state and an optional compressed trace, and flattens them into a
 * string map.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.util.StackTraceHashKt;
import sg.bigo.apm.base.MonitorEvent;

public class ANRStat extends MonitorEvent {

    /**
     * 进程名
     */
    public String process;
    /**
     * 简短描述
     */
    public String shortMessage;
    /**
     * 详细描述
     */
    public String longMessage;
    /**
     * 是否后台进程
     */
    public boolean isBackground;
    /**
     * anr 的 tag
     */
    public String tag;
    /**
     * 主线程堆栈
     */
    public StackTraceElement[] stackTraceElements;
    /**
     * 线程状态
     */
    public String threadState;
    /**
     * StackSampler fills this with a gzip-compressed, Base64-encoded dump; it stays null when no
     * dump was taken.
     */
    public String trace;
    /**
     * Dump Trace所用的耗时
     */
    public long traceTime;

    // ANR的hash值
    public String hashTag;

    @SuppressWarnings("all")
    public Map<String, String> toMap() {
        // HashMap gives no key order, unlike the LinkedHashMap used for boot stats.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("process_name", process);
        eventMap.put("anr_short_msg", shortMessage);
        eventMap.put("anr_long_msg", longMessage);
        eventMap.put("is_bg", String.valueOf(isBackground));
        eventMap.put("anr_tag", tag);
        eventMap.put("thread_state", threadState);
        // "anr_stack" is always taken from the captured frames, while "anr_tag" holds the system's
        // tag string, not a hash.
        String stackTrace = StackTraceHashKt.getStackTrace(stackTraceElements);
        eventMap.put("anr_stack", stackTrace);
        eventMap.put("anr_trace", trace);
        eventMap.put("anr_trace_cost", String.valueOf(traceTime));

        // 优先使用anr带下来的hashTag，如果为空就使用stack的hashTag的计算结果
        eventMap.put("block_tag", TextUtils.isEmpty(hashTag) ? BlockStat.getHashTag(stackTraceElements) : hashTag);
        return eventMap;
    }

    @Override public String getTitle() {
        return "ANR";
    }
}
