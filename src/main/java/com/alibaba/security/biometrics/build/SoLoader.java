/*
 * Loads a native library by copying it out of the class path into the app's files directory and
 * loading it from there. loadSo picks the path inside the package from Build.CPU_ABI and clears
 * older copies from a folder named after the library plus _bak. It then streams the resource into
 * that folder and calls System.load on the file. Static helpers report whether the device is x86
 * and whether /proc/cpuinfo lists NEON or ASIMD. One instance is kept per process, and the context
 * from the first getInstance call is the one used.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class SoLoader {

    private static SoLoader instance = null;

    private static Context appContext = null;

    /**
     * armeabiLibDir and libDir hold the same path, so each supported ABI branch below reads from
     * lib/armeabi/.
     */
    private final String x86Abi = "x86";
    private final String arm64Abi = "arm64";
    private final String armeabiLibDir = "lib/armeabi/";
    private final String armeabiAbi = "armeabi";
    private final String libDir = "lib/armeabi/";

    private SoLoader(Context context) {
        appContext = context;
    }

    /**
     * Once the instance exists, the context passed in later calls is ignored.
     */
    public static synchronized SoLoader getInstance(Context context) {
        AppMethodBeat.i(1445);
        if (instance == null) {
            instance = new SoLoader(context);
        }
        AppMethodBeat.o(1445);
        return instance;
    }

    /**
     * Returns true only when the copy succeeded, the copied file exists and System.load did not
     * throw UnsatisfiedLinkError. For soName foo, the file loaded is filesDir/foo_bak/libfoo.so.
     */
    public boolean loadSo(String soName) {
        AppMethodBeat.i(1446);
        boolean bResult = true;

        String soFolder = soName + "_bak";
        // 拷贝so
        File sdFolder = appContext.getFilesDir();
        StringBuilder sbLoad = new StringBuilder("loadSO");
        sbLoad.append(soName);

        if (copySoToDataDir(sdFolder.toString(), soFolder, soName)) {
            soName = "lib" + soName + ".so";
            soName = soFolder + File.separator + soName;
            final File soFile = new File(sdFolder.toString() + File.separator + soName);
            if (soFile.exists()) {
                try {
                    StringBuilder sb = new StringBuilder("System.load:");
                    sb.append(soFile.toString());
                    System.load(soFile.toString());
                    bResult = true;
                } catch (UnsatisfiedLinkError ex) {
                    Log.e("SoLoader", ex.toString());
                    bResult = false;
                }
            } else {
                bResult = false;
                String errStr = String.format(Locale.ENGLISH, "error can't find %1$s lib in plugins_lib", soName);
            }
        } else {
            bResult = false;
            String errStr = String.format(Locale.ENGLISH, "error copy %1$s lib fail", soName);
            Log.e("SoLoader", errStr);
        }

        AppMethodBeat.o(1446);
        return bResult;
    }

    /**
     * Errors are logged and ignored, including the null listing that File.listFiles gives for a
     * folder that does not exist yet.
     */
    private void deleteMatching(final File directory, final String prefix) {
        AppMethodBeat.i(1447);
        try {
            final File[] childrenToDelete = directory.listFiles(new NamePrefixFilter(prefix));
            for (final File file : childrenToDelete) {
                deleteRecursively(file);
            }
        } catch (Exception e) {
            Log.e("SoLoader", e.toString());
        }
        AppMethodBeat.o(1447);
    }

    /**
     * Children are deleted before their directory, since File.delete does not remove a non-empty
     * directory.
     */
    private void deleteRecursively(final File fileOrDirectory) {
        AppMethodBeat.i(1448);
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                final File[] children = fileOrDirectory.listFiles();
                for (int i = 0; i < children.length; ++i) {
                    deleteRecursively(children[i]);
                }
                fileOrDirectory.delete();
            }
        }
        AppMethodBeat.o(1448);
    }

    /**
     * 用ABI找到Apk中的so拷贝到data目录
     */
    private boolean copySoToDataDir(String dataDirectory, String soFolder, String soName) {
        AppMethodBeat.i(1449);
        boolean bResult = false;

        String finalSoPath = "";

        // Only the primary ABI is checked: x86 must match exactly, the others by prefix, so
        // armeabi-v7a takes the armeabi branch and arm64-v8a the arm64 branch.
        final String CPU_ABI = Build.CPU_ABI;
        String soLibName = "lib" + soName + ".so";

        StringBuilder sb = new StringBuilder("copySo2DataLib, dataDirectory=");
        sb.append(dataDirectory).append(", soFolder=").append(soFolder)
                .append(", soName=").append(soName)
                .append(", Build.CPU_ABI=").append(CPU_ABI);
        sb.append(",soLibName=").append(soLibName);

        // x86
        if (x86Abi.equals(CPU_ABI)) {
            finalSoPath = armeabiLibDir + soLibName;

        } else if (CPU_ABI.startsWith(armeabiAbi)) {
            finalSoPath = libDir + soLibName;

        } else if (CPU_ABI.startsWith(arm64Abi)) {
            finalSoPath = armeabiLibDir + soLibName;

        } else {
            // 不支持该型号 返回false
            Log.e("SoLoader", "model is not support for the so:" + soName);
            AppMethodBeat.o(1449);
            // An ABI such as x86_64 matches no branch and returns before anything is deleted.
            return false;
        }

        try {
            final File soFolderFile = new File(dataDirectory + File.separator + soFolder);
            final File soFile = new File(soFolderFile.toString() + File.separator + soLibName);

            // 只保留最新一份
            deleteMatching(soFolderFile, "lib" + soName);
            // Deleting runs before mkdirs, so on a first run the folder is missing during cleanup
            // and is created here before the copy.
            soFolderFile.mkdirs();

            bResult = copyResource(dataDirectory, finalSoPath, soLibName, soFile);
        } catch (Exception ex) {
            Log.e("SoLoader", ex.toString());
        }

        AppMethodBeat.o(1449);
        return bResult;
    }

    /**
     * Looks soInApkPath up as a class loader resource and returns false if it is absent;
     * dataDirectory is only checked for null and logged, and the copy goes to soFile either way.
     */
    private boolean copyResource(String dataDirectory, String soInApkPath, String soLibName, File soFile) {
        AppMethodBeat.i(1450);
        boolean bResult = false;

        // 找到ABI中的so资源
        ClassLoader loader = SoLoader.class.getClassLoader();
        InputStream userStream = loader.getResourceAsStream(soInApkPath);

        if (userStream != null) {
            if (null == dataDirectory) {
                Log.e("SoLoader", "directory is null");
            }

            bResult = copyStream(userStream, soFile);

            try {
                userStream.close();
            } catch (IOException ex) {
                Log.e("SoLoader", ex.toString());
            }

        } else {
            StringBuilder sb = new StringBuilder("error: can't find ");
            sb.append(soLibName).append(" in apk");
            bResult = false;
        }

        AppMethodBeat.o(1450);
        return bResult;
    }

    /**
     * Replaces dest with the stream's bytes in 1024-byte chunks and returns true only if every
     * read and write finished; the finally block closes the streams again so they are also closed
     * on the exception paths.
     */
    private boolean copyStream(InputStream userStream, File dest) {
        AppMethodBeat.i(1451);
        boolean bResult = false;

        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        FileOutputStream foutput = null;

        try {
            if (dest.exists()) {
                dest.delete();
            }

            dest.createNewFile();

            input = new BufferedInputStream(userStream);
            foutput = new FileOutputStream(dest);
            output = new BufferedOutputStream(foutput);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            foutput.flush();
            foutput.close();
            input.close();
            output.close();
            bResult = true;

        } catch (FileNotFoundException ex) {
            Log.e("SoLoader", ex.toString());
            bResult = false;
        } catch (IOException ex) {
            Log.e("SoLoader", ex.toString());
            bResult = false;
        } finally {
            try {
                if (null != foutput) {
                    foutput.close();
                }

                if (null != input) {
                    input.close();
                }

                if (null != output) {
                    output.close();
                }
            } catch (IOException ex) {
                Log.e("SoLoader", ex.toString());
            }

        }

        AppMethodBeat.o(1451);
        return bResult;
    }

    public static boolean isX86Device() {
        AppMethodBeat.i(1452);
        // True if either the primary or the secondary ABI is x86, ignoring case.
        if ("x86".equalsIgnoreCase(Build.CPU_ABI) || "x86".equalsIgnoreCase(Build.CPU_ABI2)) {
            AppMethodBeat.o(1452);
            return true;
        } else {
            AppMethodBeat.o(1452);
            return false;
        }
    }

    /**
     * Scans /proc/cpuinfo for the first line that starts with features after lowercasing; a
     * space-separated token containing neon or equal to asimd gives true. Only that first features
     * line is checked, and any read error gives false. For example, features : fp asimd evtstrm
     * returns true.
     */
    public static boolean supportsNeon() {
        AppMethodBeat.i(1453);
        try {
            final InputStream is = new FileInputStream("/proc/cpuinfo");
            final InputStreamReader ir = new InputStreamReader(is);
            final BufferedReader br = new BufferedReader(ir);
            // The finally block closes the readers even on the early return from inside the loop.
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim().toLowerCase();
                    if (line.startsWith("features")) {
                        for (String s : line.split(" ")) {
                            if (s.contains("neon") || "asimd".equals(s)) {
                                AppMethodBeat.o(1453);
                                return true;
                            }
                        }
                        break;
                    }
                }
            } finally {
                br.close();
                ir.close();
                is.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(1453);
        return false;
    }

    /**
     * Accepts entries whose name starts with prefix; for prefix libfoo it accepts libfoo.so as
     * well as any other name beginning libfoo.
     */
    class NamePrefixFilter implements FileFilter {
        String prefix = "";

        public NamePrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(final File fileToCheck) {
            AppMethodBeat.i(1435);
            final String name = fileToCheck.getName();
            boolean bRet = name.startsWith(prefix);
            AppMethodBeat.o(1435);
            return bRet;
        }
    }
}
