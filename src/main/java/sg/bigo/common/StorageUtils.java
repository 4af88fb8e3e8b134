/*
 * Reports whether external storage is mounted and its total capacity in bytes, returning false or
 * -1 when the platform call throws.
 */
package sg.bigo.common;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class StorageUtils {
    public static boolean isExternalStorageMounted() {
        AppMethodBeat.i(9192);
        boolean mounted;
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; read-only storage reports a
            // different state and gives false.
            mounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
            AppMethodBeat.o(9192);
            return mounted;
        } catch (Exception e) {
            e.printStackTrace();
            mounted = false;
            AppMethodBeat.o(9192);
            return mounted;
        }
    }

    public static long getExternalStorageTotalSize() {
        AppMethodBeat.i(9193);
        long totalSize;
        StatFs statFs;
        try {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } catch (Exception e) {
            e.printStackTrace();
            totalSize = -1;
            AppMethodBeat.o(9193);
            return totalSize;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSize = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            AppMethodBeat.o(9193);
            return totalSize;
        }
        // Both ints are widened before multiplying so the product cannot overflow int, for example
        // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes.
        totalSize = ((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount());
        AppMethodBeat.o(9193);
        return totalSize;
    }
}
