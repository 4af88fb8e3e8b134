/*
 * Receives either a plain message or an error code with description.
 */
package sg.bigo.cupid.servicegiftapi.b;

public interface ErrorCallback {
    void onMessage(String desc);

    void onError(int code, String desc);
}
