/*
 * Converts a crash described by strings into report parameters. When isNative is set, crash_type,
 * crash_exception_name and crash_thread_name all become "native"; otherwise the type is "java" and
 * the stored names are used.
 */
package sg.bigo.crashreporter.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.crashreporter.base.StepHashMap;

public final class NativeCrashData implements CrashData {
    public Map<String, String> extras;
    public String threadName;
    public String exceptionName;
    public String message;
    public String stack;
    public boolean isNative;

    @Override
    public final StepHashMap<String, String> toParams() {
        AppMethodBeat.i(14131);
        StepHashMap stepHashMap;
        if (this.extras == null || this.extras.isEmpty()) {
            stepHashMap = new StepHashMap();
        } else {
            stepHashMap = new StepHashMap(this.extras);
        }
        stepHashMap.put("crash_type", this.isNative ? "native" : "java");
        stepHashMap.put("crash_exception_name", this.isNative ? "native" : this.exceptionName);
        // message and stack must be non-null, and so must exceptionName and threadName when
        // isNative is false, because ConcurrentHashMap rejects null values with
        // NullPointerException.
        stepHashMap.put("crash_thread_message", this.message);
        stepHashMap.put("crash_thread_stack", this.stack);
        stepHashMap.put("crash_thread_name", this.isNative ? "native" : this.threadName);
        AppMethodBeat.o(14131);
        return stepHashMap;
    }
}
