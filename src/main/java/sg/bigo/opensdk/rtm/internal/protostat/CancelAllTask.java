/*
 * Clears the in-flight bookkeeping of the ProtoStatistic's current map when run, dropping pending
 * sequence entries and their per-seq timeouts while leaving the per-uri statistics already
 * gathered for the next export.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.util.Logger;

final class CancelAllTask implements Runnable {
    private final ProtoStatistic statistic;

    CancelAllTask(ProtoStatistic protoStatistic) {
        this.statistic = protoStatistic;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(28849);
        ProtoStatistic protoStatistic = this.statistic;
        // pendingStat is null between an archive and the next map being created, and then there is
        // nothing to clear.
        if (protoStatistic.pendingStat != null) {
            LinkProtoMap linkProtoMap = this.statistic.pendingStat;
            Logger.info("LinkProtoMapLinkProtoMap", "markCanceledAll   ");
            linkProtoMap.pending.clear();
            linkProtoMap.timeouts.clear();
            Logger.info("LinkProtoMapLinkProtoMap", "#canceledAll:");
        }
        AppMethodBeat.o(28849);
    }
}
