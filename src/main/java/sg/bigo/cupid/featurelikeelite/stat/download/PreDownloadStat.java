/*
 * Pre-download variant of DownloadStat that builds the same report map but sends it under a
 * different event id. PreDownloadStatHelper.reportPreDownloadAsync reports only entries of this
 * type.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class PreDownloadStat extends DownloadStat {
    public PreDownloadStat(String url) {
        super(url);
    }

    @Override
    public final Map<String, String> toReportMap() {
        AppMethodBeat.i(45887);
        Map<String, String> toReportMap = super.toReportMap();
        AppMethodBeat.o(45887);
        return toReportMap;
    }

    @Override
    public final void report() {
        AppMethodBeat.i(45888);
        BLiveStatisSDK.instance().reportGeneralEventDefer("0301023", super.toReportMap());
        AppMethodBeat.o(45888);
    }
}
