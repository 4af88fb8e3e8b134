/*
 * Callback interface for session outcomes: success, failure, timeout and repeated timeout by step.
 */
package sg.bigo.opensdk.rtm.internal.session;

public interface StatCallback {

    void onSuccess(int sessionType);

    void onFailure(int errorType);

    void onTimeout(int step);

    void onTimeoutWithCount(int step, int consecutiveCount);
}
