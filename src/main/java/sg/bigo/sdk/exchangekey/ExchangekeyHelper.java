/*
 * Holds process-wide static settings for the key-exchange classes in this package: the library
 * loader, the first-time protocol version, the client version and a flag that forces RSA. init
 * must run before SignUtil or TcpNativeExchangeKeyImpl is first loaded, because their static
 * blocks call sLibraryLoader without a null check.
 */
package sg.bigo.sdk.exchangekey;

public class ExchangekeyHelper {
    public static final int PROTO_VERSION_UNSURE = -1;
    /**
     * RSA版本
     */
    public static final int PROTO_VERSION_RSA = 0;
    /**
     * ECDH版本
     */
    public static final int PROTO_VERSION_ECDH = 1;
    /**
     * Package-private so the static initialisers of the native bridge classes can reach it.
     */
    static ILibraryLoader sLibraryLoader;
    // 第一次用的加密协议版本。 0-RSA 1-ECDH
    private static int sFirstTimeProtoVersion = -1;
    private static int sClientVersion = 0;
    /**
     * Set by TcpNativeExchangeKeyImpl when a non-RSA exchange yields an empty key, and cleared
     * when it reads a reply with an accepted code.
     */
    private static boolean sRsaProtoOnly = false;

    /**
     * The defaults are -1 (unsure) and client version 0; TcpNativeExchangeKeyImpl treats any
     * first-time version <= 0 as RSA.
     */
    public static void init(ILibraryLoader loader) {
        init(loader, -1, 0);
    }

    public static void init(ILibraryLoader loader, int firstTimeProtoVersion, int clientVersion) {
        sLibraryLoader = loader;
        sFirstTimeProtoVersion = firstTimeProtoVersion;
        sClientVersion = clientVersion;
    }

    public static void setFirstTimeProtoVersion(int firstTimeProtoVersion) {
        sFirstTimeProtoVersion = firstTimeProtoVersion;
    }

    public static void setClientVersion(int clientVersion) {
        sClientVersion = clientVersion;
    }

    public static void setRsaProtoOnly(boolean rsaProtoOnly) {
        sRsaProtoOnly = rsaProtoOnly;
    }

    static int getFirstTimeProtoVersion() {
        return sFirstTimeProtoVersion;
    }

    static int getClientVersion() {
        return sClientVersion;
    }

    static boolean isRsaProtoOnly() {
        return sRsaProtoOnly;
    }

    public interface ILibraryLoader {
        void loadLibrary(String[] libNames);
    }
}
