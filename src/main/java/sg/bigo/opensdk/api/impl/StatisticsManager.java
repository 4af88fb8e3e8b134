/*
 * Keeps per-message timestamps in a concurrent map and owns one StatsCollector that callers reach
 * through getLiveStatOperate. setTimestamp and getTimestamp fill and read the map, and
 * getElapsedTsFromJoinChannel works out the time since the join entry. stop resets both the
 * collector and the map for the next session.
 */
package sg.bigo.opensdk.api.impl;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.stats.ChannelStats;
import sg.bigo.opensdk.stats.ChannelStatsApi;
import sg.bigo.opensdk.stats.ConnectionStats;
import sg.bigo.opensdk.stats.MediaStats;
import sg.bigo.opensdk.stats.StatsCollector;
import sg.bigo.opensdk.stats.TokenStats;

public class StatisticsManager implements IStatisticsManager {

    /**
     * Keys are message ids. A missing key means the timestamp was never set or was cleared by
     * stop.
     */
    private ConcurrentHashMap<Integer, Long> mTsMap;
    private IAVContext mAvContext;
    private final StatsCollector mLiveStatSummary;

    StatisticsManager(IAVContext avContext) {
        AppMethodBeat.i(28064);
        mAvContext = avContext;
        mTsMap = new ConcurrentHashMap<>();

        mLiveStatSummary = new StatsCollector();
        AppMethodBeat.o(28064);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        AppMethodBeat.i(28065);
        StatsCollector statsCollector = mLiveStatSummary;
        // Fresh stats objects replace the old ones inside the same collector, so the instance
        // returned by getLiveStatOperate stays in use and shows reset stats.
        statsCollector.channelStats = new ChannelStats();
        statsCollector.mediaStats = new MediaStats();
        statsCollector.connectionStats = new ConnectionStats();
        statsCollector.tokenStats = new TokenStats();
        statsCollector.startTimeMs = 0;

        mTsMap.clear();
        AppMethodBeat.o(28065);
    }

    @Override
    public void setTimestamp(int messageID, long ts, boolean onlyWhenAbsent) {
        AppMethodBeat.i(28066);
        if (onlyWhenAbsent) {
            // putIfAbsent keeps the first value, so a repeated event does not move an earlier
            // timestamp.
            mTsMap.putIfAbsent(messageID, ts);
        } else {
            mTsMap.put(messageID, ts);
        }
        AppMethodBeat.o(28066);
    }

    @Override
    public long getTimestamp(int messageID, long defaultValue) {
        AppMethodBeat.i(28067);
        Long ret = mTsMap.get(messageID);
        if (ret == null) {
            AppMethodBeat.o(28067);
            return defaultValue;
        } else {
            long j = ret;
            AppMethodBeat.o(28067);
            return j;
        }
    }

    @Override
    public int getElapsedTsFromJoinChannel() {
        AppMethodBeat.i(28068);
        long curr = SystemClock.elapsedRealtime();
        // timestamp recorded when joining the channel
        long prev = getTimestamp(1000, 0);
        // 0 stands for no entry, which also returns 0. With a stored 5000 and a clock of 12500,
        // the result is 7500 ms. The stored value must come from elapsedRealtime for the
        // difference to mean anything.
        if (prev != 0) {
            AppMethodBeat.o(28068);
            return (int) (curr - prev);
        } else {
            AppMethodBeat.o(28068);
            return 0;
        }
    }

    @Override
    public ChannelStatsApi getLiveStatOperate() {
        return mLiveStatSummary;
    }
}
