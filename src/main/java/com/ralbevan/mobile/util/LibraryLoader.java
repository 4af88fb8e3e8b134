/*
 * Loads a native library by trying three sources in order: the app's nativeLibraryDir,
 * System.loadLibrary, and a copy extracted from the APK into the private lib_ext directory. A
 * marker file named with the library name and the current build number records that the extracted
 * copy belongs to this build; if the copy or the marker is missing, old markers are deleted and
 * the library is extracted again. The method returns true on the first source that loads and logs
 * an error otherwise.
 */
package com.ralbevan.mobile.util;

import android.content.Context;
import android.util.Log;

import com.ralbevan.mobile.audio.BuildInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LibraryLoader {
    public static boolean loadLibrary(Context context, String name) {
        boolean result = false;
        File soRoot = new File(context.getApplicationInfo().nativeLibraryDir);
        // Example: name "foo" looks for libfoo.so in the installed native library directory.
        File soFile = new File(soRoot, "lib" + name + ".so");
        String libPath = null;
        if (soFile.exists()) {
            libPath = soFile.getAbsolutePath();
        }

        if (libPath != null && loadFromPath(libPath)) {
            Logger.info("LibraryLoader", libPath + " loaded");
            result = true;
        } else if (loadSystemLibrary(name)) {
            Logger.info("LibraryLoader", libPath + " loaded");
            result = true;
        } else {
            ZipFile zipFile = null;
            try {
                // getDir creates lib_ext on demand with private mode.
                File libFile = new File(context.getDir("lib_ext", Context.MODE_PRIVATE), "lib" + name + ".so");
                File apkFile = new File(context.getApplicationInfo().sourceDir);
                // A new build number gives a marker name that does not exist yet, which forces a
                // fresh extraction.
                File verFile = new File(context.getDir("lib_ext", Context.MODE_PRIVATE), name + "_" + BuildInfo.getBuildNumber() + ".txt");

                if (!libFile.exists() || !verFile.exists()) {
                    File[] delFiles = context.getDir("lib_ext", Context.MODE_PRIVATE).listFiles();
                    if (delFiles != null) {
                        for (File f : delFiles) {
                            // Removes every txt file whose name starts with the library name, so
                            // markers from earlier builds are cleared before extracting.
                            if (f.getName().startsWith(name) && f.getName().endsWith("txt")) {
                                try {
                                    f.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // The APK is opened only when extraction is needed and is closed in the
                    // finally block.
                    zipFile = new ZipFile(apkFile);
                    boolean res = extractLibrary(zipFile, name, libFile, verFile);
                    if (!res) {
                        return false;
                    }
                }

                if (loadFromPath(libFile.getAbsolutePath())) {
                    Logger.info("LibraryLoader", libFile.getAbsolutePath() + " loaded");
                    result = true;
                }
            } catch (Throwable e) {
                // reported as a load failure below
            } finally {
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (Throwable e) {
                }
            }
        }

        if (!result) {
            Logger.error("LibraryLoader", name + " load failed");
        }

        return result;
    }

    //加载指定文件路径的library
    private static boolean loadFromPath(String libPath) {
        try {
            // System.load needs an absolute path to the file.
            System.load(libPath);
        } catch (Throwable e) {
            Logger.info("LibraryLoader", "Fail to load library ", e);
            Log.e("LibraryLoader", "Fail to load library ", e);
            return false;
        }

        return true;
    }

    private static boolean loadSystemLibrary(String libName) {
        try {
            // loadLibrary takes the bare name and resolves it through the runtime's library search
            // path.
            System.loadLibrary(libName);
        } catch (Throwable e) {
            Logger.error("LibraryLoader", "Fail to load library " + e.getMessage());
            Log.e("LibraryLoader", "Fail to load library ", e);
            return false;
        }
        return true;
    }

    private static boolean extractLibrary(ZipFile zipFile, String libName, File dstFile, File verFile) {
        // Only the armeabi-v7a entry is looked up; an APK without it makes extraction fail.
        ZipEntry entry = zipFile.getEntry("lib/armeabi-v7a/lib" + libName + ".so");
        if (entry == null) {
            return false;
        }

        // A stale copy is deleted before the new one is written.
        if (dstFile.exists()) {
            dstFile.delete();
        }

        FileOutputStream os = null;
        InputStream is = null;
        try {
            is = zipFile.getInputStream(entry);
            os = new FileOutputStream(dstFile);
            byte[] buffer = new byte[2048];
            int len = 0;
            // Copies in 2048-byte chunks until read returns -1 at end of entry.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Throwable e) {
            // On a copy error no marker is created, so the next call extracts again.
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (verFile != null) {
            try {
                // The marker is created only after the copy finished; if creating it fails, the
                // next call extracts again.
                verFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
