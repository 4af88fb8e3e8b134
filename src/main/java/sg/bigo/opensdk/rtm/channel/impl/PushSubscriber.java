/*
 * Delivers batch pushes from the connection to a channel listener. onStart builds one PushCallback
 * the first time it runs and registers it on the connection, and onReset and onRelease remove it
 * again. Each incoming BatchPushMessage is walked index by index, pairing topics with payloads.
 * Every pair that matchesChannel accepts becomes one onMessageReceived call carrying a TextMessage
 * and Credentials. The listener is set on its own and read at each push, so it may be set before
 * or after onStart.
 */
package sg.bigo.opensdk.rtm.channel.impl;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.opensdk.rtm.RtmChannelListener;
import sg.bigo.opensdk.rtm.client.Credentials;
import sg.bigo.opensdk.rtm.channel.api.EventListener;
import sg.bigo.opensdk.rtm.lifecycle.Lifecycle;
import sg.bigo.opensdk.rtm.message.BatchPushMessage;
import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.TextMessage;

public final class PushSubscriber extends BaseOperator implements EventListener {
    /**
     * Read at every push rather than captured, so replacing it takes effect for later batches;
     * while it is null, whole batches are dropped.
     */
    RtmChannelListener listener;
    private PushCallback
            callback; // Callback receiving push messages; those belonging to this channel are delivered
    // via the above listener.

    public PushSubscriber(String apiKey, RtmLinkdBase linkd, Lifecycle heartBeat) {
        super(apiKey, linkd, heartBeat);
    }

    /**
     * Sets the {@link #listener}
     */
    @Override
    public final void setListener(RtmChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the callback but keeps the reference, so a later onStart registers the same instance
     * again instead of building a new one; does nothing if onStart never ran.
     */
    private void unregister() {
        AppMethodBeat.i(28484);
        if (callback != null) {
            connection.removeListener(callback);
        }
        AppMethodBeat.o(28484);
    }

    @Override
    public final void onStart() {
        AppMethodBeat.i(28485);
        if (callback == null) {
            callback =
                    new PushCallback<BatchPushMessage>() {
                        @Override
                        public final void onPush(BatchPushMessage message) {
                            AppMethodBeat.i(28482);
                            // A batch is dropped whole, not partly delivered, when either list is
                            // null or empty, when their sizes differ, or when no listener is set;
                            // e.g. 3 topics with 2 payloads gives no callbacks at all.
                            if (message != null
                                    && message.topics != null
                                    && message.topics.size() > 0
                                    && message.payloads != null
                                    && message.payloads.size() > 0
                                    && message.topics.size() == message.payloads.size()
                                    && listener != null) {
                                List<String> topics = message.topics;
                                List<byte[]> payloads = message.payloads;
                                for (int i = 0; i < topics.size(); i++) {
                                    String topic = topics.get(i);
                                    byte[] payload = payloads.get(i);
                                    // Check the channel matches
                                    if (matchesChannel(message.sender, topic)) {
                                        // All messages from one batch share its seqId and sender;
                                        // e.g. topics [a, b] with payloads [p1, p2], where only b
                                        // matches, gives one call with TextMessage(p2, seqId) and
                                        // Credentials(b, sender).
                                        listener.onMessageReceived(
                                                new TextMessage(payload, message.seqId),
                                                new Credentials(topic, message.sender));
                                    }
                                }
                            }
                            AppMethodBeat.o(28482);
                        }
                    };
        }
        connection.addListener(callback);
        AppMethodBeat.o(28485);
    }

    @Override
    public final void onReset() {
        AppMethodBeat.i(28486);
        unregister();
        AppMethodBeat.o(28486);
    }

    @Override
    final void onRelease() {
        AppMethodBeat.i(28487);
        unregister();
        AppMethodBeat.o(28487);
    }
}
