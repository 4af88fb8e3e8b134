/*
 * Client-wide callbacks for connection state changes as codes, a lost connection, and direct peer
 * messages.
 */
package sg.bigo.opensdk.rtm;

public interface RtmClientListener {

    void onConnectionStateChanged(int state, int reason);

    void onConnectionLost();

    void onPeerMessage(RtmMessage message, String peerId);
}
