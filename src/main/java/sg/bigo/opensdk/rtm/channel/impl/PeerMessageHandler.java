/*
 * Turns channel info pushes into member-joined events: for each non-empty member name in a push
 * whose channel name equals the operator's channel, the operator's listener gets onMemberJoined
 * with that member and channel.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.client.Credentials;
import sg.bigo.opensdk.rtm.message.ChannelInfoMessage;
import sg.bigo.opensdk.rtm.internal.PushCallback;

final class PeerMessageHandler extends PushCallback<ChannelInfoMessage> {
    final PushOperator operator;

    PeerMessageHandler(PushOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onPush(ChannelInfoMessage peerMessage) {
        if (peerMessage == null) return;

        if (peerMessage.members != null && peerMessage.members.size() > 0) {
            if (operator.listener != null) {
                for (String member : peerMessage.members) {
                    // The channel is checked per member, so a push for another channel yields no
                    // events at all.
                    if (operator.matchesChannel(peerMessage.channelName, member)) {
                        operator.listener.onMemberJoined(new Credentials(member, peerMessage.channelName));
                    }
                }
            }
        }
    }

}
