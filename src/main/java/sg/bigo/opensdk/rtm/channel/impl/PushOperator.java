/*
 * Binds three push handlers to the connection while the channel is active. The lifecycle's onStart
 * registers the member-joined, member-left and notice handlers, and onReset or release removes
 * them. The handlers read this operator's listener field at delivery time, so setListener applies
 * to later pushes without re-registering.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.RtmChannelListener;
import sg.bigo.opensdk.rtm.channel.api.MessageListener;
import sg.bigo.opensdk.rtm.lifecycle.Lifecycle;
import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;

public final class PushOperator extends BaseOperator implements MessageListener {

    private PushCallback peerMessageHandler;
    private PushCallback channelMessageHandler;
    private PushCallback eventHandler;

    RtmChannelListener listener;

    public PushOperator(String channel, RtmLinkdBase connection, Lifecycle stateManager) {
        super(channel, connection, stateManager);
    }

    @Override
    public final void setListener(RtmChannelListener listener) {
        this.listener = listener;
    }

    private void removeHandlers() {
        // The null checks cover a reset or release that comes before any start.
        if (peerMessageHandler != null) connection.removeListener(peerMessageHandler);
        if (channelMessageHandler != null) connection.removeListener(channelMessageHandler);
        if (eventHandler != null) connection.removeListener(eventHandler);
    }

    @Override
    public void onStart() {
        // Handlers are created once and reused, so removeListener later gets the same instances
        // that were added.
        if (peerMessageHandler == null) peerMessageHandler = new PeerMessageHandler(this);
        if (channelMessageHandler == null) channelMessageHandler = new ChannelMessageHandler(this);
        if (eventHandler == null) eventHandler = new ChannelEventHandler(this);

        connection.addListener(peerMessageHandler);
        connection.addListener(channelMessageHandler);
        connection.addListener(eventHandler);
    }

    @Override
    public void onReset() {
        removeHandlers();
    }

    @Override
    void onRelease() {
        removeHandlers();
    }
}
