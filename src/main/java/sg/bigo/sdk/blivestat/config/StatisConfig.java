/*
 * Partial IStatisConfig that allows background sending and returns null for both reserve maps,
 * leaving the common-info provider, defer-event config, logger and rollout table to subclasses.
 */
package sg.bigo.sdk.blivestat.config;

import java.util.Map;

public abstract class StatisConfig implements IStatisConfig {
    @Override // sg.bigo.sdk.blivestat.config.IStatisConfig
    public boolean canSendStatsInBackground() {
        return true;
    }

    @Override // sg.bigo.sdk.blivestat.config.IStatisConfig
    public Map<String, String> getDailyReportReserveMap() {
        // This default is null, not an empty map, so code reading it must allow for null.
        return null;
    }

    @Override // sg.bigo.sdk.blivestat.config.IStatisConfig
    public Map<String, String> getReserveMap() {
        return null;
    }
}
