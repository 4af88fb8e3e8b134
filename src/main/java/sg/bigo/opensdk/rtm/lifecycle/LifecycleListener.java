/*
 * Callback interface notified when a lifecycle starts or is reset.
 */
package sg.bigo.opensdk.rtm.lifecycle;

public interface LifecycleListener {
    void onReset();

    void onStart();
}
