/*
 * Generic callback that delivers an LBS response together with its request id.
 */
package sg.bigo.opensdk.api.callback;

public interface CommonLbsCallback<T> {
    void onRes(T response, long reqId);
}
