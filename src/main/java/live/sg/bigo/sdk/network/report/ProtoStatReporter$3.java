package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

/**
 * Records a success of count for uri and logs it. It does nothing while currentStat is null.
 */
public final class ProtoStatReporter$3 implements Runnable {
    final int val$count;
    final ProtoStatReporter val$reporter;
    final int val$uri;

    public ProtoStatReporter$3(ProtoStatReporter protoStatReporter, int uri, int count) {
        this.val$reporter = protoStatReporter;
        this.val$uri = uri;
        this.val$count = count;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15030);
        if (this.val$reporter.currentStat != null) {
            // The first event for a uri creates its ReqStat, so a success is kept even with no
            // prior send recorded.
            LinkStatSet.ReqStat reqStat = this.val$reporter.currentStat.getReqStat(this.val$uri);
            if (reqStat == null) {
                reqStat = new LinkStatSet.ReqStat();
                this.val$reporter.currentStat.putReqStat(this.val$uri, reqStat);
            }
            reqStat.markSucceed(this.val$count);
            StringBuilder stringBuilder = new StringBuilder("markReqSucceed:");
            stringBuilder.append(UriNames.nameOf(this.val$uri));
            stringBuilder.append(" -> ");
            stringBuilder.append(this.val$count);
            Log.i("marksend", stringBuilder.toString());
        }
        AppMethodBeat.o(15030);
    }
}
