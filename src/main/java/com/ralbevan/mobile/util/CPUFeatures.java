/*
 * Reads the CPU core count and the highest core clock from Linux sysfs and caches each positive
 * result in a static field, so later calls skip the file reads. getMaxFrequency asks getCoreCount
 * how many cores to probe, reads each core's cpuinfo_max_freq through readMaxFrequency and keeps
 * the largest value. The architecture and VFP queries go to native methods, so the native library
 * that implements them must be loaded before they are called.
 */
package com.ralbevan.mobile.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CPUFeatures {
    private static int maxFrequency = -1;
    private static int coreCount = 0;

    private static native int getCpuArchitecture();

    private native static boolean isVFPSupported();

    public static int getArchitecture() {
        return getCpuArchitecture();
    }

    public static int getCoreCount() {
        // The cache is only filled with a positive count, so a failed or empty scan is tried again
        // on the next call.
        if (coreCount > 0) {
            return coreCount;
        }

        int n = 1;
        try {
            class CoreDirFilter implements FileFilter {
                public final boolean accept(File pathname) {
                    // Pattern.matches must match the whole name, so cpu0 and cpu12 pass while
                    // cpufreq and cpuidle do not.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CoreDirFilter());
            // If the directory cannot be listed, listFiles gives null and the dereference lands in
            // the catch block with n still 1.
            n = files.length;
            if (n > 0) {
                coreCount = n;
            }
        } catch (Exception e) {
            Logger.warn("av-media", "fail to read cpu core", e);
            // After a failure, a count cached by an earlier scan wins over the default of 1.
            if (coreCount > 0) {
                n =  coreCount;
            }
        }
        return n;
    }

    public static int getMaxFrequency() {
        if (maxFrequency > 0) {
            return maxFrequency;
        }

        int max = -1;
        int nCores = getCoreCount();
        if (nCores > 0) {
            // Example: cpu0 reads 1800000 and cpu4 reads 2400000, so max ends at 2400000; a core
            // whose file is unreadable yields -1 and never lowers max.
            for (int i = 0; i < nCores; i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                int freq = readMaxFrequency(path);
                if (freq > max) {
                    max = freq;
                }
            }
        } else {
            max = readMaxFrequency("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        }

        // If every read fails, max stays -1 and the cached value is returned unchanged, so the
        // result is -1 until some read succeeds.
        if (max > maxFrequency) {
            maxFrequency = max;
        }
        return maxFrequency;
    }

    private static int readMaxFrequency(String path) {
        String line = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path));
            // readLine returns null on an empty file; after an IOException line keeps its initial
            // empty string.
            line = br.readLine();
        } catch (IOException e) {
            // ignore, return -1
            Logger.warn("av-media", "fail to read max freq", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        int freq = -1;
        // Accepts an optional sign followed by digits; an empty line also matches, and parseInt
        // then throws, so the method returns -1.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (line != null && pattern.matcher(line).matches()) {
            try {
                freq = Integer.parseInt(line);
            } catch (NumberFormatException e) {
                // ignore, return -1
                Logger.warn("av-media", "fail to parse max freq", e);
            }
        }
        return freq;
    }
}
