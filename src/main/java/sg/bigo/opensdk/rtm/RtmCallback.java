/*
 * Delivers an async outcome: onSuccess with a T value, or onFailure with an RtmError.
 */
package sg.bigo.opensdk.rtm;

public interface RtmCallback<T> {
    void onSuccess(T result);

    void onFailure(RtmError error);
}
