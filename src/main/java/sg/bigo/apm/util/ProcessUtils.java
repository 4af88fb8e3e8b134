/*
 * Finds the current process name and caches it, reading /proc/<pid>/cmdline first and asking
 * ActivityManager only if that yields nothing. The cache uses double-checked locking on a volatile
 * field, so after a successful lookup later calls return without locking.
 */
package sg.bigo.apm.util;

import android.app.ActivityManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

import sg.bigo.common.IoUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ProcessUtils {
    private static volatile String processName;

    public static final String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessUtils.class) {
                if (TextUtils.isEmpty(processName)) {
                    int pid = android.os.Process.myPid();
                    String name = readProcessNameFromProc(pid);
                    if (TextUtils.isEmpty(name)) {
                        name = findProcessNameByActivityManager(pid);
                    }

                    // A failed lookup stores null or an empty string, which the isEmpty checks
                    // treat as unset, so the next call tries again.
                    processName = name;
                }
            }
        }
        return processName;
    }

    private static final String findProcessNameByActivityManager(int pid) {
        // Resolved through AppUtils, so this throws IllegalStateException when no Application is
        // available.
        ActivityManager activityManager = AppUtils.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        try {
            processes = activityManager.getRunningAppProcesses();
        } catch (Throwable ignored) {

        }
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return (String) null;
    }

    private static String readProcessNameFromProc(int pid) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/" + pid + "/cmdline");
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            // cmdline separates arguments with NUL characters, and trim() drops characters up to
            // U+0020 at both ends, which removes trailing NULs. An empty file makes readLine
            // return null, and the resulting exception is caught and returns null.
            return line.trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileReader);
        }
    }
}
