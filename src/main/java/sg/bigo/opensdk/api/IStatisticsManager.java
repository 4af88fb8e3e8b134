/*
 * Declares timestamp storage keyed by event type, elapsed time since channel join, channel stats
 * access, and start and stop.
 */
package sg.bigo.opensdk.api;

import sg.bigo.opensdk.stats.ChannelStatsApi;

/**
 * Interface for statistics function in AVEngine
 */
public interface IStatisticsManager {
    /**
     * Event-type keys used with setTimestamp and getTimestamp.
     */
    int TS_JOIN_CHANNEL = 1000;
    int TS_JOIN_CHANNEL_SUC = 1001;
    int TS_LEAVE_CHANNEL = 1002;
    int TS_FIRST_IFRAME_DISPLAY = 1100;

    void setTimestamp(int eventType, long ts, boolean updateIfExist);

    long getTimestamp(int eventType, long fallback);

    int getElapsedTsFromJoinChannel();

    ChannelStatsApi getLiveStatOperate();

    void stop();

    void start();
}
