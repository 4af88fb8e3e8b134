/*
 * Single-method contract for components that callers can stop.
 */
package sg.bigo.opensdk.rtm.client.callback;

public interface Stoppable {


    void stop();
}
