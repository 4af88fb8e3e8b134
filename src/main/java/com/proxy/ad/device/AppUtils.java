/*
 * Reads facts about the running app and its processes: package name and version from
 * PackageManager, process names from /proc or ActivityManager, and permission state. Each lookup
 * catches its failures and returns "" or 0 instead of throwing. The three PackageManager getters
 * are static synchronized, so they serialize with one another on the class object.
 */
package com.proxy.ad.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.content.PermissionChecker;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * App related utility methods. Include package name, package version,etc.
 *
 */
public final class AppUtils {

    /**
     * Returns the first line of /proc/<pid>/cmdline. Arguments there are NUL-separated, and trim()
     * strips trailing NULs because they are below space. A missing or empty file ends up in the
     * catch and returns "", since readLine returning null makes trim() throw.
     */
    public static String getProcessCmdline(int pid) {
        String line = "";
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/" + pid + "/cmdline");
            reader = new BufferedReader(fileReader);
            line = reader.readLine().trim();
        } catch (Exception e) {
            return "";
        } finally {
            // Closing the BufferedReader also closes the FileReader, so the second close has no
            // effect and any IOException from it is swallowed.
            closeQuietly(reader);
            closeQuietly(fileReader);
        }
        return line;
    }

    public static synchronized int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails.
        int verCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static synchronized String getPackageName(Context context) {
        String packages = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packages = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }

    public static synchronized String getVersionName(Context context) {
        String verName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Returns "" when getRunningAppProcesses throws, returns null, or lists no process with this
     * pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = null;
        try {
            runningApps = am.getRunningAppProcesses();
        } catch (Throwable ignored) {
        }

        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }

        return "";
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static final boolean hasPermission(Context context, String permission) {
        // 0 is PermissionChecker.PERMISSION_GRANTED; the denied results are negative, so both a
        // plain denial and an app-op denial give false.
        return PermissionChecker.checkSelfPermission(context, permission) == 0;
    }
}
