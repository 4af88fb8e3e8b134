/*
 * Delivers one captured foreground value to one listener when the main-thread Handler runs it.
 */
package sg.bigo.common.foreground;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class ForegroundNotifyTask implements Runnable {

    final AppForegroundManagerImpl manager;
    final AppForegroundManager.ForegroundListener listener;
    final boolean foreground;

    ForegroundNotifyTask(AppForegroundManagerImpl manager, AppForegroundManager.ForegroundListener listener, boolean foreground) {
        this.manager = manager;
        this.listener = listener;
        this.foreground = foreground;
    }

    @Override
    public void run() {
        AppMethodBeat.i(27621);
        // Any Throwable from the listener is printed and swallowed, so it does not propagate out
        // of run on the main thread.
        try {
            listener.onForegroundChanged(foreground);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        AppMethodBeat.o(27621);
    }

}
