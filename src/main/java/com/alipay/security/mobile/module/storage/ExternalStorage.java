/*
 * Checks whether external storage is mounted and removes a file given relative to its root.
 */
package com.alipay.security.mobile.module.storage;

import android.os.Environment;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

public final class ExternalStorage {

    /**
     * Returns null when storage is not ready, when the file is missing or when an exception is
     * thrown. Returns an empty string once delete has been attempted; the result of delete is not
     * checked, so an empty string does not prove the file is gone.
     */
    public static String deleteExternalFile(String targetFile) {
        AppMethodBeat.i(654);
        try {
            if (isExternalStorageReady()) {
                String extStoragePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();

                File file = new File(extStoragePath, targetFile);

                if (!file.exists()) {
                    AppMethodBeat.o(654);
                    return null;
                }

                file.delete();

                AppMethodBeat.o(654);
                return "";
            }
        } catch (Exception e) {
        }
        AppMethodBeat.o(654);
        return null;
    }
    
    public static boolean isExternalStorageReady() {
        AppMethodBeat.i(655);
        String state = Environment.getExternalStorageState();
        boolean ready = false;
        // Read-only mounts count as ready too, provided the storage directory is not null.
        if (state != null && state.length() > 0 
                && (state.equals(Environment.MEDIA_MOUNTED) 
                        || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
            ready = Environment.getExternalStorageDirectory() != null;
        }
        AppMethodBeat.o(655);
        return ready;
    }    
}
