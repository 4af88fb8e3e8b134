/*
 * Callback for setting a priority uid list, reporting success or an error code.
 */
package sg.bigo.opensdk.api.callback;

public interface OnSetPriorityUidListCallback {
    void onSuccess();
    void onFailed(int errCode);
}
