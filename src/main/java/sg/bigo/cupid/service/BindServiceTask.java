/*
 * Runnable that binds the application context to YYService through the ServiceConnection held by
 * the given FakeDaemonClient, so that connection's callbacks receive the service's binder.
 */
package sg.bigo.cupid.service;

import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;

final class BindServiceTask implements Runnable {
    final FakeDaemonClient client;

    BindServiceTask(FakeDaemonClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(49007);
        // Flag 1 is Context.BIND_AUTO_CREATE, so the bind also creates YYService if it is not
        // already running.
        AppContext.getApplicationContext().bindService(new Intent(AppContext.getApplicationContext(), YYService.class), this.client.connection, 1);
        AppMethodBeat.o(49007);
    }
}
