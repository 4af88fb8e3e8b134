/*
 * Marker type for the callbacks held in the sender's pending queue.
 */
package sg.bigo.sdk.push.upstream;

public interface AckCallback {
}
