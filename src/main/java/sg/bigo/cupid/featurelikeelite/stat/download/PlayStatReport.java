/*
 * Collects the measurements of one video play and flattens them into a map of strings for
 * reporting. It adds player, UI and watch fields to the transfer fields it inherits from
 * TransferStat. Callers set the public fields directly and then call toReportMap, which rebuilds
 * the whole map on each call. In that map, fixed keys come first, then the proxy IP JSON from
 * putProxyIps, then three extra maps, then more fixed keys. Because of that order, a later write
 * wins when two sources use the same key.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStatReport extends TransferStat {
    /**
     * Static, so one value is shared by every report in the process, and each map carries whatever
     * it holds at that moment as first_entrance.
     */
    public static byte firstEntrance;
    /**
     * Like the other fields that start at -1, this is reported as -1 when nothing sets it, which
     * keeps "never measured" apart from a real zero.
     */
    public int bitRate = -1;
    public int duration = -1;
    /**
     * Starts at 2, not 0 or -1, and is reported under the key private_video.
     */
    public byte privateVideo = 2;
    public int clientIp;
    public long postId;
    /**
     * Starts at 1, so a report counts one play unless a caller changes it.
     */
    public int playTimes = 1;
    public byte fromList = -1;
    public byte loadType = 0;
    public byte cacheType = 0;
    public long timeSendReq;
    public long timeRecvAck;
    public int timeStartShow = -1;
    public int timeStartPlay = -1;
    public long timeDownloadStart;
    public byte loadWatchSwitch;
    public byte loadWatchSupport = -1;
    public byte preDownPercent = -1;
    public byte policyJitter;
    public byte resLevel;
    public int timePrepare = -1;
    public short skipFrameStatForDecodeLag;
    public short displayLagForDecodeLag;
    public byte mqFull;
    public int timeStartPlayReal = -1;
    public int prepareTime;
    public int handleStartPlayTime;
    public int cbPrepareTime;
    public int cbStartPlayTime;
    public int cbPauseTime;
    public int openMp4Time;
    public int pushVFToJitterTime;
    public int canPlayWaitTime;
    public int prefetchTime;
    public int canPlayRemainDLTime;
    public byte canPlayCoefFinal;
    public byte canPlayCoef1;
    public short canPlayCoef2;
    public short canPlayCoef3;
    public int surfaceAvailableTime;
    public int firstFrameOutputTime;
    public int firstDecodeTime;
    public int firstFrameDecodeCPLTime;
    public int downloadSpeedExp;
    public int uiRenderTimeBeforePlay = -1;
    public int startCallDownloadTime = -1;
    public int firstRenderTimeSdk = -1;
    public int minDLPlayerBuffer = -1;
    public short stuckCnt = -1;
    public int stuckTime = -1;
    public int playErrorBits = -1;
    public int timeWatch = -1;
    public int timeTotal = -1;
    public int entrance = -1;
    public int exit = -1;
    public int exitState = -1;
    public byte clickLike = 0;
    public byte clickDoubleLike = 0;
    public byte leftScroll = 0;
    public byte coverStatus = 0;
    public long createTime = 0;
    /**
     * This is the shared immutable empty list, so callers must assign a new list rather than add
     * to it, since adding throws UnsupportedOperationException; left empty it reports tag_id as
     * "".
     */
    public List<Long> tagIds = Collections.emptyList();
    public long lastPlayTime = -1;
    public long onCreateStartTime = -1;
    public long onCreateEndTime = -1;
    public int canPlayDLSize;
    public int playProgress;
    /**
     * These size strings start empty so they report "" rather than the text "null".
     */
    public String playSizeArr = "";
    public String downloadSizeArr = "";
    public String effectSizeArr = "";
    public int firstStuckTime;
    public int maxDLPlayPosDiff;
    public byte followStatus = -1;
    /**
     * No initial value, so toReportMap's String.valueOf turns a null here into the four-letter
     * text "null".
     */
    public String globalCountry;
    public String deeplinkSource;
    public byte ioPolicy = -1;
    public long onResumeStartTime = -1;
    public long onResumeEndTime = -1;
    public byte bottomTab;
    public int withPushUrl = -1;
    public int pushMsgType = -1;
    public int checkStatus = -1;
    public int startUnPlayErrCodeBits = -1;
    public String playTsErrDetailArr = "";
    /**
     * Filled through putExtra and copied after extraFields and extraValues, so its values replace
     * theirs and any fixed key written earlier, but not the keys written after the loops.
     */
    public Map<String, String> extraParams = new HashMap<>();
    /**
     * Unlike most fields, this and dlDiffTrace go into the map without String.valueOf, so a null
     * stays a null value instead of becoming "null".
     */
    public String stuckTsArr;
    public String dlDiffTrace;
    /**
     * Reported only when positive, so at zero or below the gold_coin_timewatch key is absent from
     * the map.
     */
    public long goldCoinTimeWatch;
    public byte goldCoinDisp;
    public byte goldCoinAction;
    public SessionCounters extraInfo;
    public long timeLastRecord = -1;
    /** The network's state when the download was told of it, and the long connection's then. */
    public int networkState = -1;
    public int linkdState = -1;
    public int linkdSubState = -1;
    /** Time from the download's start to the first report of a ready network, -1 while none came. */
    public long networkReadyTime = -1;
    public long bufferedDuration = -1;
    public int bufferEmptyNetworkType = -1;
    public int bufferEmptySubNetworkType = -1;

    /** The network types in use when the player's buffer ran empty. */
    public final void setBufferEmptyNetwork(int networkType, int subNetworkType) {
        this.bufferEmptyNetworkType = networkType;
        this.bufferEmptySubNetworkType = subNetworkType;
    }

    /**
     * A second call with the same key replaces the first value, and a null value is kept and later
     * copied into the report as null.
     */
    public final void putExtra(String key, String value) {
        this.extraParams.put(key, value);
    }

    /**
     * Reads the fields without changing them and returns a new HashMap on each call, so a caller
     * may edit the result freely.
     */
    public final Map<String, String> toReportMap() {
        // 116 plus the sizes of the two inherited extra maps is only an initial capacity hint, and
        // the HashMap still grows if more keys arrive.
        int arraySize = this.extraFields.size() + 116 + this.extraValues.size();
        Map<String, String> map = new HashMap<>(arraySize);
        map.put("url", String.valueOf(this.url));
        map.put("hitType", String.valueOf(this.hitType));
        map.put("postId", String.valueOf(this.postId));
        map.put("bitRate", String.valueOf(this.bitRate));
        map.put("fileSize", String.valueOf(this.fileSize));
        map.put("duration", String.valueOf(this.duration));
        map.put("fromList", String.valueOf(this.fromList));
        map.put("playTimes", String.valueOf(this.playTimes));
        map.put("private_video", String.valueOf(this.privateVideo));
        // Reported as an unsigned 32-bit number
        map.put("clientIp", String.valueOf(((long) this.clientIp) & 4294967295L));
        map.put("connectState", String.valueOf(this.connectState));
        map.put("linkdRtt", String.valueOf(this.linkdRtt));
        map.put("speed", String.valueOf(this.speed));
        map.put("policyDown", buildPolicyDown());
        // Several report keys differ from their field names, such as timeDown for endType,
        // downloadOnStartTime for fetchTokenStartTime and the spelling uiRenderTimeBeforPlay, so
        // renaming a field leaves its key unchanged.
        map.put("timeDown", String.valueOf(this.endType));
        map.put("sdkTaskId", String.valueOf(this.sdkTaskId));
        map.put("fileTransferSdkVer", String.valueOf(this.fileTransferSdkVer));
        map.put("timeRcvFirstPkg", String.valueOf(this.timeRcvFirstPkg));
        map.put("timeRcvFirstPkgSdk", String.valueOf(this.timeRcvFirstPkgSdk));
        map.put("reqLevel", String.valueOf(this.reqLevel));
        map.put("hardCode", String.valueOf(this.hardCode));
        map.put("latTimeDownloadSpeed", String.valueOf(this.latTimeDownloadSpeed));
        map.put("maxDecodeFrameRateA", String.valueOf(this.maxDecodeFrameRateA));
        map.put("maxDecodeFrameRateB", String.valueOf(this.maxDecodeFrameRateB));
        map.put("maxDecodeFrameRateC", String.valueOf(this.maxDecodeFrameRateC));
        map.put("maxDecodeFrameRateD", String.valueOf(this.maxDecodeFrameRateD));
        map.put("urlCodeInfo", String.valueOf(this.urlCodeInfo));
        map.put("timeStartShow", String.valueOf(this.timeStartShow));
        map.put("timeStartPlay", String.valueOf(this.timeStartPlay));
        // Byte and short fields print as signed numbers, so a byte left at -1 is written as "-1",
        // not "255".
        map.put("loadWatchSwitch", String.valueOf((int) this.loadWatchSwitch));
        map.put("loadWatchSupport", String.valueOf((int) this.loadWatchSupport));
        map.put("preDownPercent", String.valueOf((int) this.preDownPercent));
        map.put("policyJitter", String.valueOf((int) this.policyJitter));
        map.put("resLevel", String.valueOf((int) this.resLevel));
        map.put("timePrepare", String.valueOf(this.timePrepare));
        map.put("skipFrameStatForDecodeLag", String.valueOf((int) this.skipFrameStatForDecodeLag));
        map.put("displayLagForDecodeLag", String.valueOf((int) this.displayLagForDecodeLag));
        map.put("mqFull", String.valueOf((int) this.mqFull));
        map.put("timeStartPlayReal", String.valueOf(this.timeStartPlayReal));
        map.put("prepareTime", String.valueOf(this.prepareTime));
        map.put("handleStartPlayTime", String.valueOf(this.handleStartPlayTime));
        map.put("cbPrepareTime", String.valueOf(this.cbPrepareTime));
        map.put("cbStartPlayTime", String.valueOf(this.cbStartPlayTime));
        map.put("cbPauseTime", String.valueOf(this.cbPauseTime));
        map.put("openMp4Time", String.valueOf(this.openMp4Time));
        map.put("pushVFToJitterTime", String.valueOf(this.pushVFToJitterTime));
        map.put("canPlayWaitTime", String.valueOf(this.canPlayWaitTime));
        map.put("prefetchTime", String.valueOf(this.prefetchTime));
        map.put("canPlayRemainDLTime", String.valueOf(this.canPlayRemainDLTime));
        map.put("canPlayCoefFinal", String.valueOf((int) this.canPlayCoefFinal));
        map.put("canPlayCoef1", String.valueOf((int) this.canPlayCoef1));
        map.put("canPlayCoef2", String.valueOf((int) this.canPlayCoef2));
        map.put("canPlayCoef3", String.valueOf((int) this.canPlayCoef3));
        map.put("surfaceAvailableTime", String.valueOf(this.surfaceAvailableTime));
        map.put("firstFrameOutputTime", String.valueOf(this.firstFrameOutputTime));
        map.put("firstDecodeTime", String.valueOf(this.firstDecodeTime));
        map.put("firstFrameDecodeCPLTime", String.valueOf(this.firstFrameDecodeCPLTime));
        map.put("downloadSpeedExp", String.valueOf(this.downloadSpeedExp));
        map.put("stuckCnt", String.valueOf((int) this.stuckCnt));
        map.put("stuckTime", String.valueOf(this.stuckTime));
        map.put("playErrorBits", String.valueOf(this.playErrorBits));
        map.put("downloadError", String.valueOf(this.downloadError));
        map.put("timeWatch", String.valueOf(this.timeWatch));
        map.put("bufferPercent", String.valueOf(this.bufferPercent));
        map.put("timeTotal", String.valueOf(this.timeTotal));
        map.put("entrance", String.valueOf(this.entrance));
        map.put("exit", String.valueOf(this.exit));
        map.put("exitState", String.valueOf(this.exitState));
        map.put("clickLike", String.valueOf((int) this.clickLike));
        map.put("clickDoubleLike", String.valueOf((int) this.clickDoubleLike));
        map.put("createTime", String.valueOf(this.createTime));
        map.put("onCreateStartTime", String.valueOf(this.onCreateStartTime));
        map.put("onCreateEndTime", String.valueOf(this.onCreateEndTime));
        map.put("downloadOnStartTime", String.valueOf(this.fetchTokenStartTime));
        map.put("canPlayDLSize", String.valueOf(this.canPlayDLSize));
        map.put("playProgress", String.valueOf(this.playProgress));
        map.put("isPreDownloadToPlay", String.valueOf(this.preDownloadToPlay));
        map.put("playSizeArr", String.valueOf(this.playSizeArr));
        map.put("downloadSizeArr", String.valueOf(this.downloadSizeArr));
        map.put("effectSizeArr", String.valueOf(this.effectSizeArr));
        map.put("firstStuckTime", String.valueOf(this.firstStuckTime));
        map.put("maxDLPlayPosDiff", String.valueOf(this.maxDLPlayPosDiff));
        map.put("fetchTokenErrorCode", String.valueOf(this.fetchTokenErrorCode));
        map.put("followStatus", String.valueOf((int) this.followStatus));
        map.put("uiRenderTimeBeforPlay", String.valueOf(this.uiRenderTimeBeforePlay));
        map.put("firstRenderTimeSdk", String.valueOf(this.firstRenderTimeSdk));
        map.put("minDLPlayerBuffer", String.valueOf(this.minDLPlayerBuffer));
        map.put("withpushurl", String.valueOf(this.withPushUrl));
        map.put("pushmsgtype", String.valueOf(this.pushMsgType));
        map.put("checkstatus", String.valueOf(this.checkStatus));
        map.put("leftscroll", String.valueOf(this.leftScroll));
        map.put("first_entrance", String.valueOf((int) firstEntrance));
        map.put("coverStatus", String.valueOf(this.coverStatus));
        // Adds the key proxyip, which any of the three extra maps below can overwrite because they
        // are copied afterwards.
        putProxyIps(map, this.extraInts);
        map.put("tag_id", TextUtils.join(",", this.tagIds));
        // Entries with null values are skipped, so a null here leaves the earlier value for that
        // key in place; extraValues below is treated the same way.
        for (Map.Entry<String, String> en : this.extraFields.entrySet()) {
            if (en.getValue() != null) {
                map.put(en.getKey(), en.getValue());
            }
        }
        for (Map.Entry<String, String> en2 : this.extraValues.entrySet()) {
            if (en2.getValue() != null) {
                map.put(en2.getKey(), en2.getValue());
            }
        }
        // Values are copied without a null check, so a null put through putExtra replaces an
        // earlier value for that key.
        for (Map.Entry<String, String> entry : this.extraParams.entrySet()) {
            if (entry != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // The keys from here on are written after all the extra maps, so an extra entry with one
        // of these names has no effect.
        map.put("globalCountry", String.valueOf(this.globalCountry));
        map.put("deeplink_source", String.valueOf(this.deeplinkSource));
        map.put("startcalldownloadtime", String.valueOf(this.startCallDownloadTime));
        map.put("ioPolicy", String.valueOf((int) this.ioPolicy));
        map.put("onResumeStartTime", String.valueOf(this.onResumeStartTime));
        map.put("onResumeEndTime", String.valueOf(this.onResumeEndTime));
        map.put("bottom_tab", String.valueOf((int) this.bottomTab));
        map.put("startUnPlayErrCodeBits", String.valueOf(this.startUnPlayErrCodeBits));
        map.put("playTsErrDetailArr", String.valueOf(this.playTsErrDetailArr));
        // Derive the block type from prefetch, surface and first-frame times
        int blocktype = -1;
        if (this.prefetchTime > this.surfaceAvailableTime) {
            blocktype = 1;
        } else if (this.firstFrameOutputTime > this.surfaceAvailableTime) {
            blocktype = 3;
        } else if (this.surfaceAvailableTime > this.firstFrameOutputTime) {
            blocktype = 4;
        } else if (this.firstFrameOutputTime - this.prefetchTime > this.surfaceAvailableTime) {
            blocktype = 2;
        }
        map.put("blocktype", String.valueOf(blocktype));
        // A null here is stored as a null value, so readers of the map must allow for it.
        map.put("stuckTsArr", this.stuckTsArr);
        map.put("dlDiffTrace", this.dlDiffTrace);
        if (this.goldCoinTimeWatch > 0) {
            map.put("gold_coin_timewatch", String.valueOf(this.goldCoinTimeWatch));
        }
        map.put("gold_coin_disp", String.valueOf((int) this.goldCoinDisp));
        map.put("gold_coin_action", String.valueOf((int) this.goldCoinAction));
        return map;
    }

    /**
     * Turns each key and value pair of ips into a pair of decimal strings inside one JSON object,
     * then stores that object's text under proxyip in datas. For example, an int of -2 is written
     * as "4294967294".
     */
    public static void putProxyIps(Map<String, String> datas, Map<Integer, Integer> ips) {
        Set<Integer> ipList = ips.keySet();
        JSONObject ipStr = new JSONObject();
        for (Integer ip : ipList) {
            // Unboxing needs a non-null value for every key in ips, because a null value throws
            // NullPointerException here before the try block is entered.
            int proxyIp = ips.get(ip).intValue();
            try {
                // Keys and values are reported as unsigned 32-bit numbers
                ipStr.put(String.valueOf(((long) ip.intValue()) & 4294967295L), String.valueOf(((long) proxyIp) & 4294967295L));
            } catch (JSONException e) {
                // A failed entry is printed and left out, and the loop goes on with the remaining
                // keys.
                e.printStackTrace();
            }
        }
        // An empty ips map still writes proxyip as "{}", and the order of keys in the JSON text is
        // not fixed.
        datas.put("proxyip", ipStr.toString());
    }
}
