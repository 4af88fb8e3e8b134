/*
 * First stage of a join: handles the reply to the reset request that join sends. Only codeB
 * continues, through withoutReset, which sends the token-carrying TopicUpdate whose reply
 * JoinCallback handles. Every other flag reports error 1 and a timeout reports 4; this stage never
 * touches the lifecycle.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.channel.RtmChannelImpl;
import sg.bigo.opensdk.rtm.message.AuthRequestMessage;
import sg.bigo.opensdk.rtm.message.TopicUpdate;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.util.Logger;

final class ResetJoinCallback extends RequestCallback2<AuthRequestMessage> {
    final ChannelOperatorImpl operator;
    final String operateToken;
    final RtmCallback resultCallback;

    ResetJoinCallback(ChannelOperatorImpl operator, String operateToken, RtmCallback resultCallback) {
        this.operator = operator;
        this.operateToken = operateToken;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResponse(AuthRequestMessage result) {
        Logger.info(RtmChannelImpl.TAG, "join channel " + operator.channel + " ret: " + (int) result.flags);
        // codeB is the only flag that proceeds; codeC through codeF and any unknown value all fail
        // with the same code 1.
        if (result.flags == AuthRequestMessage.codeB) {
            withoutReset(operator, operateToken, resultCallback);

        } else if (result.flags == AuthRequestMessage.codeC) {
            ChannelOperatorImpl.notifyFailure(1, resultCallback);
        } else if (result.flags == AuthRequestMessage.codeD) {
            ChannelOperatorImpl.notifyFailure(1, resultCallback);
        } else if (result.flags == AuthRequestMessage.codeE) {
            ChannelOperatorImpl.notifyFailure(1, resultCallback);
        } else if (result.flags == AuthRequestMessage.codeF) {
            ChannelOperatorImpl.notifyFailure(1, resultCallback);
        } else {
            ChannelOperatorImpl.notifyFailure(1, resultCallback);
        }
    }

    @Override
    public void onTimeout() {
        Logger.info(RtmChannelImpl.TAG, "join channel " + operator.channel + " ret: timeout");
        ChannelOperatorImpl.notifyFailure(4, resultCallback);
    }

    /**
     * Static, so it needs only the operator's connection and channel; it checks the connection and
     * session again because either can change between the two requests.
     */
    static void withoutReset(ChannelOperatorImpl operator, String operateToken,
                             final RtmCallback<Void> resultCallback) {

        Logger.info(RtmChannelImpl.TAG, "join without reset. channel: " + operator.channel);
        SessionInfo sessionInfo = operator.connection.getSessionInfo();
        if (!operator.connection.isConnected() || sessionInfo == null) {
            ChannelOperatorImpl.notifyFailure(1, resultCallback);
            return;
        }

        TopicUpdate update = new TopicUpdate();
        update.topic = sessionInfo.appId();
        update.sender = operator.channel;
        update.extra = sessionInfo.userId();
        update.payload = operateToken;

        // The caller's callback is passed on unchanged, so JoinCallback reports the final outcome
        // of the whole join.
        operator.connection.send(update, new JoinCallback(operator, resultCallback));
    }
}
