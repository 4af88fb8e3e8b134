/*
 * Single-method contract for components that callers can start.
 */
package sg.bigo.opensdk.rtm.client.callback;

public interface Startable {


    void start();
}
