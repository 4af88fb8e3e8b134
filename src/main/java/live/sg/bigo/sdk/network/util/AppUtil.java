/*
 * File helpers rooted at the app's private files directory, optionally under a configured
 * subdirectory, plus a cached version code lookup and an int formatter. getFile and
 * openOutputStream both resolve paths through getStorageDir.
 */
package live.sg.bigo.sdk.network.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import live.sg.bigo.svcapi.options.AppConfig;
import sg.bigo.log.Log;

public final class AppUtil {

    /**
     * Uses AppConfig's fileSubDir under getFilesDir when it is set, creating it with a single
     * mkdir. Otherwise it uses getFilesDir itself.
     */
    private static File getStorageDir(Context context) {
        if (!TextUtils.isEmpty(AppConfig.getInstance().fileSubDir)) {
            File dir = new File(context.getFilesDir(), AppConfig.getInstance().fileSubDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            return dir;
        }
        return context.getFilesDir();
    }

    public static File getFile(Context context, String name) {
        File dir = getStorageDir(context);

        return new File(dir, name);
    }

    public static FileOutputStream openOutputStream(Context context, String name)
        throws FileNotFoundException {
        if (!TextUtils.isEmpty(AppConfig.getInstance().fileSubDir)) {
            File file = getFile(context, name);
            // Opening the FileOutputStream this way truncates any existing file.
            return new FileOutputStream(file);

        } else {
            // Mode 0 is Context.MODE_PRIVATE, which truncates the file and leaves it readable only
            // by the app.
            return context.openFileOutput(name, 0);
        }
    }

    private static int versionCode;

    public static int getVersionCode(Context context) {
        // A cached 0 means not loaded yet. So after a failed lookup, or for a real version code of
        // 0, every call queries PackageManager again.
        if (0 != versionCode) {
            return versionCode;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getApplicationInfo().packageName, PackageManager.GET_CONFIGURATIONS);

            versionCode = info.versionCode;

        } catch (Exception e) {
            Log.w("AppUtil", "get app version code failed", e);
        }

        return versionCode;
    }

    /**
     * 格式化输出“右移8位的值|低8位”格式的int型整数
     */
    public static String formatHighLow(int value) {
        // Example: 4660 (0x1234) gives "18|52". For -1, the unsigned shift gives 16777215 and the
        // result is "16777215|255".
        return ((value >>> 8) & 0xFFFFFFFFL) + "|" + (value & 0xFF);
    }
}
