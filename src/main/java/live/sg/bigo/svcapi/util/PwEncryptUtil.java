/*
 * Hashes bytes with SHA-256 and exposes a native encrypt routine from the liveEncrypt library. The
 * static initializer loads that library when the class is first used.
 */
package live.sg.bigo.svcapi.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.MessageDigest;

import sg.bigo.log.Log;

public class PwEncryptUtil {
    public static String TAG;

    static {
        AppMethodBeat.i(16829);
        TAG = PwEncryptUtil.class.getSimpleName();
        // encrypt cannot be called until this load succeeds, and a missing library makes class
        // initialization fail.
        System.loadLibrary("liveEncrypt");
        AppMethodBeat.o(16829);
    }

    public static byte[] sha256(byte[] pwbyte) {
        AppMethodBeat.i(16828);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bv = digest.digest(pwbyte);
            AppMethodBeat.o(16828);
            return bv;
        } catch (Exception e) {
            Log.e(TAG, "sha256", e);
            AppMethodBeat.o(16828);
            return null;
        }
    }

    public static native byte[] encrypt(byte[] enpwbyte, byte[] spb);
}
