package live.sg.bigo.svcapi.listener;

/**
 * Callback taking one int value, the same shape as ServiceControl.IntCallback.
 */
public interface ValueCallback2 {
    void onValue(int value);
}
