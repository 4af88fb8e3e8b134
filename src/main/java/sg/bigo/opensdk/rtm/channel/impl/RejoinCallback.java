/*
 * Handles the reply to a rejoin request sent after the connection regains stability. A reply whose
 * flags equal the success code moves the lifecycle to prepare and reports success. Any other flag,
 * or a timeout, resets the lifecycle and reports failure with RelayMessage.codeSubscribe.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.channel.RtmChannelImpl;
import sg.bigo.opensdk.rtm.message.PublishMessage;
import sg.bigo.opensdk.rtm.message.RelayMessage;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.util.Logger;

final class RejoinCallback extends RequestCallback2<RelayMessage> {
    final ChannelOperatorImpl operator;
    final RtmCallback resultCallback;

    RejoinCallback(ChannelOperatorImpl operator, RtmCallback resultCallback) {
        this.operator = operator;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResponse(RelayMessage publishMessage) {
        Logger.info(RtmChannelImpl.TAG, "rejoin channel " + operator.channel + " ret: " + (int) publishMessage.flags);
        if (publishMessage.flags == PublishMessage.defaultCode) {
            operator.stateManager.prepare();
            ChannelOperatorImpl.notifySuccess(resultCallback);
        } else {
            // Reset runs before the failure callback, so lifecycle listeners act before the caller
            // hears of the failure.
            operator.stateManager.reset();
            ChannelOperatorImpl.notifyFailure(RelayMessage.codeSubscribe, resultCallback);
        }
    }

    @Override
    public void onTimeout() {
        Logger.info(RtmChannelImpl.TAG, "rejoin channel " + operator.channel + " ret: timeout");
        operator.stateManager.reset();
        ChannelOperatorImpl.notifyFailure(RelayMessage.codeSubscribe, resultCallback);
    }
}
