package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.tcp.SocketFdUtil;

public final class OverwallManager$9 implements OverwallManager.ValueGetter<Boolean> {
    final OverwallManager manager;

    public OverwallManager$9(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public final Boolean get() {
        AppMethodBeat.i(14807);
        Boolean valueOf = Boolean.valueOf(OverwallManager.tlsEnabled && SocketFdUtil.isSupported() && this.manager.getConfig().getTLSLbsSwitch());
        AppMethodBeat.o(14807);
        return valueOf;
    }
}
