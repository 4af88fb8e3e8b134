/*
 * Callback that SendListenerStub invokes with a message's id and send status.
 */
package sg.bigo.sdk.message;

public interface SendProgressListener {
    void onSendProgress(long messageId, int status);
}
