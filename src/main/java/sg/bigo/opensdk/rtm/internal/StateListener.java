/*
 * Callback with a single method receiving a state value as an int.
 */
package sg.bigo.opensdk.rtm.internal;

public interface StateListener {
    void onState(int state);
}
