/*
 * Static bridge to native signing and session encryption in the "exchangekey" library, which is
 * loaded through the loader set in ExchangekeyHelper.
 */
package sg.bigo.sdk.exchangekey;

import java.nio.ByteBuffer;

public class SignUtil {
    static {
        ExchangekeyHelper.sLibraryLoader.loadLibrary(new String[]{"c++_shared", "exchangekey"});
    }

    /**
     * Signs the bytes after the header up to the current position; for example, headerLen 10 with
     * position 50 signs 40 bytes. The buffer must expose its backing array, because array() is
     * used.
     */
    public static byte[] sign(ByteBuffer payload, int headerLen) {
        return sign(payload.array(), headerLen, payload.position() - headerLen);
    }

    private static native byte[] sign(byte[] buffer, int headerLen, int length);

    public static native byte[] sign2(byte[] buffer);

    public static native byte[] sign3(byte[] buffer);

    public static native byte[] signWeb(byte[] destData);

    public static native byte[] encrypt(byte[] destData, byte[] keySession);

    public static native byte[] decrypt(byte[] destData, byte[] keySession);

    public static native void setTestEnv();

    public static native int getSignLen();

    public static native int getSignVersion();

    public static native int getSignWebVersion();

    public static native void setRandPkgSize(int pkgSize);
}
