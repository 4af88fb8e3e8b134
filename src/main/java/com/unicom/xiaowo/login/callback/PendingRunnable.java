/*
 * Runnable that, when run, hands its LoginFlow to LoginFlow.access$10200 and keeps no other state.
 */
package com.unicom.xiaowo.login.callback;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class PendingRunnable implements Runnable {
    private LoginFlow owner;

    PendingRunnable(LoginFlow otherObj) {
        this.owner = otherObj;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(12145);
        LoginFlow.access$10200(this.owner);
        AppMethodBeat.o(12145);
    }
}
