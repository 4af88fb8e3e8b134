/*
 * Final message manager that wraps getService, flush, getUid and the two link-connection callbacks
 * in Matrix trace markers. Apart from those markers, each one delegates to ServiceMessageManager2
 * and returns its result unchanged. The public constructor chains through private ones, supplying
 * freshFlag 0 and a null AppMessageContext. The innermost constructor then publishes the new
 * object as the shared static instance.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.os.IBinder;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.listener.ServiceControl;
import sg.bigo.sdk.message.config.AppMessageContext;

public final class DefaultServiceMessageManager extends ServiceMessageManager2 {

    @Override
    public final IBinder getService(final String name) {
        AppMethodBeat.i(16467);
        final IBinder service = super.getService(name);
        AppMethodBeat.o(16467);
        return service;
    }

    @Override
    public final void flush() {
        AppMethodBeat.i(16468);
        super.flush();
        AppMethodBeat.o(16468);
    }

    @Override
    public final long getUid() {
        AppMethodBeat.i(16471);
        final long uid = super.getUid();
        AppMethodBeat.o(16471);
        return uid;
    }

    @Override
    public final void onLinkdConnCookieChanged(final int stat, final byte[] cookie) {
        AppMethodBeat.i(16469);
        super.onLinkdConnCookieChanged(stat, cookie);
        AppMethodBeat.o(16469);
    }

    @Override
    public final void onLinkdConnStat(final int stat) {
        AppMethodBeat.i(16470);
        super.onLinkdConnStat(stat);
        AppMethodBeat.o(16470);
    }

    /**
     * This is the only public entry point. freshFlag defaults to 0 and the app context to null, so
     * ServiceMessageManager2 skips setting ContextRegistry and ContextHolder.
     */
    public DefaultServiceMessageManager(final Context context, final ClientConfig clientConfig, final ServiceControl serviceControl, final MessageProcessor messageCallback, final byte msgType, final boolean autoResend) {
        this(context, clientConfig, serviceControl, messageCallback, msgType, autoResend, (byte) 0);
    }

    private DefaultServiceMessageManager(final Context context, final ClientConfig clientConfig, final ServiceControl serviceControl, final MessageProcessor messageCallback, final byte msgType, final boolean autoResend, final byte freshFlag) {
        this(context, clientConfig, serviceControl, messageCallback, msgType, autoResend, freshFlag, null);
    }

    private DefaultServiceMessageManager(Context context, ClientConfig clientConfig, ServiceControl serviceControl, MessageProcessor messageCallback, byte msgType, boolean autoResend, byte freshFlag, AppMessageContext appMessageContext) {
        super(context, clientConfig, serviceControl, messageCallback, msgType, autoResend, freshFlag, appMessageContext);
        // This runs after the whole parent constructor has wired sender, reader and keep-alive,
        // and a later construction replaces the stored instance.
        ServiceMessageManager2.instance = this;
    }
}
