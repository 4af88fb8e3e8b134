package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class OverwallManager$11 implements OverwallManager.ValueGetter<Boolean> {
    final OverwallManager manager;

    public OverwallManager$11(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public final Boolean get() {
        AppMethodBeat.i(14809);
        Boolean valueOf = Boolean.valueOf(OverwallManager.channelEnabled && this.manager.getConfig().getLinkdSwitch() > 0);
        AppMethodBeat.o(14809);
        return valueOf;
    }
}
