/*
 * Handles the reply to the second, token-carrying join request. On the success flag it starts the
 * lifecycle, which lets lifecycle listeners such as the push handlers begin, and reports success.
 * Any other flag is mapped to a numeric error code for the caller.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.channel.RtmChannelImpl;
import sg.bigo.opensdk.rtm.message.PublishMessage;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.util.Logger;

final class JoinCallback extends RequestCallback2<PublishMessage> {
    final ChannelOperatorImpl operator;
    final RtmCallback resultCallback;

    JoinCallback(ChannelOperatorImpl operator, RtmCallback resultCallback) {
        this.operator = operator;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResponse(PublishMessage publishMessage) {
        Logger.info(RtmChannelImpl.TAG, "join channel " + operator.channel + " ret: " + (int) publishMessage.flags);
        if (publishMessage.flags == PublishMessage.defaultCode) {

            // start runs before notifySuccess, so listeners are attached by the time the caller
            // learns that the join succeeded.
            operator.stateManager.start();

            ChannelOperatorImpl.notifySuccess(resultCallback);

        } else {

            // Flag to error code: codeSubscribe 1, codeUnsubscribe 2, codePublish 5, codeAck 7,
            // codeError 6, codeHeartbeat 3, and any other value 1.
            if (publishMessage.flags == PublishMessage.codeSubscribe) {
                ChannelOperatorImpl.notifyFailure(1, resultCallback);
            } else if (publishMessage.flags == PublishMessage.codeUnsubscribe) {
                ChannelOperatorImpl.notifyFailure(2, resultCallback);
            } else if (publishMessage.flags == PublishMessage.codePublish) {
                ChannelOperatorImpl.notifyFailure(5, resultCallback);
            } else if (publishMessage.flags == PublishMessage.codeAck) {
                ChannelOperatorImpl.notifyFailure(7, resultCallback);
            } else if (publishMessage.flags == PublishMessage.codeError) {
                ChannelOperatorImpl.notifyFailure(6, resultCallback);
            } else if (publishMessage.flags == PublishMessage.codeHeartbeat) {
                ChannelOperatorImpl.notifyFailure(3, resultCallback);
            } else {
                ChannelOperatorImpl.notifyFailure(1, resultCallback);
            }
        }
    }

    @Override
    public void onTimeout() {
        Logger.info(RtmChannelImpl.TAG, "join channel " + operator.channel + " ret: timeout");
        // A timeout reports code 4, which no reply flag maps to.
        ChannelOperatorImpl.notifyFailure(4, resultCallback);
    }

}
