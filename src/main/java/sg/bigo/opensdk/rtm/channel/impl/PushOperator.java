package sg.bigo.opensdk.rtm.channel.impl;

import sg.bigo.opensdk.rtm.RtmChannelListener;
import sg.bigo.opensdk.rtm.channel.api.MessageListener;
import sg.bigo.opensdk.rtm.lifecycle.Lifecycle2;
import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;

/**
 * Member and error pushes reach the listener only between onStart and onReset or release.
 */
public final class PushOperator extends BaseOperator implements MessageListener {

    private PushCallback peerMessageHandler;
    private PushCallback channelMessageHandler;
    private PushCallback eventHandler;

    RtmChannelListener listener;

    public PushOperator(String channel, RtmLinkdBase connection, Lifecycle2 stateManager) {
        super(channel, connection, stateManager);
    }

    @Override
    public final void setListener(RtmChannelListener listener) {
        this.listener = listener;
    }

    private void removeHandlers() {
        // The null checks cover a reset or release that happens before any onStart.
        if (peerMessageHandler != null) connection.removePushCallback(peerMessageHandler);
        if (channelMessageHandler != null) connection.removePushCallback(channelMessageHandler);
        if (eventHandler != null) connection.removePushCallback(eventHandler);
    }

    @Override
    public void onStart() {
        // Handlers are created once and reused, so a later removePushCallback gets the same
        // instances that were added.
        if (peerMessageHandler == null) peerMessageHandler = new PeerMessageHandler(this);
        if (channelMessageHandler == null) channelMessageHandler = new ChannelMessageHandler(this);
        if (eventHandler == null) eventHandler = new ChannelEventHandler(this);

        connection.addPushCallback(peerMessageHandler);
        connection.addPushCallback(channelMessageHandler);
        connection.addPushCallback(eventHandler);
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
