package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class OverwallManager$2 implements OverwallManager.ValueGetter<Boolean> {
    final OverwallManager manager;

    public OverwallManager$2(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public final Boolean get() {
        AppMethodBeat.i(14799);
        Boolean valueOf = Boolean.valueOf(OverwallManager.isAvailable());
        AppMethodBeat.o(14799);
        return valueOf;
    }
}
