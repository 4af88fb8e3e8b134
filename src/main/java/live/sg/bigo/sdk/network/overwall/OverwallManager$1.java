package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.tcp.SocketFdUtil;

public final class OverwallManager$1 implements OverwallManager.ValueGetter<Boolean> {
    final OverwallManager manager;

    public OverwallManager$1(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public final Boolean get() {
        AppMethodBeat.i(14798);
        Boolean valueOf = Boolean.valueOf(OverwallManager.tlsEnabled && SocketFdUtil.isSupported() && this.manager.getConfig().getTLSLinkdSwitch() > 0);
        AppMethodBeat.o(14798);
        return valueOf;
    }
}
