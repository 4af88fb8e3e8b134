/*
 * Callback reporting network availability and whether the network changed.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

public interface LbsStatusListener {
    void onNetworkStateChanged(boolean available, boolean networkChanged);
}
