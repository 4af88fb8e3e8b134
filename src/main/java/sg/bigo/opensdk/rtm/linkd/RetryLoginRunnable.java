/*
 * Posted by handleError so that the single retry of a token login after error 13 runs on the
 * handler thread.
 */
package sg.bigo.opensdk.rtm.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class RetryLoginRunnable implements Runnable {
    final LinkdManager manager;

    RetryLoginRunnable(LinkdManager linkdManager) {
        this.manager = linkdManager;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(28882);
        this.manager.retryLoginWithToken();
        AppMethodBeat.o(28882);
    }
}
