/*
 * Extends an operator with joining and leaving a channel, each reporting through a callback, plus
 * setting a channel listener.
 */
package sg.bigo.opensdk.rtm.channel.api;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmChannelListener;

public interface ChannelOperator extends Operator {

    void join(String operateToken, RtmCallback<Void> resultCallback);

    void leave(String operateToken, RtmCallback<Void> resultCallback);

    void setListener(RtmChannelListener listener);

}
