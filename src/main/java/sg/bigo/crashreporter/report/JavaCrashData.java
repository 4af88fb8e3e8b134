/*
 * Turns a Java throwable and its thread into report parameters. It starts from a copy of extras,
 * so the fixed keys put below override any extras with the same name.
 */
package sg.bigo.crashreporter.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.crashreporter.base.StepHashMap;

public final class JavaCrashData implements CrashData {
    public Map<String, String> extras;
    public boolean isCaught = false;
    public Thread thread;
    public Throwable throwable;

    @Override
    public final StepHashMap<String, String> toParams() {
        AppMethodBeat.i(14132);
        StepHashMap stepHashMap;
        if (this.extras == null || this.extras.isEmpty()) {
            stepHashMap = new StepHashMap();
        } else {
            stepHashMap = new StepHashMap(this.extras);
        }
        stepHashMap.put("crash_type", "java");
        stepHashMap.put("is_catched_exception", String.valueOf(this.isCaught));
        if (this.thread != null) {
            stepHashMap.put("crash_thread_name", this.thread.getName());
            stepHashMap.put("crash_thread_state", this.thread.getState().name());
        }
        // The exception name comes from the outermost throwable, while the message and stack come
        // from the root cause. For example, a RuntimeException wrapping IOException("disk full")
        // gives crash_exception_name java.lang.RuntimeException, crash_message "disk full" and the
        // IOException's stack.
        if (this.throwable != null) {
            stepHashMap.put("crash_exception_name", this.throwable.getClass().getName());
            // report the root cause
            Throwable th = this.throwable;
            while (th.getCause() != null) {
                th = th.getCause();
            }
            String message = th.getMessage();
            // A null message is replaced with "" because the map, a ConcurrentHashMap, rejects
            // null values.
            if (message == null) {
                message = "";
            }
            stepHashMap.put("crash_message", message);
            stepHashMap.put("crash_thread_stack", CrashReporter.stackTraceToString(th.getStackTrace()));
            stepHashMap.put("crash_thread_tag", CrashReporter.topMethodNames(th.getStackTrace()));
        }
        AppMethodBeat.o(14132);
        return stepHashMap;
    }
}
