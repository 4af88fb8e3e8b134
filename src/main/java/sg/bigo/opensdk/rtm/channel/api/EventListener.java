/*
 * An operator that also accepts a channel listener to notify.
 */
package sg.bigo.opensdk.rtm.channel.api;

import sg.bigo.opensdk.rtm.RtmChannelListener;

public interface EventListener extends Operator {
    void setListener(RtmChannelListener listener);
}
