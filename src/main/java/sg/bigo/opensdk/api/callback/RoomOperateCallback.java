/*
 * Callback for a room operation, reporting success or an error code.
 */
package sg.bigo.opensdk.api.callback;

public interface RoomOperateCallback {

    void onSuccess();

    void onFailed(int errCode);
}
