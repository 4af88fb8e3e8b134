/*
 * Per-channel callbacks: errors as a code and text, incoming messages with their sender, members
 * joining or leaving, and the local side having left.
 */
package sg.bigo.opensdk.rtm;

public interface RtmChannelListener {
    void onError(int error, String message);

    void onMessageReceived(RtmMessage message, RtmMember fromMember);

    void onMemberJoined(RtmMember member);

    void onMemberLeft(RtmMember member);

    void onLeft();
}
