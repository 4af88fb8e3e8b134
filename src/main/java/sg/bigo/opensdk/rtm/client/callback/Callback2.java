/*
 * Callback contract for open and timeout events, with listener binding through a ListenerHolder.
 */
package sg.bigo.opensdk.rtm.client.callback;

import sg.bigo.opensdk.rtm.client2.ListenerHolder;

public interface Callback2 {

    void onOpen();

    void bindListener(ListenerHolder callbackx);

    void onTimeout(long extraIn);
}
