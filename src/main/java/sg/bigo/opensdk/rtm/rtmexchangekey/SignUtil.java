/*
 * Declares native signing and byte-array encrypt/decrypt entry points; the static block loads
 * their native libraries through ExchangeKeyConfig's loader the first time the class is
 * initialized.
 */
package sg.bigo.opensdk.rtm.rtmexchangekey;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class SignUtil {
    public static native void setTestEnv();

    private static native byte[] sign(byte[] data, int src, int sessionId);

    public static native byte[] sign2(byte[] data);

    public static native int getSignLen();

    public static native int getSignVersion();

    public static native void setRandPkgSize(int size);

    public static native int getSignWebVersion();

    public static native byte[] signWeb(byte[] data);

    public static native byte[] encrypt(byte[] data, byte[] key);

    public static native byte[] decrypt(byte[] data, byte[] key);

    static {
        AppMethodBeat.i(29186);
        // ExchangeKeyConfig.setLibraryLoader must have run first, because libraryLoader starts out
        // null and is dereferenced here.
        ExchangeKeyConfig.libraryLoader.loadLibraries(new String[]{"c++_shared", "rtmexchangekey"});
        AppMethodBeat.o(29186);
    }
}
