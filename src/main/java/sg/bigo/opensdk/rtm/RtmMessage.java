/*
 * Abstract message giving raw payload bytes, an online flag, a peer id and a timestamp.
 */
package sg.bigo.opensdk.rtm;

public abstract class RtmMessage {
    public abstract byte[] getPayload();
    public abstract boolean  isOnline();
    public abstract String getPeerId();
    public abstract long getTimestamp();
}
