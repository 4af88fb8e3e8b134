/*
 * Holds a single shared instance that DaemonService creates lazily. The class has no other state.
 */
package sg.bigo.alive.state;

public final class AliveState {
    public static AliveState instance;
}
