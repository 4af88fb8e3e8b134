/*
 * Reports device CPU facts: an architecture code from native code, the core count found by listing
 * per-core directories under /sys/devices/system/cpu, and the highest cpuinfo_max_freq among those
 * cores. getMaxFreq asks getCoreCount how many per-core files to read, and both keep their last
 * good result in unsynchronized static fields so later calls skip the file system.
 */
package com.lorlator.mobile.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CPUFeatures {
    /**
     * Zero means unknown; only a positive count is stored, so a failed or empty scan is retried on
     * the next call.
     */
    private static int cachedCoreCount = 0;
    /**
     * Starts at -1 and only grows, because getMaxFreq stores a new result only when it is larger
     * than this value.
     */
    private static int cachedMaxFreq = -1;

    public static int getArchitecture() {
        AppMethodBeat.i(32590);
        int cpuArchitecture = getCpuArchitecture();
        AppMethodBeat.o(32590);
        return cpuArchitecture;
    }

    public static int getCoreCount() {
        FileFilter cpuFilter;
        AppMethodBeat.i(32591);
        if (cachedCoreCount > 0) {
            int i = cachedCoreCount;
            AppMethodBeat.o(32591);
            return i;
        }
        // Returned when the scan throws, such as when listFiles gives null for an unreadable
        // directory and .length fails, unless a count is already cached.
        int result = 1;
        try {
            // Matches the per-core directories cpu0, cpu1, ...
            final class CoreDirFilter implements FileFilter {
                @Override
                public final boolean accept(File file) {
                    AppMethodBeat.i(32589);
                    if (Pattern.matches("cpu[0-9]+", file.getName())) {
                        AppMethodBeat.o(32589);
                        return true;
                    }
                    AppMethodBeat.o(32589);
                    return false;
                }
            }
            cpuFilter = new CoreDirFilter();
            // Pattern.matches needs the whole name to match, so cpu0 to cpu7 give 8 while siblings
            // such as cpufreq or cpuidle are skipped.
            result = new File("/sys/devices/system/cpu/").listFiles(cpuFilter).length;
            if (result > 0) {
                cachedCoreCount = result;
            }
        } catch (Exception e) {
            MediaLog.w("yy-media", "fail to read cpu core", e);
            if (cachedCoreCount > 0) {
                result = cachedCoreCount;
            }
        }
        AppMethodBeat.o(32591);
        return result;
    }

    public static int getMaxFreq() {
        AppMethodBeat.i(32592);
        if (cachedMaxFreq > 0) {
            int cached = cachedMaxFreq;
            AppMethodBeat.o(32592);
            return cached;
        }
        int result = -1;
        int count = getCoreCount();
        // An empty listing gives a count of 0, so cpu0 alone is read as the fallback.
        if (count > 0) {
            for (int cpu = 0; cpu < count; cpu++) {
                int freq = readMaxFreq("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/cpuinfo_max_freq");
                // The largest reading wins: cores reporting 1800000 and 2400000 give 2400000, and
                // an unreadable core's -1 never wins.
                if (freq > result) {
                    result = freq;
                }
            }
        } else {
            result = readMaxFreq("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        }
        if (result > cachedMaxFreq) {
            cachedMaxFreq = result;
        }
        int maxFreq = cachedMaxFreq;
        AppMethodBeat.o(32592);
        return maxFreq;
    }

    private static int readMaxFreq(String path) {
        AppMethodBeat.i(32593);
        BufferedReader br = null;
        String content = "";
        try {
            br = new BufferedReader(new FileReader(path));
            content = br.readLine();
        } catch (IOException e) {
            MediaLog.w("yy-media", "fail to read max freq", e);
        } catch (Throwable th) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            AppMethodBeat.o(32593);
            throw th;
        }
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
        int result = -1;
        // readLine gives null for an empty file, and the pattern also admits a bare sign; that,
        // and numbers too large for an int, fail parseInt and leave the result at -1.
        if (content != null && Pattern.compile("^[-\\+]?[\\d]*$").matcher(content).matches()) {
            try {
                result = Integer.parseInt(content);
            } catch (NumberFormatException e) {
                MediaLog.w("yy-media", "fail to parse max freq", e);
            }
        }
        AppMethodBeat.o(32593);
        return result;
    }

    private static native int getCpuArchitecture();
}
