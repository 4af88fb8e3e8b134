/*
 * Handler bound to a given Looper that carries a name for toString and otherwise defers to
 * Handler. sendMessageAtTime and dispatchMessage only wrap the super calls in trace markers, and
 * since post and postDelayed reach sendMessageAtTime, every queued task is traced on enqueue and
 * on dispatch.
 */
package com.proxy.ad.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class NamedHandler extends Handler {
    @Override
    public final boolean sendMessageAtTime(Message message, long uptimeMillis) {
        AppMethodBeat.i(26707);
        boolean result = super.sendMessageAtTime(message, uptimeMillis);
        AppMethodBeat.o(26707);
        return result;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        AppMethodBeat.i(26708);
        super.dispatchMessage(msg);
        AppMethodBeat.o(26708);
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    private String name;

    @Override
    public final String toString() {
        AppMethodBeat.i(26706);
        // For the name "UlinkWorkHandler" this gives "HandlerEx (UlinkWorkHandler) {}".
        String str = "HandlerEx (" + this.name + ") {}";
        AppMethodBeat.o(26706);
        return str;
    }
}
