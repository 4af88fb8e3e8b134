/*
 * Callback for LBS address updates and proxy setting changes.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

public interface LbsListener {
    void onAddressUpdated(int version, int operator);

    void onProxyChanged(int proxyEnabled, boolean custom);
}
