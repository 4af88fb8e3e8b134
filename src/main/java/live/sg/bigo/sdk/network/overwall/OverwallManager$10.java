package live.sg.bigo.sdk.network.overwall;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.channel.ChannelManager;

public final class OverwallManager$10 implements OverwallManager.ValueGetter<Boolean> {
    final OverwallManager manager;

    public OverwallManager$10(OverwallManager overwallManager) {
        this.manager = overwallManager;
    }

    @Override
    public final Boolean get() {
        AppMethodBeat.i(14808);
        Boolean valueOf = Boolean.valueOf(this.manager.getConfig().getFcmLbsSwitch() == 1 && ChannelManager.InstanceHolder.getInstance().enabled);
        AppMethodBeat.o(14808);
        return valueOf;
    }
}
