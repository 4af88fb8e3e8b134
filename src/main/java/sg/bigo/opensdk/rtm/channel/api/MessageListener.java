/*
 * An operator whose channel listener can be set or replaced.
 */
package sg.bigo.opensdk.rtm.channel.api;

import sg.bigo.opensdk.rtm.RtmChannelListener;

public interface MessageListener extends Operator {
    void setListener(RtmChannelListener listener);
}
