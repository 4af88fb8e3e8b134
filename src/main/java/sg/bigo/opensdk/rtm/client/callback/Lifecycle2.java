/*
 * Lifecycle contract whose implementers expose start, stop and reset operations.
 */
package sg.bigo.opensdk.rtm.client.callback;

public interface Lifecycle2 {

    void start();

    void stop();

    void reset();
}
