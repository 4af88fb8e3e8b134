/*
 * Process-wide static settings shared by the native key exchange: the configured next protocol
 * version, the client version, a fallback flag, and the loader that SignUtil and
 * TcpNativeExchangeKeyImpl use in their static initializers.
 */
package sg.bigo.opensdk.rtm.rtmexchangekey;

public final class ExchangeKeyConfig {
    /**
     * Only a value above zero turns on the newer protocol path; -1 and 0 both end up as protocol
     * 0.
     */
    private static int nextProtoVersion = -1;
    private static int clientVersion = 0;
    /**
     * Set to true by TcpNativeExchangeKeyImpl.allocate when a newer-protocol key comes back empty,
     * and cleared again by its handle method.
     */
    private static boolean fallbackEnabled = false;
    static LibraryLoader libraryLoader;

    public interface LibraryLoader {
        // Loads the given native libraries.
        void loadLibraries(String[] libraryNames);
    }

    public static void setNextProtoVersion(final int protoVersion) {
        nextProtoVersion = protoVersion;
    }

    public static void setClientVersion(final int clientVersion) {
        ExchangeKeyConfig.clientVersion = clientVersion;
    }

    public static void setFallbackEnabled(final boolean enabled) {
        fallbackEnabled = enabled;
    }

    static int getNextProtoVersion() {
        return nextProtoVersion;
    }

    static int getClientVersion() {
        return clientVersion;
    }

    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    /**
     * Sets the library loader and resets nextProtoVersion and clientVersion.
     */
    public static void setLibraryLoader(LibraryLoader libraryLoader) {
        // Call this before the version setters, because it resets both version fields and would
        // undo them.
        ExchangeKeyConfig.libraryLoader = libraryLoader;
        nextProtoVersion = -1;
        clientVersion = 0;
    }
}
