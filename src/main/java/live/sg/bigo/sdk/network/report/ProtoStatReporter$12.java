package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Marks uri finished in currentStat, or does nothing if none exists. There is no switch check.
 */
public final class ProtoStatReporter$12 implements Runnable {
    final ProtoStatReporter val$reporter;
    final int val$uri;

    public ProtoStatReporter$12(ProtoStatReporter protoStatReporter, int uri) {
        this.val$reporter = protoStatReporter;
        this.val$uri = uri;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15039);
        if (this.val$reporter.currentStat != null) {
            this.val$reporter.currentStat.markFinished(this.val$uri);
        }
        AppMethodBeat.o(15039);
    }
}
