/*
 * Loads the "ck" native library once, when the class is first used, and then runs native init with
 * the application context and its package name. The static sLoaded flag records whether both steps
 * worked. Each public getter calls its native method only when that flag is set, and returns null
 * otherwise, so callers must treat null as a sign that the native side is unavailable.
 */
package sg.bigo.sdk.ck;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import sg.bigo.sdk.context.AppContextHolder;

public class CKNative {
    /**
     * Written only by the static block below; it is true only when the library loaded and native
     * init returned true.
     */
    private static boolean sLoaded = false;

    static {
        // Catching Throwable keeps load failures such as UnsatisfiedLinkError out of class
        // initialisation, so the getters still work and return null.
        try {
            // If getInstanceOrNull() returns null, reading appContext throws a
            // NullPointerException, which the catch below handles by leaving sLoaded false.
            ReLinker.loadLibrary(AppContextHolder.getInstanceOrNull().appContext, "ck");
            if (init(AppContextHolder.getInstanceOrNull().appContext, AppContextHolder.getInstanceOrNull().appContext.getPackageName()))
                sLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            sLoaded = false;
        }
    }

    public static String getCkString() {
        if (sLoaded) {
            return ck();
        }
        return null;
    }

    public static String getCspString() {
        if (sLoaded) {
            return csp();
        }
        return null;
    }

    public static String getCiString() {
        if (sLoaded) {
            return ci();
        }
        return null;
    }

    public static String getCeString() {
        if (sLoaded) {
            return ce();
        }
        return null;
    }

    /**
     * Returns the native ca result for the given bytes, or null when the library is not loaded;
     * data is passed on unchecked.
     */
    public static byte[] encryptData(byte[] data) {
        if (sLoaded) {
            return ca(data);
        }
        return null;
    }

    public static byte[] decryptData(byte[] data) {
        if (sLoaded) {
            return rds(data);
        }
        return null;
    }

    private static native boolean init(Context ctx, String pkg) throws IllegalArgumentException;

    private static native String ck();

    private static native String csp();

    private static native String ci();

    private static native String ce();

    private static native byte[] ca(byte[] data);

    private static native byte[] rds(byte[] data);

    private static native String chj();

    private static native String cdj();

    private static native String cdn();

    private static native String chn();

    private static native String cb();

    private static native String did();

    private static native byte[] cks();

    private static native boolean dx();

    private static native String cr();
}
