/*
 * Switches HTTP stat collection on when the app comes to the foreground and off when it goes to
 * the background, through HttpStatManager.
 */
package sg.bigo.bigohttp.stat;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ForegroundCallbacks extends ActivityLifecycleTracker {
    @Override
    protected final void onBackground() {
        AppMethodBeat.i(10202);
        HttpStatManager.getInstance();
        HttpStatManager.setEnabled(false);
        AppMethodBeat.o(10202);
    }

    @Override
    protected final void onForeground() {
        AppMethodBeat.i(10203);
        HttpStatManager.getInstance();
        HttpStatManager.setEnabled(true);
        AppMethodBeat.o(10203);
    }
}
