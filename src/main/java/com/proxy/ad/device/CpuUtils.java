/*
 * Counts CPU cores once per process and caches the result in static fields. It lists
 * /sys/devices/system/cpu entries named "cpu" followed by digits, and falls back to
 * Runtime.availableProcessors. The method is not synchronized, so two concurrent first calls may
 * both scan.
 */
package com.proxy.ad.device;

import java.io.File;
import java.io.FileFilter;

public final class CpuUtils {
    private static int cpuCount;
    private static boolean initialized;

    static {
        cpuCount = 1;
        initialized = false;
    }

    public static int getCpuCount() {
        // Accepts entries named "cpu" followed only by digits.
        class CpuFileFilter implements FileFilter {
            @Override
            public final boolean accept(File pathname) {
                String path = pathname.getName();
                if (!path.startsWith("cpu")) {
                    return false;
                }

                // Starts after the "cpu" prefix: "cpu0" passes, "cpufreq" fails, and a bare "cpu"
                // passes because the loop does not run.
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }

        if (!initialized) {
            try {
                cpuCount = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter()).length;
            } catch (Throwable ignore) {
            }

            // Covers a null listFiles result, whose NullPointerException is swallowed, as well as
            // a count of 0 or 1.
            if (cpuCount <= 1) {
                cpuCount = Runtime.getRuntime().availableProcessors();
            }

            initialized = true;
        }

        return cpuCount;
    }
}
