/*
 * Sets up crash reporting for the app. It first checks that each key in CrashConfig.buglyKeys is
 * present, then installs a forwarding uncaught-exception handler and starts ACRA with
 * CrashLogSenderFactory and a fixed list of report fields. After that it chains a handler that
 * files a JavaCrashData through CrashReporter before passing control on, and finally calls
 * CrashReportInitializer for the Bugly setup. init reads ApplicationHolder.application, which the
 * Builder constructor assigns.
 */
package sg.bigo.framework.crashanalyze;

import android.app.Application;

import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.ConfigurationBuilder;

import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.crashreporter.base.ApplicationHolder;
import sg.bigo.crashreporter.base.BootReporter;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.report.JavaCrashData;
import sg.bigo.framework.log.CrashLogSenderFactory;

/**
 * A static entry point with no state of its own; the saved handler lives in DefaultHandlerHolder.
 */
public final class AcraCrashInitializer {

    /**
     * A missing key throws IllegalArgumentException naming that key before any handler or reporter
     * is touched, so a failed call leaves the process handlers as they were.
     */
    public static void init(CrashConfig config) {
        for (String key : CrashConfig.buglyKeys) {
            if (CrashConfig.isAbsent(key)) {
                throw new IllegalArgumentException(key + " is null");
            }
        }

        BootReporter.registerBootReporter();

        Application application = ApplicationHolder.application;
        final CrashConfig.CrashCallback callback = config.callback;

        // The handler in place before init is saved before anything is replaced, so the wrapper
        // below can still reach it later.
        DefaultHandlerHolder.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This wrapper only forwards to the saved handler, and it is the default handler in place
        // while ACRA.init runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (DefaultHandlerHolder.previousHandler != null) {
                    DefaultHandlerHolder.previousHandler.uncaughtException(t, e);
                }
            }
        });

        // Reports go through senders from CrashLogSenderFactory and hold only the listed fields;
        // the logcat arguments -t 100 -v time take the last 100 log lines with timestamps.
        ConfigurationBuilder configuration = new ConfigurationBuilder(application)
                .setReportSenderFactoryClasses(CrashLogSenderFactory.class)
                .setCustomReportContent(
                        ReportField.REPORT_ID,
                        ReportField.APP_VERSION_CODE,
                        ReportField.APP_VERSION_NAME,
                        ReportField.PACKAGE_NAME,
                        ReportField.FILE_PATH,
                        ReportField.PHONE_MODEL,
                        ReportField.BRAND,
                        ReportField.PRODUCT,
                        ReportField.ANDROID_VERSION,
                        ReportField.BUILD,
                        ReportField.TOTAL_MEM_SIZE,
                        ReportField.AVAILABLE_MEM_SIZE,
                        ReportField.BUILD_CONFIG,
                        ReportField.IS_SILENT,
                        ReportField.STACK_TRACE,
                        ReportField.INITIAL_CONFIGURATION,
                        ReportField.USER_APP_START_DATE,
                        ReportField.USER_CRASH_DATE,
                        ReportField.LOGCAT,
                        ReportField.INSTALLATION_ID,
                        ReportField.SHARED_PREFERENCES,
                        ReportField.CUSTOM_DATA)
                .setLogcatArguments(
                        "-t",
                        "100",
                        "-v",
                        "time");
        try {
            // A failing ACRA start is printed and swallowed, so the Java handler and the Bugly
            // setup below are still installed.
            ACRA.init(application, configuration.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the Java crash report; without a callback, extras are left unset and only the
        // thread and throwable are sent.
        final Thread.UncaughtExceptionHandler callbackHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                JavaCrashData crashData = new JavaCrashData();
                crashData.thread = thread;
                crashData.throwable = ex;

                if (callback != null) {
                    callback.onCrash(thread, ex);

                    // This Java path passes 0 as the crash type, while the native path in
                    // CrashReportInitializer passes Bugly's crashType.
                    Map<String, String> map = callback.buildExtraInfo(0, ex);
                    crashData.extras = map;
                }

                CrashReporter.reportCrashLog(crashData);
            }
        };

        // Read after ACRA.init, so it captures whatever handler is installed at that point rather
        // than the one saved at the start.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Our report is filed first and only then is control passed to the captured handler, so
        // the report is written before any later handling runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                callbackHandler.uncaughtException(t, e);
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });

        // Bugly is set up last, using the app id from CrashConfig and the same callback as the
        // Java path.
        CrashReportInitializer.initCrashReport(ApplicationHolder.application, CrashConfig.getBuglyAppId(), config.callback);
    }

    /**
     * Sets the shared Application and adds extras to the CrashConfig singleton; extras that are
     * not in buglyKeys later become Bugly user data.
     */
    public static final class Builder {
        public final CrashConfig reporter;

        public Builder(Application application) {
            ApplicationHolder.application = application;
            this.reporter = CrashConfig.getInstance();
        }

        /**
         * Delegates to putExtra on the shared singleton and returns this, so calls can be chained.
         */
        public Builder put(String key, Object value) {
            reporter.putExtra(key, value);
            return this;
        }
    }
}
