/*
 * Loads a native library by trying three sources in turn: the app's installed native library
 * directory, a copy extracted from the APK into the private lib_ext directory, and finally
 * System.loadLibrary by name. The extracted copy is tied to VersionInfo.getVersion() through an
 * empty marker file, and extraction runs only when the copy or that marker is missing. Each stage
 * logs through MediaLog, and false is returned only after all three fail.
 */
package com.lorlator.mobile.util;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorlator.mobile.version.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LibraryLoader {
    public static boolean loadLibrary(Context context, String libName) {
        boolean result;
        AppMethodBeat.i(32597);
        File systemLibDir = new File(context.getApplicationInfo().nativeLibraryDir);
        File systemLib = new File(systemLibDir, "lib" + libName + ".so");
        String systemLibPath = systemLib.exists() ? systemLib.getAbsolutePath() : null;
        if (systemLibPath != null && loadFromPath(systemLibPath)) {
            MediaLog.i("LibraryLoader", systemLibPath + " loaded");
            AppMethodBeat.o(32597);
            return true;
        }
        ZipFile zipFile = null;
        try {
            File outputFile = new File(context.getDir("lib_ext", 0), "lib" + libName + ".so");
            File file = new File(context.getApplicationInfo().sourceDir);
            // The marker name carries the version, so for libName foo and version 1.2 it is
            // foo_1.2.txt; after a version change no marker is found and the library is extracted
            // again.
            File soTxt = new File(context.getDir("lib_ext", 0), libName + "_" + VersionInfo.getVersion() + ".txt");
            boolean extracted = outputFile.exists() && soTxt.exists();
            if (!extracted) {
                File[] files = context.getDir("lib_ext", 0).listFiles();
                if (files != null) {
                    for (File oldFile : files) {
                        // Old markers for this library are removed first, so the only marker left
                        // is the one written after a successful copy.
                        if (oldFile.getName().startsWith(libName) && oldFile.getName().endsWith("txt")) {
                            try {
                                oldFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // sourceDir is the installed APK, opened as a zip to read the packaged library.
                zipFile = new ZipFile(file);
                extracted = extractLibrary(zipFile, libName, outputFile, soTxt);
            }
            // A cached copy with its marker is loaded without reopening the APK, so zipFile is
            // still null on that path.
            if (extracted && loadFromPath(outputFile.getAbsolutePath())) {
                MediaLog.i("LibraryLoader", outputFile.getAbsolutePath() + " loaded");
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Throwable th) {
                    }
                }
                AppMethodBeat.o(32597);
                return true;
            }
        } catch (Throwable th) {
            // Fall back to the system loader below
        }
        // Reached after any failure above, including a thrown error, so the APK zip is closed
        // before the last attempt.
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Throwable th) {
            }
        }
        if (loadSystemLibrary(libName)) {
            MediaLog.i("LibraryLoader", libName + " loaded");
            result = true;
        } else {
            MediaLog.e("LibraryLoader", libName + " load failed");
            result = false;
        }
        AppMethodBeat.o(32597);
        return result;
    }

    /**
     * System.load needs an absolute path; any Throwable, such as UnsatisfiedLinkError, is logged
     * and turned into false.
     */
    private static boolean loadFromPath(String libPath) {
        AppMethodBeat.i(32598);
        try {
            System.load(libPath);
            AppMethodBeat.o(32598);
            return true;
        } catch (Throwable e) {
            MediaLog.e("LibraryLoader", "Fail to load library " + e.getMessage());
            AppMethodBeat.o(32598);
            return false;
        }
    }

    private static boolean loadSystemLibrary(String libName) {
        AppMethodBeat.i(32599);
        try {
            System.loadLibrary(libName);
            AppMethodBeat.o(32599);
            return true;
        } catch (Throwable th) {
            MediaLog.e("LibraryLoader", "Fail to load library " + th);
            AppMethodBeat.o(32599);
            return false;
        }
    }

    private static boolean extractLibrary(ZipFile zipFile, String libName, File outputFile, File soTxt) {
        AppMethodBeat.i(32600);
        // Only the armeabi-v7a entry is looked up, so an APK without that entry makes extraction
        // fail and control falls through to the system loader.
        ZipEntry entry = zipFile.getEntry("lib/armeabi-v7a/lib" + libName + ".so");
        if (entry == null) {
            AppMethodBeat.o(32600);
            return false;
        }
        if (outputFile.exists()) {
            outputFile.delete();
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = zipFile.getInputStream(entry);
            os = new FileOutputStream(outputFile);
            // Copies in 2 KB chunks until read returns -1 at the end of the entry.
            byte[] buf = new byte[2048];
            while (true) {
                int count = is.read(buf);
                if (count == -1) {
                    break;
                }
                os.write(buf, 0, count);
            }
        } catch (Throwable th) {
            // A failed copy closes both streams and returns false before any marker is created, so
            // the next call extracts again.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            AppMethodBeat.o(32600);
            return false;
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            os.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The marker is created only after the copy is closed; if createNewFile fails, true is
        // still returned, but the next call finds no marker and extracts again.
        if (soTxt != null) {
            try {
                soTxt.createNewFile();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        AppMethodBeat.o(32600);
        return true;
    }
}
