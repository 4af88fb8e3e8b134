package live.sg.bigo.sdk.network.overwall;

// Getter that always yields null
public final class OverwallCrypto$1 implements OverwallManager.ValueGetter<Object> {
    @Override
    public final Object get() {
        return null;
    }
}
