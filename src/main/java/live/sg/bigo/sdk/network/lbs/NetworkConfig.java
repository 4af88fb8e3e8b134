/*
 * Holds the load-balancer host names, ports and fallback addresses, all taken from the overwall
 * LBS config. The static getters read that config on every call. getInstance builds one instance
 * lazily and copies host fields from the config, and from the names given to configure, at that
 * moment. configure must therefore run before the first getInstance for the domestic hosts to be
 * filled; later calls change the statics but not an instance already built.
 */
package live.sg.bigo.sdk.network.lbs;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;
import java.util.List;

import live.sg.bigo.sdk.network.overwall.OverwallConfig;
import live.sg.bigo.sdk.network.overwall.OverwallManager;

public class NetworkConfig {
    /**
     * Set by configure and read only when sConnectType is 1, where configure has ensured exactly
     * three names.
     */
    private static List<String> mobLbsHostNames;
    /**
     * 1 or 2 after a successful configure; before that it is 0, which leaves the domestic hosts
     * null.
     */
    public static int sConnectType;
    private static NetworkConfig sInstance;
    public final String backupHost;
    public final String domesticBackupHost;
    public final String domesticHost;
    public final String domesticThirdHost;
    public final String fourthHost;
    public final String primaryHost;
    public final String thirdHost;

    private NetworkConfig() {
        AppMethodBeat.i(14571);
        // The config must list at least three host names, since List.get throws for a shorter
        // list; the exception leaves sInstance null, so the next getInstance tries again.
        this.primaryHost = (String) getPrimaryHosts().get(0);
        this.backupHost = (String) getPrimaryHosts().get(1);
        this.thirdHost = (String) getPrimaryHosts().get(2);
        if (getPrimaryHosts().size() > 3) {
            this.fourthHost = (String) getPrimaryHosts().get(3);
        } else {
            this.fourthHost = null;
        }
        // Domestic hosts exist only for connect type 1; for type 2, or 0 before configure, they
        // stay null.
        if (sConnectType == 1) {
            this.domesticHost = (String) mobLbsHostNames.get(0);
            this.domesticBackupHost = (String) mobLbsHostNames.get(1);
            this.domesticThirdHost = (String) mobLbsHostNames.get(2);
        } else {
            this.domesticHost = null;
            this.domesticBackupHost = null;
            this.domesticThirdHost = null;
        }
        AppMethodBeat.o(14571);
    }

    private static List<String> getPrimaryHosts() {
        AppMethodBeat.i(14564);
        List list = OverwallConfig.getConfig().getLbsConfig().hostNames;
        AppMethodBeat.o(14564);
        return list;
    }

    public static List<String> getBackupHosts() {
        AppMethodBeat.i(14565);
        List list = OverwallConfig.getConfig().getLbsConfig().backupIps;
        AppMethodBeat.o(14565);
        return list;
    }

    /**
     * Both this and getFallbackPort read the first configured port directly, without the default
     * list getPorts supplies when ports are null or empty.
     */
    public static short getPort() {
        AppMethodBeat.i(14566);
        short s = OverwallConfig.getConfig().getLbsConfig().ports.get(0);
        AppMethodBeat.o(14566);
        return s;
    }

    public static List<String> getFallbackHosts() {
        AppMethodBeat.i(14567);
        List list = OverwallConfig.getConfig().getLbsConfig().hardcodeIps;
        AppMethodBeat.o(14567);
        return list;
    }

    public static short getFallbackPort() {
        AppMethodBeat.i(14568);
        short s = OverwallConfig.getConfig().getLbsConfig().ports.get(0);
        AppMethodBeat.o(14568);
        return s;
    }

    public static List<Short> getPorts() {
        AppMethodBeat.i(14569);
        // With no configured ports a fixed default list is returned; Arrays.asList makes it
        // fixed-size, so callers cannot add to or remove from it.
        if (OverwallConfig.getConfig().getLbsConfig().ports == null || OverwallConfig.getConfig().getLbsConfig().ports.size() <= 0) {
            List asList = Arrays.asList(new Short[]{(short) 14001, (short) 15001, (short) 16001, (short) 120});
            AppMethodBeat.o(14569);
            return asList;
        }
        List list = OverwallConfig.getConfig().getLbsConfig().ports;
        AppMethodBeat.o(14569);
        return list;
    }

    public static List<String> getDomesticHosts() {
        AppMethodBeat.i(14570);
        List list = OverwallConfig.getConfig().getLbsConfig().ipUrls;
        AppMethodBeat.o(14570);
        return list;
    }

    /** Reads the first socks5 proxy url of the overwall config that applies now; it never uses the NetworkConfig it holds. */
    public static final class OverwallConfigTask implements OverwallManager.ValueGetter<String> {
        final NetworkConfig networkConfig;

        public OverwallConfigTask(NetworkConfig networkConfig) {
            this.networkConfig = networkConfig;
        }

        @Override
        public final String get() {
            List<String> list = OverwallManager.getInstance().getConfig().config.socks5.urls;
            return list.isEmpty() ? null : list.get(0);
        }
    }

    /**
     * The unlocked fast path returns the built instance, and the synchronized block makes
     * concurrent first callers share one construction.
     */
    public static NetworkConfig getInstance() {
        AppMethodBeat.i(14572);
        NetworkConfig networkConfig;
        if (sInstance != null) {
            networkConfig = sInstance;
            AppMethodBeat.o(14572);
            return networkConfig;
        }
        synchronized (NetworkConfig.class) {
            try {
                if (sInstance == null) {
                    sInstance = new NetworkConfig();
                }
                networkConfig = sInstance;
            } finally {
                AppMethodBeat.o(14572);
            }
        }
        return networkConfig;
    }

    /**
     * Checks in order: the type must be 1 or 2, type 1 needs exactly three host names, and then
     * the LBS config must be valid. Each failure throws IllegalArgumentException and leaves the
     * statics unchanged. For example, configure(2, null) passes the name check, while configure(1,
     * a list of two names) fails it.
     */
    public static void configure(int connectType, List<String> hostNames) {
        AppMethodBeat.i(14573);
        if (connectType == 1 || connectType == 2) {
            if (connectType != 1 || (hostNames != null && hostNames.size() == 3)) {
                if (OverwallConfig.getConfig().getLbsConfig().isValid()) {
                    sConnectType = connectType;
                    mobLbsHostNames = hostNames;
                    AppMethodBeat.o(14573);
                    return;
                }
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("NetworkConfig defaultConfig is not valid");
                AppMethodBeat.o(14573);
                throw illegalArgumentException;
            }
            IllegalArgumentException illegalArgumentException2 = new IllegalArgumentException("NetworkConfig.mobLbsHostNames must be 3 items for domestic");
            AppMethodBeat.o(14573);
            throw illegalArgumentException2;
        }
        IllegalArgumentException illegalArgumentException3 = new IllegalArgumentException("NetworkConfig.connectType must be CONN_TYPE_DOMESTIC or CONN_TYPE_INTERNALTIONAL");
        AppMethodBeat.o(14573);
        throw illegalArgumentException3;
    }
}
