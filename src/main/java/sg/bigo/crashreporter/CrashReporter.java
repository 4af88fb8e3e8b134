/*
 * Gathers crash details and sends them as one event. reportCrashLog gets a StepHashMap from
 * CrashData and starts SystemInfoCollector on its own thread, which adds device, memory, process
 * and library fields to that same map. reportCrashLog waits on a shared latch for up to three
 * seconds, then sends the map. When the map has a non-empty dump_path, it also writes a copy of
 * that dump into the cache directory, with the map's key=value lines ahead of the dump bytes,
 * through MinidumpLogcatPrepender. stackTraceToString and topMethodNames format frames into shared
 * static builders, so calls from different threads write into the same buffer.
 */
package sg.bigo.crashreporter;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.common.strbuilder.ThreadLocalBuilder;
import sg.bigo.crashreporter.base.BluetoothUtils;
import sg.bigo.crashreporter.base.BootReporter;
import sg.bigo.crashreporter.base.LogcatUtils;
import sg.bigo.crashreporter.base.StepHashMap;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.CrashModes;
import sg.bigo.crashreporter.report.CrashData;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class CrashReporter {
    /**
     * Set once in the static initializer with US symbols, so the decimal separator is always '.'
     * whatever the device locale. Only boot_offset uses it.
     */
    private static DecimalFormat decimalFormat;
    /**
     * Every stackTraceToString call reuses this builder and clears it at the start.
     */
    private static final transient StringBuilder stackBuilder = new StringBuilder(1024);
    private static final transient StringBuilder methodNameBuilder = new StringBuilder(128);

    // Divides a size given in KB by 1024 and formats it with two decimals.
    static String formatKb(long size) {
        AppMethodBeat.i(14084);
        // Locale.US keeps '.' as the separator. Example: 1536 becomes 1.5F, which prints as
        // "1.50". Most callers divide bytes by 1024 first, so the printed figure is in MB. Because
        // of the float division, very large sizes keep only about seven significant digits.
        String formatted = String.format(Locale.US, "%.2f", Float.valueOf(size / 1024.0F));
        AppMethodBeat.o(14084);
        return formatted;
    }

    /**
     * Blocks the calling thread for up to three seconds of waiting plus a fixed two-second sleep.
     * Every Throwable is caught and logged, so nothing is thrown back to the caller.
     */
    public static void reportCrashLog(CrashData crashData) {
        AppMethodBeat.i(14081);
        // A count of one means the collector's single countDown releases the wait.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            StepHashMap info = crashData.toParams();
            // A null map from toParams means nothing is collected, sent or copied.
            if (info != null) {
                new SystemInfoCollector(info, countDownLatch).start();
                try {
                    // The boolean result is ignored. After a timeout, the event is sent with
                    // whatever fields are in the map by then. When await returns normally, the
                    // collector's writes made before countDown are visible here.
                    countDownLatch.await(3000, TimeUnit.MILLISECONDS);
                    info.put("steps", String.valueOf(info.getSteps()));
                    BLiveStatisSDK.instance().reportGeneralEventImmediately("050101999", info);
                    File cacheDir = AppContext.getApplicationContext().getCacheDir();
                    // The copy gives the header lines a fixed set of entries, separate from the
                    // live map.
                    HashMap hashMap = new HashMap(info);
                    if (hashMap.containsKey("dump_path")) {
                        String path = (String) hashMap.get("dump_path");
                        if (path != null && !path.isEmpty()) {
                            // Example: "/data/x/crash.dmp" splits so that its last segment is
                            // "crash.dmp", and the copy is named "crash.dmp2". The length check
                            // skips arrays that come back empty.
                            String[] split3 = path.split("/");
                            if (split3.length > 0) {
                                String fileName = split3[split3.length - 1] + "2";
                                new StringBuilder("dump_path = ").append(path);
                                new StringBuilder("fileName = ").append(fileName);
                                // No copy is written when the cache directory is missing.
                                File file = cacheDir.exists() ? new File(cacheDir, fileName) : null;
                                if (file != null) {
                                    TraceLog.e("NativeLogcatRecord", "dumpLogcat file path =" + file.getPath());
                                    // The returned File is ignored. On success, prependLogcat
                                    // deletes the dump at path, so only the copy in the cache
                                    // directory is left.
                                    new MinidumpLogcatPrepender(new File(path), file, MapEntryFormatter.toKeyValueList(hashMap)).prependLogcat();
                                }
                            }
                        }
                    }
                    // A fixed pause before returning. Interrupting it ends the pause early, and
                    // the interrupt is logged below.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Log.e("CrashReport", "report crash log e : " + e.getLocalizedMessage());
                }
            }
            AppMethodBeat.o(14081);
        } catch (Throwable th) {
            Log.e("CrashReport", "report error " + th);
            AppMethodBeat.o(14081);
        }
    }

    public static String stackTraceToString(StackTraceElement[] stackTraceElementArr) {
        AppMethodBeat.i(14082);
        stackBuilder.setLength(0);
        if (stackTraceElementArr != null) {
            int length2 = stackTraceElementArr.length;
            for (int i = 0; i < length2; i++) {
                StackTraceElement stackTraceElement = stackTraceElementArr[i];
                stackBuilder.append(stackTraceElement.getClassName());
                stackBuilder.append('.');
                stackBuilder.append(stackTraceElement.getMethodName());
                if (stackTraceElement.isNativeMethod()) {
                    stackBuilder.append("(Native Method)");
                } else {
                    String fileName = stackTraceElement.getFileName();
                    if (fileName == null) {
                        stackBuilder.append("(Unknown Source)");
                    } else {
                        int lineNumber = stackTraceElement.getLineNumber();
                        stackBuilder.append('(');
                        stackBuilder.append(fileName);
                        // A negative line number leaves out the colon and the number, giving
                        // "(B.java)".
                        if (lineNumber >= 0) {
                            stackBuilder.append(':');
                            stackBuilder.append(lineNumber);
                        }
                        stackBuilder.append(')');
                    }
                }
                stackBuilder.append("\r\n");
            }
        }
        String result = stackBuilder.toString();
        AppMethodBeat.o(14082);
        return result;
    }

    /**
     * Joins the method names of at most the first four frames, each followed by '$'. Example:
     * frames run, call and main give "run$call$main$". Class names are not included.
     */
    public static String topMethodNames(StackTraceElement[] stackTraceElementArr) {
        AppMethodBeat.i(14083);
        // A null or empty array, or a null first frame, returns "" before the shared builder is
        // touched.
        if (stackTraceElementArr == null || stackTraceElementArr.length == 0 || stackTraceElementArr[0] == null) {
            AppMethodBeat.o(14083);
            return "";
        }
        methodNameBuilder.setLength(0);
        for (int i = 0; i < 4; i++) {
            if (i >= stackTraceElementArr.length) {
                break;
            }
            methodNameBuilder.append(stackTraceElementArr[i].getMethodName()).append("$");
        }
        String stringBuilder = methodNameBuilder.toString();
        AppMethodBeat.o(14083);
        return stringBuilder;
    }

    static {
        AppMethodBeat.i(14085);
        // The format has exactly two decimals, so a value is always printed with two digits after
        // the point. Example: 12.34 prints as "12.34".
        decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        AppMethodBeat.o(14085);
    }

    // Fills the crash parameters with device, memory and process state, then releases the latch.
    static final class SystemInfoCollector extends Thread {
        /**
         * The same map object that reportCrashLog sends. Every field is written into it on this
         * thread.
         */
        private Map<String, String> params;
        /**
         * Counted down once at the end of run, including after a caught exception. The early
         * return for a null map skips it, but reportCrashLog only starts the collector with a
         * non-null map.
         */
        private CountDownLatch latch;

        SystemInfoCollector(Map<String, String> params, CountDownLatch latch) {
            this.params = params;
            this.latch = latch;
        }

        @Override
        public final void run() {
            AppMethodBeat.i(14077);
            if (this.params == null) {
                AppMethodBeat.o(14077);
                return;
            }
            try {
                // crash_type decides the ending. Java crashes copy every field into ACRA custom
                // data. Native and flutter crashes only log the fields, and may add logcat.
                boolean isNative = this.params.containsKey("crash_type") && "native".equals(this.params.get("crash_type"));
                boolean isFlutter = this.params.containsKey("crash_type") && "flutter".equals(this.params.get("crash_type"));
                // Local wall-clock time: two-digit year, month and day, an underscore, then hours,
                // minutes and seconds.
                this.params.put("crash_time", TimeUtils.formatDate(new Date(), "yyMMdd_HHmmss"));
                // Milliseconds between the CrashConfig timestamp and elapsedRealtime, shown as
                // seconds. Example: 12340 ms gives "12.34".
                this.params.put("boot_offset",
                        decimalFormat.format((SystemClock.elapsedRealtime() - CrashConfig.getInstance().timestamp) / 1000.0F));
                this.params.put("is_bg", Boolean.toString(!AppContext.isForeground()));
                // The flag is only ever added as "true". Outside the main process, or once booted,
                // the key is absent.
                if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName()) && !BootReporter.isBooted()) {
                    this.params.put("boot_flag", "true");
                }
                ActivityManager activityManager = (ActivityManager) AppContext.getSystemService("activity");
                if (activityManager != null) {
                    // Only the first returned task is read, for its activity count.
                    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);
                    if (runningTasks != null && runningTasks.size() > 0) {
                        ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
                        this.params.put("activity_count", String.valueOf(taskInfo.numActivities));
                    }
                    // Asks only for this process's pid. If more entries come back, each one
                    // overwrites the same keys, so the last one wins.
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                    if (processMemoryInfo != null) {
                        for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                            this.params.put("total_pss", formatKb(memoryInfo.getTotalPss()));
                            this.params.put("dalvik_pss", formatKb(memoryInfo.dalvikPss));
                            this.params.put("native_pss", formatKb(memoryInfo.nativePss));
                            this.params.put("other_pss", formatKb(memoryInfo.otherPss));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On API 23 and later the graphics total comes from the
                                // "summary.graphics" stat string, parsed as KB. If the string does
                                // not parse, the outer catch skips every remaining field.
                                String graphicsPss = formatKb(Long.valueOf(memoryInfo.getMemoryStat("summary.graphics")));
                                this.params.put("graphics_pss", graphicsPss);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // On API 19 to 22 the graphics figures come from hidden methods
                                // found by reflection. Each index sums its private clean and dirty
                                // values. Any reflection failure only drops these four fields.
                                try {
                                    Class<?> memoryInfoClass = Class.forName("android.os.Debug$MemoryInfo");
                                    Method privateCleanMethod = memoryInfoClass.getDeclaredMethod("getOtherPrivateClean", int.class);
                                    Method privateDirtyMethod = memoryInfoClass.getDeclaredMethod("getOtherPrivateDirty", int.class);
                                    privateCleanMethod.setAccessible(true);
                                    privateDirtyMethod.setAccessible(true);
                                    int glDevPss = sumOtherPrivate(memoryInfo, privateCleanMethod, privateDirtyMethod, 4);
                                    int gfxPss = sumOtherPrivate(memoryInfo, privateCleanMethod, privateDirtyMethod, 14);
                                    int glPss = sumOtherPrivate(memoryInfo, privateCleanMethod, privateDirtyMethod, 15);
                                    String graphicsPss = formatKb(glDevPss + gfxPss + glPss);
                                    this.params.put("graphics_pss", graphicsPss);
                                    this.params.put("gl_dev_pss", formatKb(glDevPss));
                                    this.params.put("gfx_pss", formatKb(gfxPss));
                                    this.params.put("gl_pss", formatKb(glPss));
                                } catch (Exception e) {
                                    Log.e("CrashReport", "reflect graphics pss error e :" + e.getLocalizedMessage());
                                }
                            }
                        }
                    }
                    // System-wide memory, not per-process. totalMem needs API 16, so older devices
                    // report only avail_mem and low_mem.
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Bytes divided by 1024 give KB, and formatKb turns KB into MB. Example:
                        // 4294967296 bytes becomes 4194304 KB, which prints as "4096.00".
                        this.params.put("total_mem", formatKb(memoryInfo.totalMem / 1024L));
                    }
                    this.params.put("avail_mem", formatKb(memoryInfo.availMem / 1024L));
                    this.params.put("low_mem", String.valueOf(memoryInfo.lowMemory));
                }
                // The Runtime and Debug heap figures follow the same path: bytes, then KB, then a
                // two-decimal MB string.
                String heapSize = formatKb(Runtime.getRuntime().totalMemory() / 1024L);
                this.params.put("heap_size", heapSize);
                this.params.put("free_Size", formatKb(Runtime.getRuntime().freeMemory() / 1024L));
                this.params.put("max_mem", formatKb(Runtime.getRuntime().maxMemory() / 1024L));
                this.params.put("native_heap_size", formatKb(Debug.getNativeHeapSize() / 1024L));
                this.params.put("native_heap_free", formatKb(Debug.getNativeHeapFreeSize() / 1024L));
                Activity activity = AppContext.getCurrentActivity();
                if (activity != null) {
                    String name = activity.getClass().getName();
                    this.params.put("cur_activity", name);
                } else {
                    this.params.put("cur_activity", "NONE_ACTIVITY");
                }
                this.params.put("process", ProcessUtils.getProcessName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.params.put("abi", Arrays.toString(Build.SUPPORTED_ABIS));
                } else {
                    this.params.put("abi", Build.CPU_ABI);
                }
                // list() returns null when the path is not a readable directory. listLibraries
                // then stores "".
                File libDir = new File(AppContext.getApplicationContext().getApplicationInfo().nativeLibraryDir);
                this.params.put("lib_list", listLibraries(libDir, libDir.list()));
                if (this.params.containsKey("crash_exception_name")) {
                    String exceptionName = this.params.get("crash_exception_name");
                    // The check for libraries missing from memory runs only when the exception
                    // name is "native" or UnsatisfiedLinkError.
                    if ("native".equals(exceptionName) || "java.lang.UnsatisfiedLinkError".equals(exceptionName)) {
                        this.params.put("unmapped_so", findUnmappedLibraries(libDir.list()));
                    }
                }
                // Reported as an emulator whenever hasBluetoothName returns false.
                this.params.put("is_emulator", Boolean.toString(!BluetoothUtils.hasBluetoothName()));
                if (!isNative && !isFlutter) {
                    for (Map.Entry<String, String> entry : this.params.entrySet()) {
                        TraceLog.e("CrashReport", entry.getKey() + "=" + entry.getValue());
                        // Each field is added as ACRA custom data, so it goes out with ACRA's own
                        // report of the Java crash.
                        ACRA.getErrorReporter().putCustomData(entry.getKey(), entry.getValue());
                    }
                } else {
                    // Logcat is gathered only when CrashModes.enabled is set. An empty result adds
                    // no key.
                    if (CrashModes.enabled) {
                        String logcat = LogcatUtils.collectLogcat();
                        if (!TextUtils.isEmpty(logcat)) {
                            this.params.put("logcat", logcat);
                        }
                    }
                    for (Map.Entry<String, String> entry : this.params.entrySet()) {
                        TraceLog.e("CrashReport", entry.getKey() + "=" + entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            latch.countDown();
            AppMethodBeat.o(14077);
        }

        /**
         * Writes each file name, a space, its size in bytes, and another space. Example: libA.so
         * of 1000 bytes and libB.so of 2000 bytes give "libA.so 1000 libB.so 2000 ". A name that
         * no longer exists reports size 0.
         */
        private static String listLibraries(File dir, String[] names) {
            AppMethodBeat.i(14078);
            if (names == null) {
                AppMethodBeat.o(14078);
                return "";
            }
            StringBuilder builder = ThreadLocalBuilder.acquire();
            for (String name : names) {
                builder.append(name);
                builder.append(' ');
                builder.append(new File(dir, name).length());
                builder.append(' ');
            }
            String result = builder.toString();
            AppMethodBeat.o(14078);
            return result;
        }

        // Returns the given libraries that do not appear in this process's memory maps.
        private static String findUnmappedLibraries(String[] names) {
            AppMethodBeat.i(14079);
            if (names == null) {
                AppMethodBeat.o(14079);
                return "";
            }
            String result;
            BufferedReader reader = null;
            try {
                Set<String> mapped = new HashSet<>();
                // Reads the memory-map listing in /proc for this process's pid.
                String mapsPath = "/proc/" + android.os.Process.myPid() + "/maps";
                reader = new BufferedReader(new FileReader(mapsPath));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Only lines ending in ".so" are kept. The path is the text after the last
                    // space. The set removes duplicates from repeated mappings.
                    if (line.endsWith(".so")) {
                        mapped.add(line.substring(line.lastIndexOf(" ") + 1));
                    }
                }
                StringBuilder builder = ThreadLocalBuilder.acquire();
                for (String path : mapped) {
                    builder.append(path);
                    builder.append(";");
                }
                String mappedList = builder.toString();
                // Clears the builder so it can be reused for the output after the joined string is
                // taken.
                builder.setLength(0);
                for (String name : names) {
                    // A substring test: a name counts as mapped if it appears anywhere in the
                    // joined paths. Example: "libx.so" matches "/data/app/lib/arm64/libx.so".
                    if (!mappedList.contains(name)) {
                        builder.append(name);
                        builder.append(";");
                    }
                }
                result = builder.toString();
            } catch (Throwable e) {
                AppMethodBeat.o(14079);
                return "";
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            AppMethodBeat.o(14079);
            return result;
        }

        /**
         * Calls the two reflected methods with the same index and adds the clean and dirty
         * results. Reflection errors are thrown to run's inner catch.
         */
        private static int sumOtherPrivate(Debug.MemoryInfo memoryInfo, Method cleanMethod, Method dirtyMethod, int which) throws Exception {
            AppMethodBeat.i(14080);
            int sum = ((Integer) cleanMethod.invoke(memoryInfo, which)).intValue() + ((Integer) dirtyMethod.invoke(memoryInfo, which)).intValue();
            AppMethodBeat.o(14080);
            return sum;
        }
    }
}
