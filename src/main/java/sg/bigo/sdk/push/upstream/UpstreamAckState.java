package sg.bigo.sdk.push.upstream;

/**
 * isReady alone decides what PushUpstreamPackageManager.checkPending returns.
 */
public interface UpstreamAckState {
    boolean isReady();

    int getState();
}
