/*
 * Produces the current UidWrapper from a ServerClock that is taken by casting the Context passed
 * in. currentUid wraps the server time as a 64-bit value and throws IllegalStateException when no
 * clock was given.
 */
package sg.bigo.sdk.push;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.ServerClock;

public final class UidProvider {
    private final ServerClock context;

    /**
     * The cast throws ClassCastException unless the Context also implements ServerClock; null
     * passes the cast and is rejected later by currentUid.
     */
    public UidProvider(Context context) {
        AppMethodBeat.i(25207);
        this.context = (ServerClock) context;
        AppMethodBeat.o(25207);
    }

    public final UidWrapper currentUid() {
        AppMethodBeat.i(25208);
        if (this.context == null) {
            IllegalStateException IllegalStateException = new IllegalStateException("BigoContext is not initialized.");
            AppMethodBeat.o(25208);
            throw IllegalStateException;
        } else if (this.context == null) {
            IllegalStateException IllegalStateException2 = new IllegalStateException("Config is not initialized.");
            AppMethodBeat.o(25208);
            throw IllegalStateException2;
        } else {
            // getServerTime is read on every call, so two calls can return different wrappers.
            UidWrapper uidWrapper = new UidWrapper(this.context.getServerTime());
            AppMethodBeat.o(25208);
            return uidWrapper;
        }
    }
}
