/*
 * Listener with one no-argument completion hook, registered via GiftStore.addCallback.
 */
package sg.bigo.cupid.servicegiftapi.b;

public interface ActionCallback {
    void onComplete();
}
