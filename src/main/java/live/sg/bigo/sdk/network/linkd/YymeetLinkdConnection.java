/*
 * Installs a LinkdStateManager, built from the given context, config, packet sender, listeners,
 * network registry and throttle check, as the delegate of ForwardingConnection, so every
 * ServiceControl call on this object is served by that manager.
 */
package live.sg.bigo.sdk.network.linkd;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.yymeet.linkd.LinkdStateManager;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.ConnectionListener;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.flowcontrol.ThrottleCheck;
import live.sg.bigo.svcapi.network.LinkdStateListener;
import live.sg.bigo.svcapi.send.PacketSender;

public final class YymeetLinkdConnection extends ForwardingConnection {
    /**
     * The manager is created inside the super call, so it exists before anything else in this
     * constructor runs, and no other reference to it is kept here.
     */
    public YymeetLinkdConnection(Context context, ClientConfig clientConfig, PacketSender packetSender, ConnectionListener connectionListener, NetworkStateRegistry networkStateRegistry, LinkdStateListener linkdStateListener, ThrottleCheck throttleCheck) {
        super(new LinkdStateManager(context, clientConfig, packetSender, connectionListener, networkStateRegistry, linkdStateListener, throttleCheck));
        AppMethodBeat.i(14666);
        AppMethodBeat.o(14666);
    }
}
