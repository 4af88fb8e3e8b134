package live.sg.bigo.sdk.network.lbs;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import live.sg.bigo.sdk.network.overwall.OverwallManager;

/**
 * Each call reads the socks5 host list from the current overwall config. getValue never uses the
 * NetworkConfig it holds.
 */
public final class NetworkConfig$1 implements OverwallManager.ValueGetter {
    final NetworkConfig networkConfig;

    public NetworkConfig$1(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    @Override
    public final Object getValue() {
        AppMethodBeat.i(14563);
        List list = OverwallManager.getInstance().getConfig().socks5.hosts;
        AppMethodBeat.o(14563);
        return list;
    }
}
