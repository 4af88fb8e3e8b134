package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Runs setSessionActive with the captured flag. It adds no thread or null checks of its own.
 */
public final class ProtoStatReporter$10 implements Runnable {
    final ProtoStatReporter val$reporter;
    final boolean val$active;

    public ProtoStatReporter$10(ProtoStatReporter protoStatReporter, boolean active) {
        this.val$reporter = protoStatReporter;
        this.val$active = active;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15037);
        this.val$reporter.setSessionActive(this.val$active);
        AppMethodBeat.o(15037);
    }
}
