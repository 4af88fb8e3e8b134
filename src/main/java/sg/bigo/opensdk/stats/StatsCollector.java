/*
 * Implements ChannelStatsApi by sending each event to one of four holders (channel, media,
 * connection and token stats), and merges their maps in toMap. onJoinChannel sets startTimeMs and
 * joinStartMs; most media marks measure against startTimeMs, so calling them before the join
 * records the whole uptime. The mark* methods keep only the first value written into a field that
 * is still 0. markLeaveChannel computes the total session time and logs the merged map.
 */
package sg.bigo.opensdk.stats;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;
import sg.bigo.opensdk.util.Logger;

public class StatsCollector implements StatsSource, ChannelStatsApi {
    private static final String logTag;
    public ChannelStats channelStats;
    public ConnectionStats connectionStats;
    public MediaStats mediaStats;
    /**
     * Stays 0 until onJoinChannel sets it; markMicStart, markMicStop and markLeaveChannel check
     * for that.
     */
    public long startTimeMs;
    public TokenStats tokenStats;

    static {
        AppMethodBeat.i(29466);
        logTag = Constants.getLogTag(StatsCollector.class);
        AppMethodBeat.o(29466);
    }

    public StatsCollector() {
        AppMethodBeat.i(29443);
        this.channelStats = new ChannelStats();
        this.mediaStats = new MediaStats();
        this.connectionStats = new ConnectionStats();
        this.tokenStats = new TokenStats();
        AppMethodBeat.o(29443);
    }

    public final void setRole(int role) {
        AppMethodBeat.i(29444);
        // The channel role is captured only before the join starts. Later role changes reach only
        // mediaStats.
        if (this.channelStats.joinStartMs == 0) {
            this.channelStats.role = (byte) role;
        }
        MediaStats stats = this.mediaStats;
        // Only real changes are recorded. Starting from role 0, the calls setRole(1), setRole(1),
        // setRole(2) leave roleChanges as [1, 2].
        if (stats.role != role) {
            stats.role = role;
            stats.roleChanges.add(Byte.valueOf((byte) role));
        }
        AppMethodBeat.o(29444);
    }

    public final void onJoinChannel(String token, String channelName, String userName, long uid) {
        AppMethodBeat.i(29445);
        // This reads the clock twice, so startTimeMs and joinStartMs may differ by a millisecond.
        this.startTimeMs = SystemClock.elapsedRealtime();
        ChannelStats stats = this.channelStats;
        stats.token = token;
        stats.joinStartMs = SystemClock.elapsedRealtime();
        stats.uid = uid;
        stats.userName = userName;
        stats.channelName = channelName;
        AppMethodBeat.o(29445);
    }

    public final void onLbsResult(SdkJoinChannelRes res) {
        AppMethodBeat.i(29446);
        // On success, the server's figures are copied and the result code is forced to 0.
        // res.micUserNew must not be null, because its size is read.
        if (res.isSuccess()) {
            ChannelStats stats = this.channelStats;
            stats.sid = res.sid;
            stats.joinServerMs = res.timestamp;
            stats.lbsServerMs = res.sidTimestamp;
            stats.tokenLeftMs = res.tokenRemainSeconds;
            stats.vsIp = IpFormatter.ipListToString(res.videoProxyInfo);
            stats.msIp = IpFormatter.ipListToString(res.mediaProxyInfo);
            stats.lbsExpireMs = res.micVersion;
            stats.lbsNodeCount = res.micUserNew.size();
            // Computes the same duration as ChannelStats.setJoinResCode, written out inline here.
            stats.joinMs = (int) (SystemClock.elapsedRealtime() - stats.joinStartMs);
            stats.joinResCode = 0;
            AppMethodBeat.o(29446);
            return;
        }
        // On failure, only the result code and the join duration are updated. The session id, IPs
        // and token time keep their earlier values.
        this.channelStats.setJoinResCode(res.resCode);
        AppMethodBeat.o(29446);
    }

    public final void setJoinResult(int resCode) {
        AppMethodBeat.i(29447);
        this.channelStats.setJoinResCode(resCode);
        AppMethodBeat.o(29447);
    }

    public final void markServerConnecting(String server) {
        AppMethodBeat.i(29448);
        this.channelStats.serverConnectStartMs = SystemClock.elapsedRealtime();
        AppMethodBeat.o(29448);
    }

    public final void markServerConnected(String server, long uid) {
        AppMethodBeat.i(29449);
        ChannelStats stats = this.channelStats;
        stats.serverConnectedMs = SystemClock.elapsedRealtime();
        stats.uid = uid;
        // registMs is set only if markServerConnecting ran first; otherwise it keeps its earlier
        // value. For example, a connect start at 5000 and a connection at 5120 give 120.
        if (stats.serverConnectStartMs > 0) {
            stats.registMs = (int) (stats.serverConnectedMs - stats.serverConnectStartMs);
        }
        AppMethodBeat.o(29449);
    }

    private int elapsedSinceStart() {
        AppMethodBeat.i(29450);
        // If onJoinChannel has not run, startTimeMs is 0 and the result is the device uptime, cast
        // to int.
        int elapsedRealtime = (int) (SystemClock.elapsedRealtime() - this.startTimeMs);
        AppMethodBeat.o(29450);
        return elapsedRealtime;
    }

    public final void markConnected() {
        AppMethodBeat.i(29451);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        // The first call wins, because 0 means unset. A mark taken at exactly 0 ms would therefore
        // be replaced by the next call.
        if (stats.connectMs == 0) {
            stats.connectMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29451);
    }

    public final void markFirstAudioPacket() {
        AppMethodBeat.i(29452);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        if (stats.firstAudioPktMs == 0) {
            stats.firstAudioPktMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29452);
    }

    public final void markFirstVideoPacket() {
        AppMethodBeat.i(29453);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        if (stats.firstVideoPktMs == 0) {
            stats.firstVideoPktMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29453);
    }

    public final void markFirstAudioDecode() {
        AppMethodBeat.i(29454);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        if (stats.firstAudioDecodeMs == 0) {
            stats.firstAudioDecodeMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29454);
    }

    public final void markFirstVideoDecode() {
        AppMethodBeat.i(29455);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        if (stats.firstVideoDecodeMs == 0) {
            stats.firstVideoDecodeMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29455);
    }

    public final void markFirstAudioPlay() {
        AppMethodBeat.i(29456);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        if (stats.firstAudioPlayMs == 0) {
            stats.firstAudioPlayMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29456);
    }

    public final void markFirstVideoPlay() {
        AppMethodBeat.i(29457);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        if (stats.firstVideoPlayMs == 0) {
            stats.firstVideoPlayMs = elapsedSinceStart;
        }
        AppMethodBeat.o(29457);
    }

    public final void markMicStart() {
        int elapsed;
        AppMethodBeat.i(29458);
        MediaStats stats = this.mediaStats;
        // -1 when joinChannel has not been called yet
        if (this.startTimeMs == 0) {
            elapsed = -1;
        } else {
            elapsed = elapsedSinceStart();
        }
        // A -1 stored before the join is non-zero, so later calls do not replace it either.
        if (stats.micStartMs == 0) {
            stats.micStartMs = elapsed;
        }
        AppMethodBeat.o(29458);
    }

    public final void markMicStop() {
        int elapsed;
        AppMethodBeat.i(29459);
        MediaStats stats = this.mediaStats;
        // Same -1 rule and first-write-wins logic as markMicStart, applied to the stop time.
        if (this.startTimeMs == 0) {
            elapsed = -1;
        } else {
            elapsed = elapsedSinceStart();
        }
        if (stats.micStopMs == 0) {
            stats.micStopMs = elapsed;
        }
        AppMethodBeat.o(29459);
    }

    public final void addMicOn(long timestamp) {
        AppMethodBeat.i(29460);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        // Type 0 marks the mic as turned on. Each call appends a new event, with no limit.
        MediaStats.MicEvent micEvent = stats.new MicEvent(timestamp, 0, elapsedSinceStart);
        stats.micEvents.add(micEvent);
        AppMethodBeat.o(29460);
    }

    public final void addMicOff(long timestamp) {
        AppMethodBeat.i(29461);
        MediaStats stats = this.mediaStats;
        int elapsedSinceStart = elapsedSinceStart();
        // Type 1 marks the mic as turned off.
        MediaStats.MicEvent micEvent = stats.new MicEvent(timestamp, 1, elapsedSinceStart);
        stats.micEvents.add(micEvent);
        AppMethodBeat.o(29461);
    }

    public final void setAudioMuted(long uid, boolean muted) {
        AppMethodBeat.i(29462);
        elapsedSinceStart();
        AppMethodBeat.o(29462);
    }

    public final void setVideoMuted(long uid, boolean muted) {
        AppMethodBeat.i(29463);
        elapsedSinceStart();
        AppMethodBeat.o(29463);
    }

    public final void setError(int error) {
        this.mediaStats.error = error;
    }

    public final void setLastConnectState(int state) {
        this.connectionStats.lastConnectState = state;
    }

    public final void setLastNetType(int netType) {
        this.connectionStats.lastNetType = netType;
    }

    public final void setTokenWarned() {
        this.tokenStats.tokenWarned = true;
    }

    public final void setTokenExpired() {
        this.tokenStats.tokenExpired = true;
    }

    public final void markLeaveChannel() {
        AppMethodBeat.i(29464);
        ChannelStats stats = this.channelStats;
        stats.leaveMs = SystemClock.elapsedRealtime();
        // totalMs is set only when a join was started. Otherwise it keeps its earlier value.
        if (stats.joinStartMs > 0) {
            stats.totalMs = stats.leaveMs - stats.joinStartMs;
        }
        // Without a join start, only a note is logged instead of the stats.
        if (this.startTimeMs <= 0) {
            Logger.info(logTag, "markOnLeaveChannel may not call joinChannel ");
            AppMethodBeat.o(29464);
            return;
        }
        Logger.info(logTag, "markOnLeaveChannel stat " + toMap().toString());
        AppMethodBeat.o(29464);
    }

    public final Map<String, String> toMap() {
        AppMethodBeat.i(29465);
        Map<String, String> map = this.channelStats.toMap();
        Map<String, String> map2 = this.mediaStats.toMap();
        Map<String, String> map3 = this.connectionStats.toMap();
        Map<String, String> map4 = this.tokenStats.toMap();
        // The four maps currently have no keys in common. If a key did repeat, the value from the
        // later putAll would win.
        HashMap hashMap = new HashMap();
        hashMap.putAll(map);
        hashMap.putAll(map2);
        hashMap.putAll(map3);
        hashMap.putAll(map4);
        AppMethodBeat.o(29465);
        return hashMap;
    }
}
