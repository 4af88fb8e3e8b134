/*
 * Declares the Java side of a set of native entry points and adds two helpers that read stored
 * preference values by key. Nothing here loads a native library, so calling a native method before
 * its library is loaded throws UnsatisfiedLinkError. The helpers are plain static Java methods
 * that go through the PrefsHelper singleton.
 */
package sg.bigo.sdk.antisdk.common;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.antisdk.util.PrefsHelper;

public class NativeBridge {

    static native boolean ce();

    static native boolean cb();

    static native boolean ci();

    static native boolean cr();

    public static native boolean in(Context context, int id, String first, String second);

    static native boolean dx();

    static native boolean csp();

    static native boolean cdu();

    static native boolean cdn();

    static native boolean cdj();

    static native boolean chj();

    static native boolean chn();

    static native String did();

    static native byte[] uid();

    static native String ck();

    static native String as();

    static native byte[] ckso();

    static native byte[] cks(String value);

    static native byte[] cksw(String value);

    static native void gg();

    static native void ps();

    static native void pg();

    static native byte[] rds(byte[] data);

    static native byte[] pac(String first, String second, String third, String fourth, String fifth);

    /**
     * Returns PrefsHelper's getBoolean result for key, passing the caller's default through
     * unchanged.
     */
    public static boolean kvb(String key, boolean defaultValue) {
        AppMethodBeat.i(14391);
        System.getenv("");
        boolean value = PrefsHelper.getInstance().getBoolean(key, defaultValue);
        AppMethodBeat.o(14391);
        return value;
    }

    /**
     * Unlike kvb, this reads through PrefsHelper's prefs field directly rather than through a
     * PrefsHelper accessor method.
     */
    public static String kvs(String key, String defaultValue) {
        AppMethodBeat.i(14392);
        String string = PrefsHelper.getInstance().prefs.getString(key, defaultValue);
        AppMethodBeat.o(14392);
        return string;
    }
}
