/*
 * Gathers the settings for statistics: whether sending may run in the background, the common-info
 * and defer-event providers, a logger, two string reserve maps and a rollout table nested two
 * SparseArrays deep.
 */
package sg.bigo.sdk.blivestat.config;

import android.util.SparseArray;

import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.blivestat.log.IStatLog;

public interface IStatisConfig {
    boolean canSendStatsInBackground();

    ICommonInfoProvider getCommonInfoProvider();

    Map<String, String> getDailyReportReserveMap();

    IDeferEventConfig getDeferEventConfig();

    IStatLog getLogImp();

    Map<String, String> getReserveMap();

    SparseArray<SparseArray<Set<String>>> getRolloutConfig();
}
