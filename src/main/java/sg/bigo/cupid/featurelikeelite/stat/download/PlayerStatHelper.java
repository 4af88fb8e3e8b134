/*
 * Keeps one PlayStatReport per play session in a process-wide singleton, keyed by session id in a
 * SparseArray whose own lock guards each read and write of the map. A report is created when a
 * click or swipe starts a play and is parked under -1 until the first lookup by a real session id,
 * which rebinds it to that id. Per-session updates look the report up through getPlayerStat and
 * return early when none is found. The mark and set methods stamp fields with
 * SystemClock.elapsedRealtime deltas as playback events arrive, and markMediaStop computes the
 * closing times. MarkPlaySessionEndTask then sends and removes the report.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.log.Log;

public class PlayerStatHelper {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile PlayerStatHelper instance;
    /**
     * Maps session id to its report; key -1 holds at most one report not yet tied to a session.
     */
    private SparseArray<PlayStatReport> playerStats;

    private PlayerStatHelper() {
        AppMethodBeat.i(45911);
        this.playerStats = new SparseArray(10);
        AppMethodBeat.o(45911);
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls lock-free, and the second check
     * inside the lock stops two threads that both saw null from creating two helpers.
     */
    public static PlayerStatHelper getInstance() {
        AppMethodBeat.i(45912);
        if (instance == null) {
            synchronized (PlayerStatHelper.class) {
                try {
                    if (instance == null) {
                        instance = new PlayerStatHelper();
                    }
                } catch (Throwable th) {
                    AppMethodBeat.o(45912);
                    throw th;
                }
            }
        }
        PlayerStatHelper playerStatHelper = instance;
        AppMethodBeat.o(45912);
        return playerStatHelper;
    }

    /**
     * Creates a fresh report with wall-clock creation time and client IP and stores it under -1,
     * replacing any report still pending there; the caller fills in the rest.
     */
    public PlayStatReport startPlayerStat() {
        AppMethodBeat.i(45913);
        SparseArray sparseArray = this.playerStats;
        synchronized (sparseArray) {
            try {
                PlayStatReport statItem = new PlayStatReport();
                statItem.createTime = System.currentTimeMillis();
                statItem.clientIp = ProtoConfig.getClientIp();
                statItem.putExtra("tokenhit", "1");
                // A stat started before its session id is known is kept under -1
                this.playerStats.put(-1, statItem);
                AppMethodBeat.o(45913);
                return statItem;
            } catch (Throwable th) {
                AppMethodBeat.o(45913);
                throw th;
            }
        }
    }

    /**
     * Returns the report for sessionId; when there is none, the pending report under -1 is moved
     * to sessionId, so the first lookup with a new id claims it. Returns null only when neither
     * exists. Because any caller with an unknown id triggers this move, the first id passed after
     * a start decides which session owns the report.
     */
    public PlayStatReport getPlayerStat(int sessionId) {
        AppMethodBeat.i(45914);
        SparseArray sparseArray = this.playerStats;
        synchronized (sparseArray) {
            try {
                PlayStatReport statItem = this.playerStats.get(sessionId);
                if (statItem == null) {
                    // Bind the pending stat (kept under -1) to this session id
                    statItem = this.playerStats.get(-1);
                    if (statItem == null) {
                        AppMethodBeat.o(45914);
                        return null;
                    }
                    this.playerStats.put(sessionId, statItem);
                    this.playerStats.delete(-1);
                    Log.i("SDKVideoPlayerStatHelper", "updatePlayerStat sessionId to " + sessionId);
                }
                AppMethodBeat.o(45914);
                return statItem;
            } catch (Throwable th) {
                AppMethodBeat.o(45914);
                throw th;
            }
        }
    }

    /**
     * Deletes the entry under the map lock; deleting an absent id changes nothing.
     */
    public final void removePlayerStat(final int sessionId) {
        AppMethodBeat.i(45915);
        new StringBuilder("removePlayerStat ").append(sessionId);
        SparseArray sparseArray = this.playerStats;
        synchronized (sparseArray) {
            try {
                this.playerStats.delete(sessionId);
            } finally {
                AppMethodBeat.o(45915);
            }
        }
    }

    /**
     * Links a pre-downloaded file to the play: when both a download record for url and a report
     * for sessionId exist, the first-packet time and the three extra maps are taken over and both
     * records are flagged preDownloadToPlay. The maps are assigned by reference, so both records
     * then share the same map objects.
     */
    public final synchronized void applyConfig(int sessionId, String url) {
        AppMethodBeat.i(45916);
        DownloadStat downloadStat = PreDownloadStatHelper.getInstance().getStat(url);
        // Runs even when no download record exists, so this call can still bind the pending report
        // to sessionId.
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (downloadStat == null) {
            AppMethodBeat.o(45916);
        } else if (playStat == null) {
            AppMethodBeat.o(45916);
        } else {
            playStat.timeRcvFirstPkgSdk = downloadStat.timeRcvFirstPkgSdk;
            playStat.extraInts = downloadStat.extraInts;
            playStat.extraFields = downloadStat.extraFields;
            playStat.extraValues = downloadStat.extraValues;
            playStat.preDownloadToPlay = 1;
            downloadStat.preDownloadToPlay = 1;
            AppMethodBeat.o(45916);
        }
    }

    /**
     * Starts the report for a play opened by a click; a report already pending under -1 is only
     * logged, then replaced by startPlayerStat.
     */
    public final PlayStatReport markVideoStartClick(int entrance, long postId) {
        AppMethodBeat.i(45917);
        Log.i("SDKVideoPlayerStatHelper", "markVideoStartClick");
        if (getPlayerStat(-1) != null) {
            Log.e("SDKVideoPlayerStatHelper", "call markVideoStartClick when mCurPlayStat is 'NOT' null");
        }
        PlayStatReport playStat = startPlayerStat();
        playStat.entrance = entrance;
        playStat.postId = postId;
        playStat.timeDownloadStart = SystemClock.elapsedRealtime();
        // fromList becomes 1 only for entrance 12 and -1 for every other entrance.
        playStat.fromList = mapStatus(entrance);
        AppMethodBeat.o(45917);
        return playStat;
    }

    /**
     * On a swipe, the previous session's report gets exit 3, and a new pending report is started
     * for the next video unless curSessionId already resolves to a report.
     */
    public final void markSwipeStart(int videoType, int lastSessionId, int curSessionId, long postId) {
        AppMethodBeat.i(45918);
        Log.i("SDKVideoPlayerStatHelper", "markSwipeStart " + lastSessionId + ";" + curSessionId);
        PlayStatReport lastPlayStatItem = getPlayerStat(lastSessionId);
        if (lastPlayStatItem != null) {
            lastPlayStatItem.exit = 3;
        }
        // Both lookups can claim a pending report: if lastSessionId has none, the pending one is
        // bound to it; otherwise this check may bind it to curSessionId, and then no new report is
        // made.
        if (getPlayerStat(curSessionId) == null) {
            PlayStatReport playStat = startPlayerStat();
            playStat.entrance = 20;
            playStat.postId = postId;
            playStat.timeStartShow = 0;
            playStat.timeDownloadStart = SystemClock.elapsedRealtime();
            // The list origin is carried over from the previous video; without one it comes from
            // the video type, so type 1 maps to 12 and then to 1, and any other type ends as -1.
            if (lastPlayStatItem != null) {
                playStat.fromList = lastPlayStatItem.fromList;
            } else {
                playStat.fromList = mapStatus(mapType(videoType));
            }
        }
        AppMethodBeat.o(45918);
    }

    /**
     * Records the time from download start to this call once, with -1 in startCallDownloadTime
     * marking it unset; timeDownloadStart 10,000 and a call at 10,350 elapsed ms store 350, and
     * later calls leave it unchanged.
     */
    public final void markFirstFrame(int sessionId) {
        AppMethodBeat.i(45919);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null) {
            AppMethodBeat.o(45919);
        } else if (playStat.startCallDownloadTime == -1) {
            playStat.startCallDownloadTime = (int) (SystemClock.elapsedRealtime() - playStat.timeDownloadStart);
            AppMethodBeat.o(45919);
        } else {
            AppMethodBeat.o(45919);
        }
    }

    /**
     * Stop of one session: it settles the watch time, total time and exit state, but leaves the
     * report registered.
     */
    public final void markMediaStop(int sessionId, int reason) {
        AppMethodBeat.i(45909);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null) {
            Log.e("SDKVideoPlayerStatHelper", "markMediaStop when mCurPlayStat is null");
            AppMethodBeat.o(45909);
            return;
        }
        // Watch time counts only after playback began. With no earlier record it runs from
        // lastPlayTime; otherwise the span since timeLastRecord is added, so timeWatch 2,000,
        // timeLastRecord 5,000 and now 6,500 give 3,500.
        if (playStat.lastPlayTime > 0) {
            if (playStat.timeWatch < 0 || playStat.timeLastRecord <= 0) {
                playStat.timeWatch = (int) (SystemClock.elapsedRealtime() - playStat.lastPlayTime);
            } else {
                playStat.timeWatch = (int) (((long) playStat.timeWatch) + (SystemClock.elapsedRealtime() - playStat.timeLastRecord));
            }
        }
        // Total time runs from download start to this stop and is overwritten if stop is called
        // again.
        if (playStat.timeDownloadStart > 0) {
            playStat.timeTotal = (int) (SystemClock.elapsedRealtime() - playStat.timeDownloadStart);
        }
        // Map the stop reason to the reported exit state
        short exitState = (short) 0;
        // Unlisted reasons leave 0. Reasons 3 and 5 split on whether the session had any waits:
        // reason 5 with extraInfo.waitCount 2 gives 4, and with no extraInfo it gives 3.
        switch (reason) {
            case 1:
                exitState = (short) 6;
                break;
            case 2:
            case 6:
            case 7:
                exitState = (short) 1;
                break;
            case 3:
            case 5:
                if (playStat.extraInfo == null || playStat.extraInfo.waitCount <= 0) {
                    exitState = (short) 3;
                    break;
                } else {
                    exitState = (short) 4;
                    break;
                }
            case 4:
                exitState = (short) 2;
                break;
        }
        playStat.exitState = exitState;
        Log.i("SDKVideoPlayerStatHelper", "markMediaStop, " + sessionId + ", exitStat is " + exitState);
        AppMethodBeat.o(45909);
    }

    /**
     * Joins values with commas and no trailing comma, so {3, 5, 8} gives "3,5,8"; a null or empty
     * array gives an empty string.
     */
    static String joinInts(int[] values) {
        AppMethodBeat.i(45920);
        if (values == null || values.length <= 0) {
            AppMethodBeat.o(45920);
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < values.length; index++) {
            if (index == values.length - 1) {
                builder.append(values[index]);
            } else {
                builder.append(values[index]);
                builder.append(",");
            }
        }
        String string = builder.toString();
        AppMethodBeat.o(45920);
        return string;
    }

    /**
     * Same output format as joinInts, for short arrays.
     */
    static String joinShorts(short[] values) {
        AppMethodBeat.i(45921);
        if (values == null || values.length <= 0) {
            AppMethodBeat.o(45921);
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i == values.length - 1) {
                builder.append(values[i]);
            } else {
                builder.append(values[i]);
                builder.append(",");
            }
        }
        String string = builder.toString();
        AppMethodBeat.o(45921);
        return string;
    }

    /**
     * Stores the pause moment in timeRecvAck, overwriting any earlier one.
     */
    public final void markPause(int sessionId) {
        AppMethodBeat.i(45922);
        PlayStatReport currentPlayStat = getPlayerStat(sessionId);
        if (currentPlayStat == null) {
            AppMethodBeat.o(45922);
            return;
        }
        currentPlayStat.timeRecvAck = SystemClock.elapsedRealtime();
        AppMethodBeat.o(45922);
    }

    /**
     * Sets uiRenderTimeBeforePlay to the time since timeSendReq when that stamp is positive, then
     * clears the stamp to 0, so a second call without a new stamp leaves the value alone.
     */
    public final void markResume(int sessionId) {
        AppMethodBeat.i(45923);
        PlayStatReport currentPlayStat = getPlayerStat(sessionId);
        if (currentPlayStat == null) {
            AppMethodBeat.o(45923);
            return;
        }
        if (currentPlayStat.timeSendReq > 0) {
            currentPlayStat.uiRenderTimeBeforePlay = (int) (SystemClock.elapsedRealtime() - currentPlayStat.timeSendReq);
        }
        currentPlayStat.timeSendReq = 0;
        AppMethodBeat.o(45923);
    }

    /**
     * Network and linkd states are refreshed on every call; networkReadyTime is set once, the
     * first time state 0 arrives while it is still negative, as elapsed ms since download start.
     */
    public final void setNetworkState(int sessionId, int networkState) {
        AppMethodBeat.i(45924);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null) {
            AppMethodBeat.o(45924);
            return;
        }
        playStat.networkState = networkState;
        playStat.linkdState = LinkdHelper.getConnState();
        playStat.linkdSubState = LinkdHelper.getLinkdStatus();
        if (networkState == 0 && playStat.networkReadyTime < 0) {
            playStat.networkReadyTime = SystemClock.elapsedRealtime() - playStat.timeDownloadStart;
        }
        AppMethodBeat.o(45924);
    }

    /**
     * The network types from before the buffer emptied are always passed on; -1 as
     * bufferedDuration means no new value, so the stored one is kept.
     */
    public final void updateBuffer(long bufferedDuration, int sessionId, int networkTypeBeforeBufferEmpty, int subNetworkTypeBeforeBufferEmpty) {
        AppMethodBeat.i(45925);
        PlayStatReport statReport = getPlayerStat(sessionId);
        if (statReport == null) {
            AppMethodBeat.o(45925);
            return;
        }
        statReport.setBufferEmptyNetwork(networkTypeBeforeBufferEmpty, subNetworkTypeBeforeBufferEmpty);
        if (bufferedDuration != -1) {
            statReport.bufferedDuration = bufferedDuration;
        }
        AppMethodBeat.o(45925);
    }

    /**
     * Merges the keys of a JSON object string into the report. Type 0 overwrites each key in
     * extraFields; type 2 appends to extraValues with ';', so an existing "a"="1" plus {"a":2}
     * gives "1;2". Any other type logs and returns at the first key without writing, and malformed
     * JSON is logged and dropped.
     */
    public final void addDownloadStats(int sessionId, int type, String desc) {
        synchronized (this) {
            AppMethodBeat.i(45926);
            PlayStatReport playStat = getPlayerStat(sessionId);
            if (playStat != null) {
                try {
                    JSONObject jObj = new JSONObject(desc);
                    Iterator<String> it = jObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jObj.get(key).toString();
                        String oldValue;
                        switch (type) {
                            case 0:
                                playStat.extraFields.put(key, value);
                                break;
                            case 2:
                                oldValue = playStat.extraValues.get(key);
                                if (!TextUtils.isEmpty(oldValue)) {
                                    value = oldValue + ";" + value;
                                }
                                playStat.extraValues.put(key, value);
                                break;
                            default:
                                Log.e("SDKVideoPlayerStatHelper", "markDownlaodCommonStat unknown type " + type);
                                AppMethodBeat.o(45926);
                                return;
                        }
                    }
                    AppMethodBeat.o(45926);
                } catch (JSONException e) {
                    Log.w("SDKVideoPlayerStatHelper", "markDownlaodCommonStat msg wrong format " + desc, e);
                    AppMethodBeat.o(45926);
                }
            } else {
                AppMethodBeat.o(45926);
            }
        }
    }

    /**
     * ORs flag into extraInts under the key add, starting from flag when the key is new and
     * skipping it when add is 0; an existing 0x1 with flag 0x4 becomes 0x5. The linkd state is
     * refreshed on each call that finds a report.
     */
    public final synchronized void addFlags(int sessionId, int flag, int add, int remove) {
        AppMethodBeat.i(45927);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null) {
            AppMethodBeat.o(45927);
            return;
        }
        Map<Integer, Integer> extraInts = playStat.extraInts;
        if (add != 0) {
            if (!extraInts.containsKey(add)) {
                extraInts.put(add, flag);
            } else {
                try {
                    Integer oldFlags = extraInts.get(add);
                    extraInts.put(add, oldFlags == null ? flag : flag | oldFlags.intValue());
                } catch (Throwable th) {
                }
            }
        }
        if (remove != 0) {
            if (!extraInts.containsKey(remove)) {
                extraInts.put(remove, flag);
            } else {
                Integer oldFlags2 = extraInts.get(remove);
                extraInts.put(remove, oldFlags2 != null ? flag | oldFlags2.intValue() : flag);
            }
        }
        playStat.linkdState = LinkdHelper.getConnState();
        playStat.linkdSubState = LinkdHelper.getLinkdStatus();
        AppMethodBeat.o(45927);
    }

    public final void markLoadStart(int sessionId) {
        AppMethodBeat.i(45928);
        PlayStatReport currentPlayStat = getPlayerStat(sessionId);
        if (currentPlayStat == null) {
            AppMethodBeat.o(45928);
            return;
        }
        // goldCoinDisp is set to 2 only when no positive value is stored, so an earlier positive
        // value is kept.
        if (currentPlayStat.goldCoinDisp <= 0) {
            currentPlayStat.goldCoinDisp = 2;
        }
        AppMethodBeat.o(45928);
    }

    public final void markEventFlag(int sessionId, int flag) {
        AppMethodBeat.i(45929);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null) {
            AppMethodBeat.o(45929);
            return;
        }
        // Only event flags 2, 3, 15 and 23 set a field, each to 1; other flags are ignored.
        switch (flag) {
            case 2:
                playStat.clickLike = 1;
                AppMethodBeat.o(45929);
                return;
            case 3:
                playStat.clickDoubleLike = 1;
                AppMethodBeat.o(45929);
                return;
            case 15:
                playStat.leftScroll = 1;
                AppMethodBeat.o(45929);
                return;
            case 23:
                playStat.goldCoinAction = 1;
                AppMethodBeat.o(45929);
                return;
            default:
                AppMethodBeat.o(45929);
                return;
        }
    }

    public final void addStat(int sessionId, String key, String value) {
        AppMethodBeat.i(45930);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null) {
            AppMethodBeat.o(45930);
            return;
        }
        playStat.putExtra(key, value);
        AppMethodBeat.o(45930);
    }

    /**
     * Returns a wait-adjusted time in ms: stored waitTime plus any wait still running since
     * waitStartTime. Once play started, the result is timeStartPlay plus that wait, so waitTime
     * 200, waitStartTime 900, now 1,000 and timeStartPlay 500 give 800. Before play it is now
     * minus timeDownloadStart, ignoring waits. That field comes from elapsedRealtime, so now must
     * use the same clock. No report or no extraInfo gives 0.
     */
    public final int getWaitTime(int sessionId, long now) {
        AppMethodBeat.i(45931);
        PlayStatReport playStat = getPlayerStat(sessionId);
        if (playStat == null || playStat.extraInfo == null) {
            new StringBuilder("getWaitTime ").append(sessionId).append(", ").append(playStat == null);
            AppMethodBeat.o(45931);
            return 0;
        }
        int uiWaitTime = playStat.extraInfo.waitTime;
        if (playStat.extraInfo.waitStartTime > 0) {
            uiWaitTime = (int) (((long) uiWaitTime) + (now - playStat.extraInfo.waitStartTime));
        }
        if (playStat.timeStartPlay > 0) {
            now = (long) (playStat.timeStartPlay + uiWaitTime);
            AppMethodBeat.o(45931);
            return (int) now;
        }
        now = (long) ((int) (now - playStat.timeDownloadStart));
        AppMethodBeat.o(45931);
        return (int) now;
    }

    public static byte mapStatus(int traceLoc) {
        switch (traceLoc) {
            case 12:
                return (byte) 1;
            default:
                return (byte) -1;
        }
    }

    public static int mapType(int bigoVideoType) {
        if (bigoVideoType == 1) {
            return 12;
        }
        return 0;
    }
}
