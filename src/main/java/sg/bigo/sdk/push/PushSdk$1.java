package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.push.token.PushTokenManager;

/**
 * Runnable that asks PushTokenManager to refresh the token.
 */
public final class PushSdk$1 implements Runnable {
    final PushSdk pushSdk;

    public PushSdk$1(PushSdk pushSdk) {
        this.pushSdk = pushSdk;
    }

    public final void run() {
        AppMethodBeat.i(25209);
        PushTokenManager.getInstance().refreshToken();
        AppMethodBeat.o(25209);
    }
}
