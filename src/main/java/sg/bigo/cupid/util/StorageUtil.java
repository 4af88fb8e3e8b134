/*
 * Resolves app storage locations, preferring external storage when it is mounted and using
 * internal storage otherwise. getBaseDirectory builds a "cupid" folder beside the app's files
 * directory and creates it. getSubDirectory builds named folders inside that folder, marks new
 * ones with a .nomedia file and caches their paths in a shared map. Two mount checks exist,
 * differing only in which exceptions they catch and how they report them.
 */
package sg.bigo.cupid.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public final class StorageUtil {
    /**
     * Maps a subdirectory name to its path with a trailing separator; it is read and written only
     * inside the synchronized getSubDirectory.
     */
    private static HashMap<String, String> dirCache = new HashMap<>();

    public static File getCacheDirectory(Context context) {
        AppMethodBeat.i(49607);
        if (isExternalStorageMounted()) {
            // getExternalCacheDir can still return null while storage is mounted, and that null
            // goes straight to the caller.
            File externalCacheDir = context.getExternalCacheDir();
            AppMethodBeat.o(49607);
            return externalCacheDir;
        }
        File cacheDir = context.getCacheDir();
        AppMethodBeat.o(49607);
        return cacheDir;
    }

    public static boolean isExternalStorageMounted() {
        boolean mounted;
        AppMethodBeat.i(49608);
        try {
            mounted = "mounted".equals(Environment.getExternalStorageState());
        } catch (NullPointerException e) {
            e.printStackTrace();
            mounted = false;
        }
        AppMethodBeat.o(49608);
        return mounted;
    }

    public static String getBaseDirectory() {
        String parent;
        AppMethodBeat.i(49609);
        StringBuilder stringBuilder = new StringBuilder();
        if (isExternalStorageMounted()) {
            File externalFilesDir = AppContext.getApplicationContext().getExternalFilesDir(null);
            if (externalFilesDir == null) {
                // Falls back to internal storage when the external files directory cannot be
                // obtained.
                parent = AppContext.getApplicationContext().getFilesDir().getParent();
            } else {
                parent = externalFilesDir.getParent();
            }
        } else {
            parent = AppContext.getApplicationContext().getFilesDir().getParent();
        }
        // The parent of the files directory is the app's own data folder, so the result is "<data
        // folder>/cupid/" with a trailing separator.
        stringBuilder.append(parent);
        stringBuilder.append(File.separator);
        stringBuilder.append("cupid");
        stringBuilder.append(File.separator);
        String basePath = stringBuilder.toString();
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppMethodBeat.o(49609);
        return basePath;
    }

    public static synchronized String getSubDirectory(String name) {
        AppMethodBeat.i(49610);
        String path = dirCache.get(name);
        if (TextUtils.isEmpty(path)) {
            // The base path already ends with a separator, so a name "img" becomes "<base>img/".
            File file = new File(getBaseDirectory() + name + File.separator);
            if (!file.exists()) {
                file.mkdirs();
                try {
                    // The .nomedia marker is written only when this call creates the folder; an
                    // existing folder is left as it is.
                    new File(file, ".nomedia").createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            path = file.getPath() + File.separator;
            // Once a name is cached it is not checked again, so a folder deleted later is not
            // recreated by this method.
            dirCache.put(name, path);
        }
        AppMethodBeat.o(49610);
        return path;
    }

    public static boolean isExternalStorageReady() {
        AppMethodBeat.i(49611);
        boolean mounted;
        try {
            mounted = "mounted".equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            TraceLog.e("StorageManager", "invoke isExternalStorageExists() error:" + e.getMessage());
            mounted = false;
        }
        AppMethodBeat.o(49611);
        return mounted;
    }
}
