/*
 * Receives the result of an upstream send, whether success or failure.
 */
package sg.bigo.sdk.push.upstream;

public interface AckReceiver {
    void receiveAck(PushUpstreamResult pushUpstreamResult);
}
