package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

/**
 * Records one failure for uri and logs a warning. It does nothing while currentStat is null.
 */
public final class ProtoStatReporter$4 implements Runnable {
    final ProtoStatReporter val$reporter;
    final int val$uri;

    public ProtoStatReporter$4(ProtoStatReporter protoStatReporter, int uri) {
        this.val$reporter = protoStatReporter;
        this.val$uri = uri;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15031);
        if (this.val$reporter.currentStat != null) {
            // A missing ReqStat is created here, so a failure is counted even for a uri never
            // marked as sent.
            LinkStatSet.ReqStat reqStat = this.val$reporter.currentStat.getReqStat(this.val$uri);
            if (reqStat == null) {
                reqStat = new LinkStatSet.ReqStat();
                this.val$reporter.currentStat.putReqStat(this.val$uri, reqStat);
            }
            reqStat.markFailed();
            StringBuilder stringBuilder = new StringBuilder("markReqFailed:");
            stringBuilder.append(UriNames.nameOf(this.val$uri));
            Log.w("marksend", stringBuilder.toString());
        }
        AppMethodBeat.o(15031);
    }
}
