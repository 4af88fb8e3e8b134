/*
 * Abstract engine API over LBS address caching, proxy management, connection and login state,
 * session stats and request sending; create returns an LbsImpl as the concrete engine.
 * Initialising the class installs an ExchangeKeyConfig library loader that calls
 * System.loadLibrary on each name it is given, then calls TcpNativeExchangeKeyImpl.preload(), so
 * the loader is in place before that call and before any engine exists.
 */
package sg.bigo.opensdk.rtm.internal;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.internal.lbs.LbsImpl;
import sg.bigo.opensdk.rtm.internal.lbs.LbsListener;
import sg.bigo.opensdk.rtm.internal.lbs.LbsStatusListener;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.session.SessionStatManager;
import sg.bigo.opensdk.rtm.internal.session.StatReporter;
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyConfig;
import sg.bigo.opensdk.rtm.rtmexchangekey.TcpNativeExchangeKeyImpl;

public abstract class RtmEngine {
    public abstract LbsAddressCache getLbsAddressCache();

    public abstract ProxyManager getProxyManager();

    public abstract int getConnectionState();

    public abstract byte getProtocolVersion();

    public abstract int getNetworkType();

    public abstract SessionStatManager getStatus();

    public abstract boolean isOnline();

    public abstract boolean isLoggedIn();

    public abstract boolean isReconnecting();

    public abstract void registerLbsCallback(LbsListener lbsListener);

    public abstract void registerLbsListener(LbsStatusListener lbsStatusListener);

    public abstract void reset();

    public abstract <Req extends ProtoMessage, Res extends ProtoMessage> boolean sendRequest(RtmRequest<Req, Res> rtmRequest);

    static {
        ExchangeKeyConfig.setLibraryLoader(new ExchangeKeyConfig.LibraryLoader() {
            @Override
            public final void loadLibraries(String[] libs) {
                // AppMethodBeat.i and AppMethodBeat.o with the same id bracket a method body for
                // Matrix tracing; a new return path needs its own o call.
                AppMethodBeat.i(28540);
                // A null or empty array loads nothing; names load in array order, and a failing
                // System.loadLibrary throws out of the loop, leaving later names unloaded.
                if (libs != null && libs.length > 0) {
                    for (String nativeLib : libs) {
                        System.loadLibrary(nativeLib);
                    }
                }
                AppMethodBeat.o(28540);
            }
        });
        TcpNativeExchangeKeyImpl.preload();
    }

    /**
     * Builds a new LbsImpl on every call; no instance is cached or shared here.
     */
    public static RtmEngine create(Context context, DeviceInfoBase deviceInfo, StatReporter reporter) {
        return new LbsImpl(context, deviceInfo, reporter);
    }
}
