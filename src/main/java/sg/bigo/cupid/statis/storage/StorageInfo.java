/*
 * Gathers storage and device figures: recursive directory sizes with an optional per-path cache,
 * byte-to-megabyte conversion, and total and free space of external storage. It also reports free
 * space of the data partition and runs a memoized low-end device check. Each space method returns
 * 0 when its directory is missing.
 */
package sg.bigo.cupid.statis.storage;

import android.os.Build;
import android.os.Environment;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.util.DeviceInfo;

final class StorageInfo {

    /**
     * These models are compared case-insensitively with Build.MODEL. A match marks the device as
     * low end before any hardware check.
     */
    private static final String[] lowEndModels = new String[]
            { "SM-J327T1", "Infinix-X521", "ASUS_T00J", };
    /**
     * Memo for isLowEndDevice. Once lowEndChecked is true, later calls return lowEndFlag without
     * checking again.
     */
    private static boolean lowEndChecked = false;
    private static boolean lowEndFlag = false;

    // 如果缓存不存在，递归计算，并存入cache
    static long getCachedDirSize(File dir, Map<String, Long> cache) {
        AppMethodBeat.i(49356);
        // Keyed by absolute path, and entries are never refreshed. A directory that changes after
        // the first call keeps its old size in this map.
        Long dirSizeLong = cache.get(dir.getAbsolutePath());
        if (dirSizeLong != null) {
            long longValue = dirSizeLong;
            AppMethodBeat.o(49356);
            return longValue;
        }

        long size = getDirSize(dir);
        cache.put(dir.getAbsolutePath(), size);
        AppMethodBeat.o(49356);
        return size;
    }

    static double bytesToMb(long byteCount) {
        AppMethodBeat.i(49357);
        // Divides by 1048576 and keeps two decimal places, rounding half up. For example, 1000000
        // bytes gives 0.95 and 1572864 gives 1.5.
        double dataS = BigDecimal.valueOf(byteCount).divide(BigDecimal.valueOf(1024 * 1024), 2, RoundingMode.HALF_UP).doubleValue();
        AppMethodBeat.o(49357);
        return dataS;
    }

    static long getDirSize(File dir) {
        AppMethodBeat.i(49358);
        // A null or missing path counts as 0 bytes. A plain file counts as its own length, which
        // also ends the recursion.
        if (dir == null || !dir.exists()) {
            AppMethodBeat.o(49358);
            return 0;
        }
        if (dir.isFile()) {
            long length = dir.length();
            AppMethodBeat.o(49358);
            return length;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        // listFiles() returns null when the directory cannot be read
        if (files != null) {
            for (File file : files) {
                // 不进行缓存
                if (file.isDirectory()) {
                    // 递归计算文件夹的大小
                    dirSize += getDirSize(file);
                } else if (file.isFile()) {
                    // 累加计算文件的大小
                    dirSize += file.length();
                }
            }
        }
        AppMethodBeat.o(49358);
        return dirSize;
    }

    static long getExternalTotalSpace() {
        AppMethodBeat.i(49359);
        File external = Environment.getExternalStorageDirectory();
        long space;
        if (external != null && external.exists()) {
            space = external.getTotalSpace();
            AppMethodBeat.o(49359);
            return space;
        }
        space = 0;
        AppMethodBeat.o(49359);
        return space;
    }

    static long getExternalUsableSpace() {
        AppMethodBeat.i(49360);
        File external = Environment.getExternalStorageDirectory();
        long space;
        if (external != null && external.exists()) {
            space = external.getUsableSpace();
            AppMethodBeat.o(49360);
            return space;
        }
        space = 0;
        AppMethodBeat.o(49360);
        return space;
    }

    static long getDataUsableSpace() {
        AppMethodBeat.i(49361);
        File dataDir = Environment.getDataDirectory();
        long space;
        if (dataDir != null && dataDir.exists()) {
            space = dataDir.getUsableSpace();
            AppMethodBeat.o(49361);
            return space;
        }
        space = 0;
        AppMethodBeat.o(49361);
        return space;
    }

    static boolean isLowEndDevice() {
        boolean b;
        AppMethodBeat.i(49362);
        if (!lowEndChecked) {
            boolean temp = false;
            for (String name : lowEndModels) {
                if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase(name)) {
                    lowEndChecked = true;
                    lowEndFlag = true;
                    AppMethodBeat.o(49362);
                    return true;
                }
            }
            // Below Lollipop the device counts as low end without any memory or CPU check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                temp = true;
            } else {
                long memory = DeviceInfo.getTotalMemory(AppContext.getApplicationContext());
                // 1536 * 1024 * 1024 is 1610612736 bytes, which fits in an int. A memory value of
                // 0 or less skips the memory test. Either condition alone is enough; for example,
                // four cores at 1500000 qualify with any amount of memory.
                if ((memory > 0 && memory <= 1536 * 1024 * 1024)||
                        (DeviceInfo.getCpuCount() <= 4 && DeviceInfo.getMaxCpuFreq() <= 1500000)) {
                    temp = true;
                }
            }
            lowEndFlag = temp;
            lowEndChecked = true;
        }
        b = lowEndFlag;
        AppMethodBeat.o(49362);
        return b;
    }
}
