/*
 * Identifies the current process and its uid, and classifies process names. getProcessName caches
 * the name after the first non-empty lookup, trying /proc/<pid>/cmdline first and the
 * ActivityManager process list second. getProcessUid queries the process list again on each call.
 * isMainProcess and isServiceProcess look only at the name string.
 */
package sg.bigo.common;

import android.app.ActivityManager;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {
    /**
     * Written only under the class lock; volatile lets the unlocked read in getProcessName see a
     * fully set value.
     */
    private static volatile String processName;

    public static final String getProcessName() {
        AppMethodBeat.i(9178);
        // The first test skips the lock once a name is cached, and the second stops two threads
        // from both running the lookup. If both lookups come back empty, nothing useful is cached
        // and the next call tries again.
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessUtils.class) {
                if (TextUtils.isEmpty(processName)) {
                    int pid = android.os.Process.myPid();
                    String name = readProcessCmdline(pid);
                    if (TextUtils.isEmpty(name)) {
                        name = getProcessNameByPid(pid);
                    }
                    processName = name;
                }
            }
        }
        String name = processName;
        AppMethodBeat.o(9178);
        return name;
    }

    /**
     * Scans the running processes for the pid; returns null if the list is unavailable, the call
     * throws, or no entry matches.
     */
    private static final String getProcessNameByPid(int pid) {
        AppMethodBeat.i(9179);
        List<ActivityManager.RunningAppProcessInfo> ps = null;
        ActivityManager am = (ActivityManager) AppContext.getSystemService("activity");
        try {
            ps = am.getRunningAppProcesses();
        } catch (Throwable e) {
        }
        if (ps != null) {
            for (ActivityManager.RunningAppProcessInfo process : ps) {
                if (process.pid == pid) {
                    String name = process.processName;
                    AppMethodBeat.o(9179);
                    return name;
                }
            }
        }
        AppMethodBeat.o(9179);
        return null;
    }

    private static String readProcessCmdline(int pid) {
        AppMethodBeat.i(9180);
        FileReader in = null;
        BufferedReader cmdlineIn = null;
        try {
            in = new FileReader("/proc/" + pid + "/cmdline");
            cmdlineIn = new BufferedReader(in);
            // trim also drops trailing NUL padding, since it removes every char at or below a
            // space; a missing first line throws here and yields null.
            return cmdlineIn.readLine().trim();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(cmdlineIn);
            IoUtils.closeQuietly(in);
            AppMethodBeat.o(9180);
        }
    }

    /**
     * Returns -1 when the service is missing, the list is empty, or no entry has this pid.
     */
    public static int getProcessUid() {
        AppMethodBeat.i(9181);
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) AppContext.getSystemService("activity");
        if (activityManager == null) {
            AppMethodBeat.o(9181);
            return -1;
        }
        List<ActivityManager.RunningAppProcessInfo> ps = activityManager.getRunningAppProcesses();
        if (CollectionUtils.isEmpty(ps)) {
            AppMethodBeat.o(9181);
            return -1;
        }
        for (ActivityManager.RunningAppProcessInfo process : ps) {
            if (process.pid == pid) {
                int uid = process.uid;
                AppMethodBeat.o(9181);
                return uid;
            }
        }
        AppMethodBeat.o(9181);
        return -1;
    }

    /**
     * Null counts as main; any name containing ":" is a sub-process, for example "app:push" gives
     * false.
     */
    public static boolean isMainProcess(String processName) {
        AppMethodBeat.i(9182);
        boolean isMain = processName == null || !processName.contains(":");
        AppMethodBeat.o(9182);
        return isMain;
    }

    @Deprecated
    public static boolean isServiceProcess(String processName) {
        AppMethodBeat.i(9183);
        boolean isService = processName != null && processName.endsWith(":service");
        AppMethodBeat.o(9183);
        return isService;
    }
}
