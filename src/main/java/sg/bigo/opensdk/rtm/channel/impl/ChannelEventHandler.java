/*
 * Receives channel notice pushes and forwards each notice's status and content to the push
 * operator's listener as onError; null notices and an unset listener are ignored.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.message.ChannelNoticeMessage;
import sg.bigo.opensdk.rtm.internal.PushCallback;

final class ChannelEventHandler extends PushCallback<ChannelNoticeMessage> {
    final PushOperator operator;

    ChannelEventHandler(PushOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onPush(ChannelNoticeMessage notice) {
        if (notice == null) return;

        if (operator.listener != null) {
            operator.listener.onError(notice.status, notice.content);
        }
    }
}
