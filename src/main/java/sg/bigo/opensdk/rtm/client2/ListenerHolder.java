/*
 * Mutable wrapper around a client listener, which the dispatcher hands to Callback2.bindListener.
 */
package sg.bigo.opensdk.rtm.client2;

import sg.bigo.opensdk.rtm.RtmClientListener;

public final class ListenerHolder {

    public RtmClientListener listener;

    public ListenerHolder(RtmClientListener listener) {
        this.listener = listener;
    }
}
