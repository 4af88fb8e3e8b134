/*
 * Wires the RTM client together: after validating its inputs, the constructor builds the
 * configuration, the engine, the Linkd manager and the managers layered on it, and login, logout
 * and channel creation are then forwarded to that Linkd manager. Engine statistics come back
 * through a StatReporter that relays them to whichever RtmEventHandler is set at that moment, or
 * drops them when none is set.
 */
package sg.bigo.opensdk.rtm.internal;

import android.text.TextUtils;

import sg.bigo.opensdk.rtm.RtmBase;
import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmChannel;
import sg.bigo.opensdk.rtm.RtmChannelListener;
import sg.bigo.opensdk.rtm.RtmClient;
import sg.bigo.opensdk.rtm.RtmClientListener;
import sg.bigo.opensdk.rtm.RtmConfig;
import sg.bigo.opensdk.rtm.RtmEventHandler;
import sg.bigo.opensdk.rtm.call.CallSessionManager;
import sg.bigo.opensdk.rtm.channel.RtmChannelImpl;
import sg.bigo.opensdk.rtm.client2.CallbackDispatcherImpl;
import sg.bigo.opensdk.rtm.client2.ListenerHolder;
import sg.bigo.opensdk.rtm.internal.session.StatReporter;
import sg.bigo.opensdk.rtm.linkd.LinkdEventForwarder;
import sg.bigo.opensdk.rtm.linkd.LinkdManager;
import sg.bigo.opensdk.rtm.userattr.UserAttributeManager;
import sg.bigo.opensdk.rtm.util.AsciiValidator;
import sg.bigo.opensdk.util.Logger;

import java.util.HashMap;

public class RtmClientImpl extends RtmClient {
    public static final String TAG_NAME = RtmClientImpl.class.getSimpleName();
    public final DefaultRtmConfig clientConfig;
    private final RtmBase channelFactory;
    private final RtmEngine dispatcher;

    private RtmLinkdBase linkd;
    private final UserAttributeManager channelManager;
    private final RtmMarker callbackDispatcher;
    private RtmEventHandler listener;

    public RtmClientImpl(ContextBase context, RtmConfig rtmConfig, RtmClientListener clientListener) throws IllegalArgumentException {
        // These checks run before any component is built, so invalid input creates no engine or
        // Linkd manager; the empty-name message calls that name the appId.
        if (context == null || context.getBaseContext() == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        if (TextUtils.isEmpty(context.name)) {
            throw new IllegalArgumentException("appId can not be null.");
        }
        if (clientListener == null) {
            throw new IllegalArgumentException("RtmClientListener can not be null.");
        }

        StatReporter statReporter;
        this.clientConfig = new DefaultRtmConfig(context, rtmConfig);
        // A method reference, so each event reaches the handler set at dispatch time, including
        // one set after construction.
        statReporter = this::dispatchEvent;
        this.dispatcher = RtmEngine.create(context, this.clientConfig, statReporter);
        LinkdEventForwarder linkdEventListener = new LinkdEventForwarder(clientListener);
        // Built before the dispatcher and both managers below, which all take this Linkd instance
        // in their constructors.
        this.linkd = new LinkdManager(context, context.name, this.dispatcher, this.clientConfig,
                linkdEventListener, statReporter);
        this.callbackDispatcher = new CallbackDispatcherImpl(this.linkd, new ListenerHolder(clientListener));

        channelManager = new UserAttributeManager(this.linkd);
        this.channelFactory = new CallSessionManager(context, this.channelManager, this.linkd);

        // engine hookup
        this.clientConfig.selector = this.linkd;
        // Registers no push types and a single ack type.
        this.linkd.setPushTypes(new int[]{}, new int[]{3473});
    }

    private void dispatchEvent(String event, HashMap args) {
        // Read once into a local so a concurrent setEventHandler(null) cannot clear it between the
        // null check and the call.
        RtmEventHandler listener = this.listener;
        if (listener != null) {
            listener.onEvent(event, args);
        }
    }

    @Override
    public final void login(String userId, String token, RtmCallback<Void> callback) {
        this.linkd.login(userId, token, callback);
    }

    @Override
    public final void logout(RtmCallback<Void> callback) {
        this.linkd.logout(callback);
    }

    @Override
    public final RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        RtmLinkdBase linkd = this.linkd;
        // Rejects with a logged warning and a null return rather than an exception: an empty id,
        // more than 64 characters (a 65-character id fails), or characters AsciiValidator does not
        // accept as printable.
        if (TextUtils.isEmpty(channelId)) {
            Logger.warn("RtmChannelFactory", "createChannel fail. channelId is empty");
            return null;
        }
        if (channelId.length() > 64) {
            Logger.warn("RtmChannelFactory", "createChannel fail. channelId is limit");
            return null;
        }
        if (!AsciiValidator.isPrintable(channelId)) {
            Logger.warn("RtmChannelFactory", "createChannel fail. channelId is valid");
            return null;
        }
        Logger.info("RtmChannelFactory", "createChannel success. channelId: " + channelId);
        return new RtmChannelImpl(linkd, channelId, listener, false);
    }

    @Override
    public final void setEventHandler(RtmEventHandler listener) {
        this.listener = listener;
    }
}
