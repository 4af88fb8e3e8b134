/*
 * The constructor wires one MessagePuller callback, bound to the given listener holder, into a
 * MessageMonitor and a MessageReceiver that share the same linkd. It then calls start on the
 * monitor and stop on the receiver before returning.
 */
package sg.bigo.opensdk.rtm.client2;

import sg.bigo.opensdk.rtm.client.callback.Callback2;
import sg.bigo.opensdk.rtm.client.callback.Startable;
import sg.bigo.opensdk.rtm.client.callback.Stoppable;
import sg.bigo.opensdk.rtm.message.sync.MessageMonitor;
import sg.bigo.opensdk.rtm.message.sync.MessagePuller;
import sg.bigo.opensdk.rtm.message.sync.MessageReceiver;
import sg.bigo.opensdk.rtm.session.SessionApi;
import sg.bigo.opensdk.rtm.session.SessionImpl;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.RtmMarker;

public final class CallbackDispatcherImpl implements RtmMarker {
    private Startable starter;
    private Stoppable stopper;
    private SessionApi sessionCache;

    public CallbackDispatcherImpl(RtmLinkdBase linkd, ListenerHolder callbackx) {
        Callback2 callback = new MessagePuller(linkd);
        // Binding happens before the monitor and receiver receive the callback, so both get it
        // with the listener already attached.
        callback.bindListener(callbackx);

        sessionCache = new SessionImpl(linkd);
        starter = new MessageMonitor(linkd, callback);
        stopper = new MessageReceiver(linkd, callback);

        starter.start();
        stopper.stop();

    }

}
