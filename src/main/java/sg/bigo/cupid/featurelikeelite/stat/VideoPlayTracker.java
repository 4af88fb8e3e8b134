/*
 * Tracks the video currently open in a detail page and reports its playback statistics as general
 * events. A caller first assigns playInfo, then binds a player session with setPlayerParams.
 * leaveVideoDetailPage and markClickLike act only when the given videoId matches playInfo. They
 * refresh play time, wait time, play count and stalls from PlayerStatHelper through
 * updateVideoPlayData, build a string map and send it immediately through BLiveStatisSDK. Leaving
 * the page also clears the session, so the next video needs a new setPlayerParams call.
 */
package sg.bigo.cupid.featurelikeelite.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.featurelikeelite.stat.download.PlayStatReport;
import sg.bigo.cupid.featurelikeelite.stat.download.PlayerStatHelper;
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

@SuppressWarnings("WeakerAccess")
public class VideoPlayTracker {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoPlayTracker instance = null;

    public SessionState sessionState;
    public VideoPlayInfo playInfo;
    public int exitType;
    private boolean followed;
    private static Map<String, String> hotListMap;

    public static VideoPlayTracker getInstance() {
        if (instance == null) {
            synchronized (VideoPlayTracker.class) {
                if (instance == null) {
                    instance = new VideoPlayTracker();
                }
            }
        }
        return instance;
    }

    public PlayerSession session;

    /**
     * Returns hotListMap only for refer "hot_list"; null or empty types and any other value give
     * null.
     */
    private static Map getHotListMap(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (TextUtils.equals(type, "hot_list")) {
            return hotListMap;
        }
        return null;
    }

    public interface PlayerSession {
        int getSessionId();
    }


    /**
     * Without a session all four counters are zeroed; with one, each is read from PlayerStatHelper
     * for that session id.
     */
    private void updateVideoPlayData() {
        if (playInfo != null) {
            if (session != null) {
                long now = SystemClock.elapsedRealtime();

                // play time is the time since the click minus the time spent waiting
                PlayerStatHelper helper = PlayerStatHelper.getInstance();
                int sessionId = session.getSessionId();
                PlayStatReport stat = helper.getPlayerStat(sessionId);
                int playTime;
                // Play time is 0 when there is no stat or the download start time was never
                // recorded.
                if (stat == null || stat.timeDownloadStart <= 0L) {
                    playTime = 0;
                } else {
                    // With now 10000, download start 4000 and 1500 of waiting, play time is 10000
                    // - 4000 - 1500 = 4500.
                    playTime = (int) (now - stat.timeDownloadStart - helper.getWaitTime(sessionId, now));
                }
                playInfo.playTime = playTime;

                // Uses the same now as the play time above, so both values describe one instant.
                playInfo.waitTime = PlayerStatHelper.getInstance().getWaitTime(session.getSessionId(), now);

                stat = PlayerStatHelper.getInstance().getPlayerStat(session.getSessionId());
                playInfo.playedTimes = stat != null ? stat.playTimes : 0;

                stat = PlayerStatHelper.getInstance().getPlayerStat(session.getSessionId());
                playInfo.lagTimes = stat != null ? stat.stuckCnt : 0;

                // Clamps a negative result, for example when recorded waiting exceeds the time
                // since download start.
                if (playInfo.playTime < 0) playInfo.playTime = 0;

            } else {
                playInfo.playTime = playInfo.playedTimes = playInfo.lagTimes = playInfo.waitTime = 0;
            }
        }
    }

    public final void setPlayerParams(long videoId, PlayerSession session) {
        if (playInfo != null) {
            // The session is kept only while playInfo is set, so playInfo must be assigned before
            // this call; videoId is not used.
            this.session = session;
        } else {
            this.session = null;
        }
    }

    public final void leaveVideoDetailPage(long videoId, int duration, int progress, int slidePos, String slideType_) {
        // Negative values throw IllegalArgumentException before any state changes.
        Preconditions.checkArgument(duration >= 0, "duration ("+duration+") is less than 0");
        Preconditions.checkArgument(progress >= 0, "progress ("+progress+") is less than 0");
        // On a null playInfo or another video id nothing is reported, but the session is still
        // cleared below.
        if (playInfo!=null && playInfo.videoId==videoId) {
            updateVideoPlayData();
            playInfo.slidePos = slidePos;
            playInfo.slideType = slideType_;
            int downloadRate;
            if (session == null) {
                downloadRate = 0;
            } else {
                PlayStatReport stat = PlayerStatHelper.getInstance().getPlayerStat(session.getSessionId());
                // The stat's speed divided by 8, with integer truncation; 0 without a session or
                // stat.
                downloadRate = stat == null ? 0 : stat.speed / 8;
            }
            playInfo.downloadRate = downloadRate;
            // Progress 45000 of duration 60000 gives 75. With duration 0, progress 0 yields NaN
            // and casts to 0, while a positive progress yields infinity and is capped to 100.
            int progressPercent = (int) ((progress/(double)duration)*100);
            if (progressPercent > 100) progressPercent = 100;
            int type;
            // slideType_ must not be null here, since switching on a null String throws
            // NullPointerException.
            switch (slideType_) {
                case "0":
                    type = 1;
                    break;
                case "1":
                    type = 2;
                    break;
                default:
                    type = 3;
                    break;
            }

            // A separate leave event carrying the video id and uploader uid, sent before the
            // detailed map.
            StatReporter.report(LikeeLiteStatReport.LEAVE_VLOG_DETAIL, String.valueOf(playInfo.videoId), String.valueOf(playInfo.upUid));

            VideoPlayInfo data = playInfo;
            int isFollowed = followed ? 1 : 0;
            int exit = exitType;
            // dispatchId, refer, slideType and bottomTab may go in as null values, which HashMap
            // accepts.
            Map<String, String> map = new HashMap<>();
            map.put("video_id",  String.valueOf(data.videoId));
            map.put("dispatch_id", data.dispatchId);
            map.put("up_uid",  String.valueOf(data.upUid));
            map.put("play_time", String.valueOf(data.playTime));
            map.put("play_progress",  String.valueOf(progressPercent));
            map.put("wait_time", String.valueOf(data.waitTime));
            map.put("played_times", String.valueOf(data.playedTimes));
            map.put("lag_times", String.valueOf(data.lagTimes));
            map.put("download_rate", String.valueOf(data.downloadRate));
            map.put("refer", data.refer);
            map.put("slide", String.valueOf(data.slide));
            map.put("duration",  String.valueOf(duration));
            map.put("slide_pos",  String.valueOf(data.slidePos));
            map.put("slide_type", data.slideType);
            map.put("bottom_tab", data.bottomTab);
            map.put("followed",  String.valueOf(isFollowed));
            map.put("exit",  String.valueOf(exit));
            getHotListMap(playInfo.refer);
            reportEvent("", map);
        }
        // Runs whether or not the video matched, ending the binding made by setPlayerParams.
        session = null;
    }

    public final void markClickLike(long videoId) {
        if (playInfo!=null && playInfo.videoId==videoId) {
            // Refreshes statistics at the moment of the like, without touching the session
            // binding.
            updateVideoPlayData();
            VideoPlayInfo data = playInfo;
            Map<String, String> map = new HashMap<>();
            //存放数据
            map.put("video_id", String.valueOf(data.videoId));
            map.put("dispatch_id", data.dispatchId);
            map.put("up_uid", String.valueOf(data.upUid));
            map.put("play_time", String.valueOf(data.playTime));
            map.put("wait_time", String.valueOf(data.waitTime));
            map.put("played_times", String.valueOf(data.playedTimes));
            map.put("lag_times", String.valueOf(data.lagTimes));
            // Unlike the leave event, refer is left out entirely when null.
            if (data.refer != null) {
                map.put("refer", data.refer);
            }
            map.put("slide", String.valueOf(data.slide));
            map.put("bottom_tab", data.bottomTab);
            getHotListMap(playInfo.refer);
            reportEvent("", map);
        }
    }

    public final void setSourceType(int sourceType) {
        // Does nothing until a SessionState has been assigned.
        if (sessionState != null) {
            sessionState.sourceType = sourceType;
        }
    }

    private static void reportEvent(String eventId, Map<String, String> eventMap) {
        // Sent immediately, whereas LikeBaseReporter defers its events.
        BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, eventMap);
    }
    public static String getTypeName(int type) {
        switch (type) {
            // "hot_list" is the only name getHotListMap matches; every other type maps to
            // "others".
            case 1: return "hot_list";
            case 2: return "others";
            default: return "others";
        }
    }

}
