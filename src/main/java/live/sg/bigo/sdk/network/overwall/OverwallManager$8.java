package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class OverwallManager$8 implements OverwallManager.ValueGetter<Boolean> {
    final OverwallManager manager;

    public OverwallManager$8(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public final Boolean get() {
        AppMethodBeat.i(14806);
        Boolean valueOf = Boolean.valueOf(OverwallManager.channelEnabled && this.manager.getConfig().getLbsSwitch());
        AppMethodBeat.o(14806);
        return valueOf;
    }
}
