/*
 * Process-wide holder for the single ClientConfig that BigoHttpClient.init stores; a null config
 * means init() has not run.
 */
package sg.bigo.bigohttp;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class GlobalConfig {
    private static ClientConfig config;

    static void setConfig(ClientConfig clientConfig) {
        config = clientConfig;
    }

    static boolean isInitialized() {
        return config != null;
    }

    public static ClientConfig getConfig() {
        return config;
    }

    public static boolean isFallbackEnabled() {
        // With no config, fallback counts as enabled, matching the ClientConfig default.
        return config == null || config.fallbackEnabled;
    }

    public static int getClientIp() {
        AppMethodBeat.i(10120);
        // Returns 0 when there is no config or no DnsConfig to ask.
        if (config == null) {
            AppMethodBeat.o(10120);
            return 0;
        } else if (config.dnsConfig == null) {
            AppMethodBeat.o(10120);
            return 0;
        } else {
            int clientIp = config.dnsConfig.getClientIp();
            AppMethodBeat.o(10120);
            return clientIp;
        }
    }
}
