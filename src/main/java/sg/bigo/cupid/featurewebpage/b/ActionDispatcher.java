/*
 * Implements ActionListener by passing each int to doAction on a newly constructed ActionLogger,
 * between trace markers with id 41425.
 */
package sg.bigo.cupid.featurewebpage.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ActionDispatcher implements ActionListener {
    @Override // sg.bigo.cupid.featurewebpage.b.ActionListener
    public final void doAction(int i) {
        AppMethodBeat.i(41425);
        new ActionLogger().doAction(i);
        AppMethodBeat.o(41425);
    }
}
