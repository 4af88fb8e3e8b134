package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Adds count sends for uri to currentStat. Unlike markSend, it doesn't check the switch, the
 * connection or whiteUris.
 */
public final class ProtoStatReporter$11 implements Runnable {
    final int val$count;
    final ProtoStatReporter val$reporter;
    final int val$uri;

    public ProtoStatReporter$11(ProtoStatReporter protoStatReporter, int uri, int count) {
        this.val$reporter = protoStatReporter;
        this.val$uri = uri;
        this.val$count = count;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15038);
        if (this.val$reporter.currentStat != null) {
            this.val$reporter.currentStat.markSend(this.val$uri, this.val$count);
        }
        AppMethodBeat.o(15038);
    }
}
