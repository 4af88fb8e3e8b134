/*
 * Hooks that a session calls over a channel's life: join, LBS result, server connect, first media
 * packets, decodes and plays, mic and mute changes, token warnings and leave. toMap returns the
 * figures collected so far. StatsCollector implements it.
 */
package sg.bigo.opensdk.stats;

import java.util.Map;

import sg.bigo.opensdk.lbs.proto.SdkJoinChannelRes;

public interface ChannelStatsApi extends StatsSource {
    @Override
    Map<String, String> toMap();

    void setRole(int role);

    void addMicOn(long timestamp);

    void setAudioMuted(long uid, boolean muted);

    void markServerConnecting(String server);

    void markServerConnected(String server, long uid);

    /**
     * The implementation takes the starting time for later measurements from this call, so it
     * should come before the mark* calls.
     */
    void onJoinChannel(String token, String channelName, String userName, long uid);

    void onLbsResult(SdkJoinChannelRes res);

    void markConnected();

    void setJoinResult(int resCode);

    void addMicOff(long timestamp);

    void setVideoMuted(long uid, boolean muted);

    void markFirstAudioPacket();

    void setError(int error);

    void markFirstVideoPacket();

    void setLastConnectState(int state);

    void markFirstAudioDecode();

    void setLastNetType(int netType);

    void markFirstVideoDecode();

    void markFirstAudioPlay();

    void markFirstVideoPlay();

    void markMicStart();

    void markMicStop();

    void setTokenWarned();

    void setTokenExpired();

    void markLeaveChannel();
}
