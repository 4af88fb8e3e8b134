package sg.bigo.sdk.push.upstream;

/**
 * isReady alone decides what PushUpstreamManager2.checkPending returns.
 */
public interface UpstreamAckState {
    boolean isReady();

    int getState();
}
