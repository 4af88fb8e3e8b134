package sg.bigo.opensdk.rtm.client2;

import sg.bigo.opensdk.rtm.client.callback.Callback2;
import sg.bigo.opensdk.rtm.client.callback.Startable;
import sg.bigo.opensdk.rtm.client.callback.Stoppable;
import sg.bigo.opensdk.rtm.message.sync.MessageMonitor;
import sg.bigo.opensdk.rtm.client.callback.impl.MessageSyncCallback;
import sg.bigo.opensdk.rtm.client.callback.impl.MessageSyncStopper;
import sg.bigo.opensdk.rtm.session.SessionApi;
import sg.bigo.opensdk.rtm.session.SessionImpl;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.RtmMarker;

public final class RtmClient implements RtmMarker {
    private Startable starter;
    private Stoppable stopper;
    private SessionApi sessionCache;

    /**
     * Builds the sync pipeline and runs start, then stop, inside the constructor. One callback is
     * shared by the monitor and the stopper, and it is bound to the listener before either is
     * created.
     */
    public RtmClient(RtmLinkdBase linkd, ListenerHolder callbackx) {
        Callback2 callback = new MessageSyncCallback(linkd);
        callback.bindListener(callbackx);

        sessionCache = new SessionImpl(linkd);
        starter = new MessageMonitor(linkd, callback);
        stopper = new MessageSyncStopper(linkd, callback);

        // start must run before stop, since both drive the same callback.
        starter.start();
        stopper.stop();

    }

}
