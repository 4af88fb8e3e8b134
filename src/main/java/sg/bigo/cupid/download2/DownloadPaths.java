/*
 * Resolves where downloads are staged before being moved to their final path. The staging area is
 * a "dl" directory under the app cache dir, or under files/dl_cache when no cache dir is
 * available. getDownloadTmpDir creates that directory on demand, and getDownloadFile names a file
 * in it from the URL alone, so repeated downloads of one URL reuse a single temp file.
 */
package sg.bigo.cupid.download2;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;

public final class DownloadPaths {
    // Time of the last cleanup of stale temp files.
    static long lastCleanTime;

    /**
     * Returns the dl directory, creating it if needed. Returns null when the context is null, no
     * base directory is usable or the directory cannot be created.
     */
    static File getDownloadTmpDir(Context context) {
        AppMethodBeat.i(48435);
        if (context == null) {
            Log.e("HttpDownloadCache", "getDownloadTmpDir: context is null");
            AppMethodBeat.o(48435);
            return null;
        }
        File cache = context.getCacheDir();
        if (cache == null) {
            // Fallback when getCacheDir gives nothing. dl_cache is used only if it already is a
            // directory or can be created, so a plain file with that name rules it out.
            File files = context.getFilesDir();
            if (files != null) {
                File file = new File(files, "dl_cache");
                if (file.isDirectory() || (!file.exists() && file.mkdirs())) {
                    cache = file;
                }
            }
        }
        if (cache != null) {
            File downloadDir = new File(cache, "dl");
            if (downloadDir.exists() || downloadDir.mkdirs()) {
                AppMethodBeat.o(48435);
                return downloadDir;
            }
            Log.e("HttpDownloadCache", "getDownloadTmpDir: dir " + downloadDir + " create fail");
            AppMethodBeat.o(48435);
            return null;
        }
        AppMethodBeat.o(48435);
        return null;
    }

    /**
     * Returns null whenever the temp directory is unavailable; the file itself is not created
     * here.
     */
    public static File getDownloadFile(Context context, String url) {
        AppMethodBeat.i(48436);
        File downloadDir = getDownloadTmpDir(context);
        if (downloadDir != null) {
            File file = new File(downloadDir, IpUtil.toFileName(url));
            AppMethodBeat.o(48436);
            return file;
        }
        AppMethodBeat.o(48436);
        return null;
    }
}
