package sg.bigo.opensdk.rtm.internal;

/**
 * Adds success and failure reports, each with a code and an extra value, on top of onState.
 */
public interface ConnectionListener extends StateListener {
    void onFailure(int code, int extra);

    void onSuccess(int code, int extra);
}
