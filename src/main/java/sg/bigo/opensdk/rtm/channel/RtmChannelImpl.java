/*
 * Builds a channel from three components that share one Lifecycle and one listener: a
 * PushSubscriber, a PushOperator and a ChannelOperatorImpl, each given the same config string and
 * linkd connection. join and leave go only to the ChannelOperatorImpl, while release tears down
 * all three. Whether the shared lifecycle is started depends on autoStart; without it the
 * constructor leaves the lifecycle unstarted.
 */
package sg.bigo.opensdk.rtm.channel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmChannel;
import sg.bigo.opensdk.rtm.RtmChannelListener;
import sg.bigo.opensdk.rtm.channel.api.ChannelOperator;
import sg.bigo.opensdk.rtm.channel.api.EventListener;
import sg.bigo.opensdk.rtm.channel.api.MessageListener;
import sg.bigo.opensdk.rtm.channel.impl.ChannelOperatorImpl;
import sg.bigo.opensdk.rtm.channel.impl.PushOperator;
import sg.bigo.opensdk.rtm.channel.impl.PushSubscriber;
import sg.bigo.opensdk.rtm.lifecycle.Lifecycle;
import sg.bigo.opensdk.rtm.lifecycle.LifecycleManager;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;

public class RtmChannelImpl extends RtmChannel {

    public static final String TAG;

    private String appId;
    private ChannelOperator configChannel;
    private EventListener p2pChannel;
    private MessageListener callChannel;

    static {
        AppMethodBeat.i(28449);
        TAG = RtmChannelImpl.class.getSimpleName();
        AppMethodBeat.o(28449);
    }

    public RtmChannelImpl(RtmLinkdBase linkd, String config, RtmChannelListener callback, boolean autoStart) {
        AppMethodBeat.i(28445);
        this.appId = config;
        // One LifecycleManager instance is passed to all three components, tying them to the same
        // lifecycle object.
        Lifecycle lifecycle = new LifecycleManager();
        p2pChannel = new PushSubscriber(config, linkd, lifecycle);
        callChannel = new PushOperator(config, linkd, lifecycle);
        configChannel = new ChannelOperatorImpl(config, linkd, lifecycle);
        // The same callback is registered on every component before the lifecycle is started.
        configChannel.setListener(callback);
        p2pChannel.setListener(callback);
        callChannel.setListener(callback);

        // With autoStart false the lifecycle is created but not started, and no other method in
        // this class starts it.
        if(autoStart) {
            lifecycle.start();
        }
        AppMethodBeat.o(28445);
    }

    @Override
    public final void join(String channelId, RtmCallback<Void> rtmCallback) {
        AppMethodBeat.i(28446);
        configChannel.join(channelId, rtmCallback);
        AppMethodBeat.o(28446);
    }

    @Override
    public final void leave(String channelId, RtmCallback<Void> rtmCallback) {
        AppMethodBeat.i(28447);
        configChannel.leave(channelId, rtmCallback);
        AppMethodBeat.o(28447);
    }

    @Override
    public final void release() {
        AppMethodBeat.i(28448);
        // Release order is PushSubscriber, then PushOperator, then the ChannelOperatorImpl that
        // join and leave use.
        p2pChannel.release();
        callChannel.release();
        configChannel.release();
        AppMethodBeat.o(28448);
    }
}
