package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Marks uri succeeded in currentStat, or does nothing if none exists. There is no switch check.
 */
public final class ProtoStatReporter$13 implements Runnable {
    final ProtoStatReporter val$reporter;
    final int val$uri;

    public ProtoStatReporter$13(ProtoStatReporter protoStatReporter, int uri) {
        this.val$reporter = protoStatReporter;
        this.val$uri = uri;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15040);
        if (this.val$reporter.currentStat != null) {
            this.val$reporter.currentStat.markSucceed(this.val$uri);
        }
        AppMethodBeat.o(15040);
    }
}
