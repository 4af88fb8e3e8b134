/*
 * Reports hardware facts about the device: CPU core count, total and available RAM in megabytes,
 * whether total RAM marks it as a low-memory device, and whether a camera can be opened. CPU
 * count, total memory and the low-memory flag are each computed once and kept in static fields
 * paired with a boolean "already computed" flag, so a failed probe's result, such as -1, is cached
 * as well. Memory figures come from ActivityManager on API 16 and later, and otherwise from
 * /proc/meminfo through readMemInfoValue. isLowMemoryDevice builds on getTotalMemoryMb, so both
 * share one cached reading.
 */
package sg.bigo.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class DeviceInfo {
    /**
     * Used by the last fallback in getCpuCount to count per-core directories under
     * /sys/devices/system/cpu.
     */
    private static final FileFilter cpuDirFilter;
    /**
     * Holds -1 until computed and stays -1 if every probe fails; cpuCountCached tells a cached -1
     * apart from "not yet tried".
     */
    private static int cpuCount;
    private static boolean cpuCountCached;
    private static int cachedAvailMemory;
    private static boolean cachedAvailMemoryFailed;
    /**
     * Total RAM in MB; -1 until set, and left at -1 when /proc/meminfo cannot be opened on older
     * releases.
     */
    private static int totalMemoryMb;
    private static boolean totalMemoryCached;
    private static boolean lowMemoryChecked;
    private static boolean lowMemoryDevice;

    static {
        AppMethodBeat.i(9129);
        // Accepts directories named "cpu" followed only by digits, e.g. cpu0, cpu1
        cpuDirFilter = new FileFilter() {
            @Override
            public final boolean accept(File file) {
                AppMethodBeat.i(9121);
                String name = file.getName();
                if (name.startsWith("cpu")) {
                    // Checks only the characters after the "cpu" prefix; the bare name "cpu" also
                    // passes because the loop then runs zero times.
                    for (int i = 3; i < name.length(); i++) {
                        if (!Character.isDigit(name.charAt(i))) {
                            AppMethodBeat.o(9121);
                            return false;
                        }
                    }
                    AppMethodBeat.o(9121);
                    return true;
                }
                AppMethodBeat.o(9121);
                return false;
            }
        };
        cpuCount = -1;
        cpuCountCached = false;
        cachedAvailMemory = -1;
        cachedAvailMemoryFailed = false;
        totalMemoryMb = -1;
        totalMemoryCached = false;
        lowMemoryChecked = false;
        lowMemoryDevice = false;
        AppMethodBeat.o(9129);
    }

    public static int getCpuCount() {
        AppMethodBeat.i(9122);
        if (cpuCountCached) {
            int count = cpuCount;
            AppMethodBeat.o(9122);
            return count;
        }
        // API 10 and below report a single core without probing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            cpuCount = 1;
        } else {
            try {
                // "possible" is tried before "present"; each gives -1 unless its first line has
                // the form 0-N.
                cpuCount = readCpuIndex("/sys/devices/system/cpu/possible");
                if (cpuCount == -1) {
                    cpuCount = readCpuIndex("/sys/devices/system/cpu/present");
                }
                if (cpuCount == -1) {
                    // Counts matching directories; if listFiles returns null, the
                    // NullPointerException is caught below and -1 stays cached.
                    cpuCount = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
                }
            } catch (Exception e) {
            }
        }
        // Set even after a failed probe, so later calls return the same value without reading
        // sysfs again.
        cpuCountCached = true;
        int count = cpuCount;
        AppMethodBeat.o(9122);
        return count;
    }

    // Parses a range like "0-7" and returns the number of CPUs (8), or -1
    private static int readCpuIndex(String path) {
        AppMethodBeat.i(9123);
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(path);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line = bufferedReader.readLine();
            // matches() needs the whole line to fit the pattern, so a lone "0" or a list such as
            // "0-3,5" yields -1.
            if (line == null || !line.matches("0-[\\d]+$")) {
                return -1;
            }
            // substring(2) drops the "0-" prefix and the highest index plus one is the core count;
            // a number too large for int throws NumberFormatException, which escapes to the catch
            // in getCpuCount.
            return Integer.valueOf(line.substring(2)).intValue() + 1;
        } catch (IOException e) {
            return -1;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(fileInputStream);
            AppMethodBeat.o(9123);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getTotalMemoryMb() {
        AppMethodBeat.i(9124);
        if (totalMemoryCached) {
            int totalMb = totalMemoryMb;
            AppMethodBeat.o(9124);
            return totalMb;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // totalMem is in bytes; two divisions by 1024 give MB, e.g. 3,221,225,472 bytes
            // becomes 3072.
            totalMemoryMb = (int) ((memoryInfo.totalMem / 1024) / 1024);
        } else {
            // An IOException from opening or closing the file is swallowed, leaving totalMemoryMb
            // at -1 when the open fails.
            try {
                FileInputStream fileInputStream = new FileInputStream("/proc/meminfo");
                try {
                    // MemTotal is in kB, so dividing by 1024 gives MB; a missing key returns -1,
                    // and -1 / 1024 is 0 in integer division, so 0 is cached.
                    totalMemoryMb = readMemInfoValue("MemTotal", fileInputStream) / 1024;
                } catch (Throwable th) {
                    // Closes the stream before rethrowing so it is not left open on an unexpected
                    // error.
                    fileInputStream.close();
                    AppMethodBeat.o(9124);
                    throw th;
                }
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
        // Cached even when the value is -1 or 0.
        totalMemoryCached = true;
        int totalMb = totalMemoryMb;
        AppMethodBeat.o(9124);
        return totalMb;
    }

    /**
     * Not cached: each call queries afresh, and context is used only on API 16 and later.
     */
    public static int getAvailMemoryMb(Context context) {
        AppMethodBeat.i(9125);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            int availMb = (int) ((memoryInfo.availMem / 1024) / 1024);
            AppMethodBeat.o(9125);
            return availMb;
        }
        // Stays -1 if /proc/meminfo cannot be opened; -1 / 1024 in long division is 0, so a
        // failure returns 0 MB rather than -1.
        long availKb = -1;
        try {
            FileInputStream fileInputStream = new FileInputStream("/proc/meminfo");
            int memAvailableKb;
            try {
                memAvailableKb = readMemInfoValue("MemAvailable", fileInputStream);
            } catch (Throwable th) {
                fileInputStream.close();
                AppMethodBeat.o(9125);
                throw th;
            }
            availKb = (long) memAvailableKb;
            fileInputStream.close();
        } catch (IOException e) {
        }
        int availMb = (int) (availKb / 1024);
        AppMethodBeat.o(9125);
        return availMb;
    }

    // Finds the line starting with the given key and returns the first number on it, or -1
    private static int readMemInfoValue(String key, FileInputStream fileInputStream) {
        AppMethodBeat.i(9126);
        // Only the first read of up to 1024 bytes is scanned, so a key appearing later in the file
        // yields -1.
        byte[] buffer = new byte[1024];
        try {
            int read = fileInputStream.read(buffer);
            for (int i = 0; i < read; i++) {
                // A match is only attempted at the start of the buffer or just after a newline
                // (byte 10), so the key is never matched in the middle of another line.
                if (buffer[i] == (byte) 10 || i == 0) {
                    if (buffer[i] == (byte) 10) {
                        // Steps past the newline so matching starts at the next line's first
                        // character.
                        i++;
                    }
                    for (int pos = i; pos < read; pos++) {
                        int offset = pos - i;
                        if (buffer[pos] != key.charAt(offset)) {
                            break;
                        } else if (offset == key.length() - 1) {
                            while (pos < buffer.length && buffer[pos] != (byte) 10) {
                                if (Character.isDigit(buffer[pos])) {
                                    int end = pos + 1;
                                    while (end < buffer.length && Character.isDigit(buffer[end])) {
                                        end++;
                                    }
                                    // Parses the run of digits, e.g. a line "MemTotal:  3915376
                                    // kB" yields 3915376; this constructor takes a high byte of 0
                                    // and copies each byte as a char, which suits ASCII digits.
                                    int parseInt = Integer.parseInt(new String(buffer, 0, pos, end - pos));
                                    AppMethodBeat.o(9126);
                                    return parseInt;
                                }
                                pos++;
                            }
                            AppMethodBeat.o(9126);
                            return -1;
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e2) {
        }
        AppMethodBeat.o(9126);
        return -1;
    }

    public static boolean isLowMemoryDevice() {
        AppMethodBeat.i(9127);
        if (!lowMemoryChecked) {
            long totalMemoryMb = (long) getTotalMemoryMb();
            // Non-positive totals from failed reads count as not low; 1024 MB or less counts as
            // low, e.g. 1024 gives true and 1536 gives false.
            if (totalMemoryMb <= 0 || totalMemoryMb > 1024) {
                lowMemoryDevice = false;
            } else {
                lowMemoryDevice = true;
            }
            lowMemoryChecked = true;
        }
        boolean lowMemory = lowMemoryDevice;
        AppMethodBeat.o(9127);
        return lowMemory;
    }

    // Probes the camera by opening and releasing it
    public static boolean isCameraAvailable() {
        AppMethodBeat.i(9128);
        boolean available = false;
        Camera camera;
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be
            // connected; that is caught and reported as false.
            camera = Camera.open();
            available = true;
        } catch (RuntimeException e) {
            camera = null;
        } catch (Throwable th) {
            AppMethodBeat.o(9128);
            throw th;
        }
        if (camera != null) {
            // Released at once so the probe does not keep the camera from other users.
            camera.release();
        }
        AppMethodBeat.o(9128);
        return available;
    }
}
