/*
 * Turns one download's metrics into a flat string map, sends it through BLiveStatisSDK, and
 * removes itself from the PreDownloadStatHelper registry. toReportMap reads the fields inherited
 * from TransferStat and calls buildPolicyDown. buildPolicyDown closes any open state span, so
 * state recorded afterwards starts a new span. removeSelf takes the same helper monitor that
 * guards the registry's writes.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public class DownloadStat extends TransferStat {
    /**
     * Stays -1 unless set elsewhere. markPreDownloadEnd subtracts it from
     * SystemClock.elapsedRealtime(), so a start of 1000 and an end of 4500 give a spentTime of
     * 3500.
     */
    public long preDownloadStartTime = -1;
    /**
     * Stays -1 until markPreDownloadEnd runs for this url.
     */
    public long spentTime = -1;

    public DownloadStat(String url) {
        this.url = url;
    }

    /**
     * String.valueOf writes a null field as the text "null", so every fixed key is always present.
     * Keys are filled in order, so on a name clash extraFields overwrite fixed keys and
     * extraValues overwrite both.
     */
    public Map<String, String> toReportMap() {
        AppMethodBeat.i(45889);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("hitType", String.valueOf(hitType));
        dataMap.put("url", String.valueOf(url));
        dataMap.put("downloadError", String.valueOf(downloadError));
        dataMap.put("timeRcvFirstPkgSdk", String.valueOf(timeRcvFirstPkgSdk));
        dataMap.put("spentTime", String.valueOf(spentTime));
        dataMap.put("isPreDownloadToPlay", String.valueOf(preDownloadToPlay));
        dataMap.put("timeRcvFirstPkg", String.valueOf(timeRcvFirstPkg));
        dataMap.put("bufferPercent", String.valueOf(bufferPercent));
        dataMap.put("fileSize", String.valueOf(fileSize));
        dataMap.put("speed", String.valueOf(speed));
        dataMap.put("sdkTaskId", String.valueOf(sdkTaskId));
        dataMap.put("policyDown", buildPolicyDown());
        dataMap.put("fileTransferSdkVer", String.valueOf(fileTransferSdkVer));
        dataMap.put("reqLevel", String.valueOf(reqLevel));
        dataMap.put("connectState", String.valueOf(connectState));
        dataMap.put("linkdRtt", String.valueOf(linkdRtt));
        dataMap.put("fetchTokenErrorCode", String.valueOf(fetchTokenErrorCode));
        dataMap.put("latTimeDownloadSpeed", String.valueOf(latTimeDownloadSpeed));
        dataMap.put("hardCode", String.valueOf(hardCode));
        dataMap.put("maxDecodeFrameRateA", String.valueOf(maxDecodeFrameRateA));
        dataMap.put("maxDecodeFrameRateB", String.valueOf(maxDecodeFrameRateB));
        dataMap.put("maxDecodeFrameRateC", String.valueOf(maxDecodeFrameRateC));
        dataMap.put("maxDecodeFrameRateD", String.valueOf(maxDecodeFrameRateD));
        dataMap.put("urlCodeInfo", String.valueOf(urlCodeInfo));
        PlayStatReport.putProxyIps(dataMap, this.extraInts);
        for (Map.Entry<String, String> entry : this.extraFields.entrySet()) {
            // Null values are skipped so they never replace an entry that is already there.
            if (entry.getValue() != null) {
                dataMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry2 : this.extraValues.entrySet()) {
            if (entry2.getValue() != null) {
                dataMap.put(entry2.getKey(), entry2.getValue());
            }
        }
        AppMethodBeat.o(45889);
        return dataMap;
    }

    public void report() {
        AppMethodBeat.i(45890);
        // Hands the map to the stat SDK's deferred general-event report under this class's event
        // id; PreDownloadStat overrides this to use a different id.
        BLiveStatisSDK.instance().reportGeneralEventDefer("0301011", toReportMap());
        AppMethodBeat.o(45890);
    }

    /**
     * Removes whatever is mapped at this url, even a newer stat created later for the same url.
     * The helper's monitor is reentrant, so reportPreDownloadAsync can call this while already
     * holding it.
     */
    public final void removeSelf() {
        AppMethodBeat.i(45891);
        PreDownloadStatHelper instance = PreDownloadStatHelper.getInstance();
        synchronized (instance) {
            try {
                if (instance.stats.containsKey(this.url)) {
                    instance.stats.remove(this.url);
                }
            } catch (Throwable th) {
                // Every exit path, including this rethrow, closes the AppMethodBeat trace opened
                // on entry.
                AppMethodBeat.o(45891);
                throw th;
            }
        }
        AppMethodBeat.o(45891);
    }
}
