package sg.bigo.performance.dumptrace;

import java.util.Map;

/**
 * Dumps the stacks of every live thread as text, main thread included, for block and ANR reports.
 */
public final class DumpTrace {
    public static String dump() {
        StringBuilder builder = new StringBuilder(4096);
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            builder.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                builder.append("  at ").append(element).append('\n');
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
