/*
 * Turns channel list pushes into member-left events: for each non-empty member name in a push
 * whose channel name equals the operator's channel, the operator's listener gets onMemberLeft with
 * that member and channel.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.client.Credentials;
import sg.bigo.opensdk.rtm.message.ChannelListMessage;
import sg.bigo.opensdk.rtm.internal.PushCallback;

final class ChannelMessageHandler extends PushCallback<ChannelListMessage> {
    final PushOperator operator;

    ChannelMessageHandler(PushOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onPush(ChannelListMessage channelMessage) {
        if (channelMessage == null) return;

        // A null or empty member list, or an unset listener, produces no events.
        if (channelMessage.members != null && channelMessage.members.size() > 0) {
            if (operator.listener != null) {
                for (String member : channelMessage.members) {
                    if (operator.matchesChannel(channelMessage.channelName, member)) {
                        operator.listener.onMemberLeft(new Credentials(member, channelMessage.channelName));
                    }
                }
            }
        }
    }
}
