/*
 * Process-wide entry point for the push SDK, created in the static initializer. It holds a
 * RemotePushClient and connected and initialized flags that this class never changes. Its static
 * helpers route work elsewhere: logout broadcasts to AccountChangeReceiver, getDownstream returns
 * the receiver registry from PushManager2, and RefreshTokenTask asks PushTokenManager to refresh
 * the token.
 */
package sg.bigo.sdk.push;

import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.downstream.SubscriptionRegistry;
import sg.bigo.sdk.push.ipc.RemotePushClient;
import sg.bigo.sdk.push.token.AccountChangeReceiver;
import sg.bigo.sdk.push.token.PushTokenManager;

public final class PushSdk {
    private static PushSdk instance;

    static {
        AppMethodBeat.i(25213);
        instance = new PushSdk();
        AppMethodBeat.o(25213);
    }

    public boolean connected;
    public boolean initialized;
    public RemotePushClient ipcClient;

    private PushSdk() {
        AppMethodBeat.i(25210);
        this.ipcClient = new RemotePushClient();
        AppMethodBeat.o(25210);
    }

    public static PushSdk getInstance() {
        return instance;
    }

    /**
     * Logs a warning and returns when PushUtils has no app context, which the message reports as
     * the SDK not being set up. Otherwise it sends an intent that names AccountChangeReceiver
     * through PushUtils.sendPackageBroadcast.
     */
    public static void logout() {
        AppMethodBeat.i(25211);
        if (PushUtils.getAppContext() == null) {
            TraceLog.w("bigo-push", "onLogout but push sdk not inited");
            AppMethodBeat.o(25211);
            return;
        }
        Intent intent = new Intent(PushUtils.getAppContext(), AccountChangeReceiver.class);
        PushUtils.sendPackageBroadcast(PushUtils.getAppContext(), intent);
        AppMethodBeat.o(25211);
    }

    /**
     * Returns the IPushBinder interface class, not a service implementation.
     */
    public static Class getServiceClass() {
        return IPushBinder.class;
    }

    public static SubscriptionRegistry getDownstream() {
        AppMethodBeat.i(25212);
        SubscriptionRegistry registry = PushManager2.getInstance().downstream.getReceiver();
        AppMethodBeat.o(25212);
        return registry;
    }

    /**
     * A Runnable, so a token refresh can be handed to any executor or handler.
     */
    public static final class RefreshTokenTask implements Runnable {
        final PushSdk pushSdk;

        public RefreshTokenTask(PushSdk pushSdk) {
            this.pushSdk = pushSdk;
        }

        public final void run() {
            AppMethodBeat.i(25209);
            PushTokenManager.getInstance().refreshToken();
            AppMethodBeat.o(25209);
        }
    }
}
