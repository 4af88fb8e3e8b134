/*
 * Handle returned by BroadcastHub.register; unregister removes it from the hub's listener list.
 */
package sg.bigo.kyiv;

public final class BroadcastRegistration {

    public String uri;
    public ValueCallback2 callback;


    public final void unregister() {
        BroadcastHub.instance.listeners.remove(this);
    }
}
