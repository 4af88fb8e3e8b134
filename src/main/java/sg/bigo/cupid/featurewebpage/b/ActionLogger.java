package sg.bigo.cupid.featurewebpage.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Keeps no state, so a fresh instance for each call behaves the same.
 */
public final class ActionLogger implements ActionHandler {
    @Override // sg.bigo.cupid.featurewebpage.b.ActionHandler
    public final void doAction(int i) {
        AppMethodBeat.i(41424);
        // The log message is built but never emitted.
        new StringBuilder("doAction()  pageId: ").append(i);
        AppMethodBeat.o(41424);
    }
}
