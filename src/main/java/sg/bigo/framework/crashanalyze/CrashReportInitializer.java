/*
 * Configures and starts Bugly for this process. A UserStrategy is built from app info, with
 * uploads allowed only from the main process, and a crash callback is attached to it. For crash
 * type 2 the callback also files its own NativeCrashData through CrashReporter and stores the
 * crash time. When a CrashCallback is given, the callback also adds that callback's extras, the
 * open file-descriptor count and the fields of the process status file to what Bugly records.
 * After Bugly starts, the user id and DeviceId are set on a background task when CrashLogSender
 * has user info, and configured extras become user data.
 */
package sg.bigo.framework.crashanalyze;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.PreferenceUtils;
import sg.bigo.common.ProcessUtils;
import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.base.LongFormat;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.report.NativeCrashData;
import sg.bigo.framework.log.CrashLogSender;

public final class CrashReportInitializer {
    /**
     * Called from AcraCrashInitializer.init; callback may be null, in which case Bugly's default
     * extra data is used.
     */
    protected static void initCrashReport(Application application, String appId,
            final CrashConfig.CrashCallback callback) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppPackageName(AppInfo.getPackageName());
        strategy.setAppVersion(AppInfo.getVersionName());
        strategy.setAppChannel(AppInfo.getChannel());
        String processName = ProcessUtils.getProcessName();
        // Bugly uploads only when the current process name is the main process.
        strategy.setUploadProcess(ProcessUtils.isMainProcess(processName));

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Marked synchronized on this callback object, so crashes reported from several
            // threads at once are handled one after another.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType,
                    String errorType, String errorMessage, String errorStack) {
                // Wraps Bugly's four values in a throwable, so buildExtraInfo can take the same
                // argument shape as on the Java path.
                NativeThrowable throwable = new NativeThrowable(crashType,
                        errorType, errorMessage, errorStack);
                // 当为JNI错误时，交由Bugly上报的同时我们自己也上报。
                if (crashType == 2) {
                    long time = new Date().getTime();

                    long lastTime = PreferenceUtils.getSharedPreferences(
                            "jni_crash_sdk", Context.MODE_PRIVATE
                    ).getLong("last_jni_crash_time", 0L);

                    // The time is stored only if it is not earlier than the saved one, so a clock
                    // set back keeps the later value. For example, saved 5000 and now 4000 leaves
                    // 5000; the default of 0 means the first crash is stored.
                    if (lastTime <= time) {
                        PreferenceUtils.getSharedPreferences("jni_crash_sdk", Context.MODE_PRIVATE)
                                .edit().putLong("last_jni_crash_time", time).apply();
                    }
                    NativeCrashData nativeCrashData = new NativeCrashData();
                    nativeCrashData.isNative = true;
                    nativeCrashData.threadName = Thread.currentThread().getName();
                    nativeCrashData.exceptionName = errorType;
                    nativeCrashData.message = errorMessage;
                    nativeCrashData.stack = errorStack;

                    // Extras for our own native report come from the same callback and crash type
                    // that Bugly receives.
                    if (callback != null) {
                        nativeCrashData.extras =
                                callback.buildExtraInfo(crashType, throwable);
                    }

                    CrashReporter.reportCrashLog(nativeCrashData);
                }

                // The map returned by buildExtraInfo is written to below, so it must be non-null
                // and mutable.
                if (callback != null) {
                    Map<String, String> extraInfo =
                            callback.buildExtraInfo(crashType, throwable);

                    // fd usage
                    File fdDir = new File("/proc/" + android.os.Process.myPid() + "/fd");
                    // Each entry under /proc/<pid>/fd is one open descriptor; listFiles returns
                    // null when the directory can't be read, which gives fd_size 0.
                    File[] fdFiles = fdDir.listFiles();
                    int fdSize = fdFiles != null ? fdFiles.length : 0;
                    extraInfo.put("fd_size", fdSize + "");

                    readProcStatus(extraInfo);

                    return extraInfo;
                }
                // With no callback, Bugly's default result is returned and no fd or status data is
                // added.
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }

            // Each status line becomes a key and value split at the colons, taking the text
            // between the first and second colon with its leading whitespace kept. For example,
            // "VmRSS:   1234 kB" puts VmRSS with "   1234 kB". Lines with nothing after the colon
            // are skipped, and a read error is printed while entries added so far stay.
            private void readProcStatus(Map<String, String> info) {
                RandomAccessFile r = null;
                try {
                    r = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/status","r");
                    String line = null;
                    while ((line = r.readLine()) !=null) {
                        String[] arr = line.split(":");
                        if (arr.length >= 2) {
                            info.put(arr[0], arr[1]);
                        }
                    }
                    r.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when reading fails part way, so the file is closed in every path.
                    try {
                        if (r != null) {
                            r.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Adds no binary extra data and returns Bugly's default.
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType,
                    String errorType, String errorMessage, String errorStack) {
                return super.
                        onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
            }
        });

        // In strict mode the device is marked as a development device and Bugly's debug flag is
        // passed as true; otherwise that flag is false.
        if (AppContext.isStrictMode()) {
            CrashReport.setIsDevelopmentDevice(application, true);
            CrashReport.initCrashReport(application, appId, true, strategy);
        } else {
            CrashReport.initCrashReport(application, appId, false, strategy);
        }

        // Only when user info exists is the user id and DeviceId work handed to
        // BackgroundExecutor, off the calling thread.
        if (CrashLogSender.getInstance().userInfo != null) {
            BackgroundExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    long userId = CrashLogSender.getInstance().userInfo.getTimestamp();
                    String deviceId = CrashLogSender.getInstance().userInfo.getTag();
                    if (deviceId == null) deviceId = "";

                    // A non-zero getTimestamp value, passed through LongFormat.toUnsignedString,
                    // becomes the user id; at zero the tag is used instead, with null turned into
                    // an empty string.
                    if (userId != 0) {
                        CrashReport.setUserId(LongFormat.toUnsignedString(userId));
                    } else {
                        CrashReport.setUserId(deviceId);
                    }

                    CrashReport.putUserData(application, "DeviceId", deviceId);
                }
            });
        }
        // Every extra except the Bugly keys becomes user data. Non-String values are converted
        // with toString().
        Map<String, Object> extras = CrashConfig.getInstance().extras;
        // Keys listed in buglyKeys are skipped, since init already treats them as required config
        // rather than report data.
        if (extras != null && !extras.isEmpty()) {
            List<String> buglyKeys = Arrays.asList(CrashConfig.buglyKeys);
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (!buglyKeys.contains(entry.getKey())) {
                    // A null value is passed on as null rather than as the text "null".
                    String v = entry.getValue() != null ? entry.getValue().toString() : null;
                    CrashReport.putUserData(application, entry.getKey(), v);
                }
            }
        }
    }
}
