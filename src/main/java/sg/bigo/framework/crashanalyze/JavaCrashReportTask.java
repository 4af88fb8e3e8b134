/*
 * Wraps a JavaCrashData fixed at construction in a Runnable, so any executor can run
 * CrashReporter.reportCrashLog with it later.
 */
package sg.bigo.framework.crashanalyze;

import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.crashreporter.report.JavaCrashData;

public final class JavaCrashReportTask implements Runnable {
    final JavaCrashData crashData;

    public JavaCrashReportTask(JavaCrashData javaCrashData) {
        this.crashData = javaCrashData;
    }

    @Override
    public void run() {
        CrashReporter.reportCrashLog(crashData);
    }
}
