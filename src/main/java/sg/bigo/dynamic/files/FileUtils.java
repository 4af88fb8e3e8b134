/*
 * Static file helpers that list non-empty subfolders, delete a tree depth-first with one log line
 * per item, hex-digest a file's bytes and read the app's version name. The methods share no state
 * and do not call each other. The one exception is the two-argument fileDigest overload, which
 * delegates with SHA-1. Each exit path pairs the AppMethodBeat.i call with an o call carrying the
 * same id, including the rethrow path.
 */
package sg.bigo.dynamic.files;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.HashUtil;

public final class FileUtils {

    /**
     * Keeps only the direct subdirectories of file that hold at least one entry, skipping plain
     * files and empty folders. If file is not a readable directory, listFiles returns null and the
     * list comes back empty.
     */
    public static ArrayList<File> listNonEmptyDirs(File file) {
        AppMethodBeat.i(31405);
        ArrayList<File> list = new ArrayList<File>();
        File[] subDirs = file.listFiles();
        if (subDirs != null) {
            int length = subDirs.length;
            for (int i = 0; i < length; i++) {
                File subDir = subDirs[i];
                if (subDir.isDirectory() && subDir.listFiles().length > 0) {
                    list.add(subDir);
                }
            }
        }
        AppMethodBeat.o(31405);
        return list;
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * Each result, true or false, is only logged; a failed delete is neither retried nor thrown.
     */
    public static void deleteRecursively(File file) {
        AppMethodBeat.i(31406);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        boolean deleted = file.delete();
        StringBuilder sb = new StringBuilder("Delete ");
        sb.append(file.isDirectory() ? "Folder" : "File");
        sb.append(file.getAbsolutePath());
        sb.append(" =");
        sb.append(deleted);
        Log.e("DDAI", sb.toString());
        AppMethodBeat.o(31406);
    }

    public static String fileDigest(File file) {
        return fileDigest(file, "SHA-1");
    }

    /**
     * The same with another digest algorithm, such as "MD5".
     */
    public static String fileDigest(File file, String algorithm) {
        AppMethodBeat.i(31407);
        if (file == null) {
            AppMethodBeat.o(31407);
            return null;
        }
        // Reads the file through the digest in 8192-byte chunks, so a large file never has to fit
        // in memory. The result is null for a null file and an empty string when the file is
        // missing, the algorithm is unknown or a read fails. Otherwise it is the HashUtil.toHex
        // form of the digest.
        StringBuilder s = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            MessageDigest mDigest = MessageDigest.getInstance(algorithm);
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                mDigest.update(buffer, 0, len);
            }
            byte[] digest = mDigest.digest();
            s.append(HashUtil.toHex(digest));
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                }
            }
        } catch (FileNotFoundException e3) {
            LogDelegate.error("MD5", "fileMd5 " + e3);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                }
            }
        } catch (NoSuchAlgorithmException e4) {
            LogDelegate.error("MD5", "fileMd5 " + e4);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                }
            }
        } catch (IOException e5) {
            LogDelegate.error("MD5", "fileMd5 " + e5);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e6) {
                }
            }
            AppMethodBeat.o(31407);
            throw th;
        }
        String sb = s.toString();
        AppMethodBeat.o(31407);
        return sb;
    }

    /**
     * 获取当前版本号
     */
    public static String getAppVersion(Context context) {
        // Looks up this app's own package and returns its versionName. If the lookup throws, for
        // example because the package is not found, it returns unknown.
        AppMethodBeat.i(31408);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            AppMethodBeat.o(31408);
            return versionName;
        } catch (Exception e2) {
            AppMethodBeat.o(31408);
            return "unknown";
        }
    }
}
