/*
 * Gives SDK integrators a debug entry point: it toggles the global debug flag, swaps the log
 * printer, exposes a DeveloperMock and builds a text dump of the current session. printDebugInfo
 * reads the media state, the live statistics source and both media services. It writes one "name
 * value" line per item and ends with the audio service's device name and the video service's
 * version.
 */
package sg.bigo.opensdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IDebuggerEx;
import sg.bigo.opensdk.api.IDeveloperMock;
import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.audio.MediaControl;
import sg.bigo.opensdk.audio.SessionState;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.stats.StatsSource;
import sg.bigo.opensdk.util.Logger;

public class Debugger implements IDebuggerEx {
    private static final String TAG = "Debugger";

    private final IAVContext mAvContext;
    private final DeveloperMock mDeveloperMock;

    Debugger(IAVContext avContext, Context context) {
        this.mAvContext = avContext;
        this.mDeveloperMock = new DeveloperMock(avContext, context);
    }

    @Override
    public void enableDebug(boolean enabled) {
        // Writes the static flag shared by every user of Constants in the process, not a
        // per-instance setting.
        Constants.DEBUG_ENABLED = enabled;
    }

    @Override
    public void setLogger(Logger.LogPrinter logger) {
        Logger.setPrinter(logger);
    }

    @Override
    public String printDebugInfo() {
        SessionState sessionState = mAvContext.getMediaSdkState();
        MediaControl audioService = mAvContext.getAudioService();

        VideoService videoService = mAvContext.getVideoService();

        UserInfo userInfo = sessionState.userInfo;
        StringBuilder stringBuilder = new StringBuilder();
        if (userInfo != null) {
            stringBuilder.append("UserAccount " + userInfo.userAccount + "\n");
        }
        // Fields are printed under the labels shown, so startTime appears as Uid and userId as
        // Sid, the same fields that ChannelUserManager and ChannelUserQueryImpl compare against.
        stringBuilder.append("Uid " + sessionState.startTime + "\n");
        stringBuilder.append("ChannelName " + sessionState.channelName + "\n");
        stringBuilder.append("Sid " + sessionState.userId + "\n");

        // PK lines appear only when an endpoint with a non-empty host is set; its host is shown as
        // PKChannelName and its timestamp as PKSid.
        if (sessionState.endpoint != null && !TextUtils.isEmpty(sessionState.endpoint.host)) {
            stringBuilder.append("PKChannelName " + (sessionState.endpoint != null ? sessionState.endpoint.host : "") + "\n");
            stringBuilder.append("PKSid " + (sessionState.endpoint != null ? sessionState.endpoint.timestamp : "") + "\n");
        }

        // Statistics lines appear only when a live stat source exists, and each key only when it
        // is present in the map, always in this fixed order.
        StatsSource opt = mAvContext.getStatisticsManager().getLiveStatOperate();
        if (opt != null) {
            Map<String, String> informationMap = opt.toMap();
            if (informationMap.containsKey("joinChannelUseTime")) {
                stringBuilder.append("joinChannelUseTime " + informationMap.get("joinChannelUseTime") + "\n");
            }
            if (informationMap.containsKey("vsIp")) {
                stringBuilder.append("vsIp " + informationMap.get("vsIp") + "\n");
            }
            if (informationMap.containsKey("msIp")) {
                stringBuilder.append("msIp " + informationMap.get("msIp") + "\n");
            }
            if (informationMap.containsKey("netConnectedTime")) {
                stringBuilder.append("netConnectedTime " + informationMap.get("netConnectedTime") + "\n");
            }
            if (informationMap.containsKey("firstAudioDecodeTime")) {
                stringBuilder.append("firstAudioDecodeTime " + informationMap.get("firstAudioDecodeTime") + "\n");
            }
            if (informationMap.containsKey("firstAudioFrameTime")) {
                stringBuilder.append("firstAudioFrameTime " + informationMap.get("firstAudioFrameTime") + "\n");
            }
            if (informationMap.containsKey("firstVideoPkgTime")) {
                stringBuilder.append("firstVideoPkgTime " + informationMap.get("firstVideoPkgTime") + "\n");
            }
            if (informationMap.containsKey("firstVideoDecodeTime")) {
                stringBuilder.append("firstVideoDecodeTime " + informationMap.get("firstVideoDecodeTime") + "\n");
            }
            if (informationMap.containsKey("firstVideoFrameTime")) {
                stringBuilder.append("firstVideoFrameTime " + informationMap.get("firstVideoFrameTime") + "\n");
            }
        }

        // The device name and version are appended after the last newline with no label or
        // separator between them.
        return stringBuilder.append(audioService.getDeviceName())
                .append(videoService.getVersion())
                .toString();
    }

    @Override
    public IDeveloperMock getDeveloperMock() {
        return mDeveloperMock;
    }
}
