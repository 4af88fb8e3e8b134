/*
 * Declares the lifecycle contract: listener registration, state transitions, and a readable
 * integer state.
 */
package sg.bigo.opensdk.rtm.lifecycle;

public interface Lifecycle {
    void addListener(LifecycleListener lifecycleListener);

    void finish();

    int getState();

    void prepare();

    void removeListener(LifecycleListener lifecycleListener);

    void reset();

    void start();
}
