/*
 * Holds the metrics shared by download stats, with -1 as the unset value for most of them, plus a
 * timeline of download states. recordState opens a span when the state changes and stores the
 * finished span with its percent gain and duration. buildPolicyDown closes the open span and
 * encodes all spans as one string. The constructor reads the file transfer SDK version from
 * FileTransferController.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.cupid.featurelikeelite.filetransfer.FileTransferController;

public abstract class TransferStat {
    public int bufferPercent;
    public int connectState;
    public int downloadError;
    public int endType;
    public long fetchTokenEndTime;
    public long fetchTokenErrorCode;
    public long fetchTokenStartTime;
    public int fileSize;
    public int fileTransferSdkVer;
    public int hardCode;
    public int hitType;
    public int latTimeDownloadSpeed;
    public int linkdRtt;
    public int maxDecodeFrameRateA;
    public int maxDecodeFrameRateB;
    public int maxDecodeFrameRateC;
    public int maxDecodeFrameRateD;
    /**
     * Only values above 0 are applied, by buildPolicyDown; the default of -1 leaves percents as
     * recorded.
     */
    public byte percentOffset;
    /**
     * ConcurrentHashMap accepts no null keys or values.
     */
    public Map<String, String> extraFields = new ConcurrentHashMap<>();
    public Map<String, String> extraValues = new ConcurrentHashMap<>();
    public Map<Integer, Integer> extraInts = new ConcurrentHashMap<>();
    public int preDownloadToPlay = 0;
    public int reqLevel = -1;
    public int speed = -1;
    public long urlCodeInfo;
    public long sdkTaskId = -1;
    public String policyDown;

    /**
     * Holds the finished spans. The open span lives in currentState, stateStartPercent and
     * stateStartTime, and a currentState of -1 means no span is open.
     */
    private List<StateSpan> stateSpans = new LinkedList<>();
    private int currentState = -1;
    private int stateStartPercent = 0;
    private long stateStartTime = -1;
    /**
     * The last time a call reported 100 percent or more; buildPolicyDown ends the open span there
     * instead of at the current time.
     */
    private long fullPercentTime = -1;
    private int lastPercent = 0;
    public String url;

    final static class StateSpan {
        int percentDelta;
        int state;
        long durationMs;
    }
    public TransferStat() {
        downloadError = -1;
        timeRcvFirstPkgSdk = -1;
        timeRcvFirstPkg = -1;
        fileSize = -1;
        bufferPercent = -1;
        speed = -1;
        sdkTaskId = -1;
        reqLevel = -1;
        endType = -1;
        preDownloadToPlay = 0;
        hardCode = -1;
        latTimeDownloadSpeed = -1;
        maxDecodeFrameRateA = -1;
        maxDecodeFrameRateB = -1;
        maxDecodeFrameRateC = -1;
        maxDecodeFrameRateD = -1;

        fetchTokenStartTime = -1;
        fetchTokenErrorCode = -1;
        fetchTokenEndTime = -1;

        percentOffset = -1;
        fileTransferSdkVer = FileTransferController.getInstance().getVersionCode();
    }

    public int timeRcvFirstPkgSdk;
    public int timeRcvFirstPkg;
    /**
     * Example: state 1 at 0% at time 1000, then state 2 at 40% at time 3000, stores span 1,40,2000
     * and opens state 2 at 40%. Repeating the same state only updates lastPercent and
     * fullPercentTime.
     */
    public final void recordState(int state, int percent) {
        // A negative percent means unknown, so the last known percent is reused.
        if (percent < 0) {
            percent = lastPercent;
        }
        if (currentState == -1) {
            currentState = state;
            stateStartPercent = percent;
            stateStartTime = SystemClock.elapsedRealtime();
        } else if (currentState != state) {
            long nowTimeMs = SystemClock.elapsedRealtime();
            StateSpan span = new StateSpan();
            span.state = currentState;
            span.percentDelta = percent - stateStartPercent;
            span.durationMs = nowTimeMs - stateStartTime;
            stateSpans.add(span);

            currentState = state;
            stateStartPercent = percent;
            stateStartTime = nowTimeMs;
        }
        if (percent >= 100) {
            fullPercentTime = SystemClock.elapsedRealtime();
        }
        lastPercent = percent;
    }

    // Format: "<count>:<state>,<percentDelta>,<durationMs>;..."
    protected final String buildPolicyDown() {
        // Closing the span resets currentState, so a later recordState opens a fresh span rather
        // than extending this one.
        if (currentState != -1) {
            StateSpan span = new StateSpan();
            span.state = currentState;
            span.percentDelta = lastPercent - stateStartPercent;
            long endTimeMs = fullPercentTime > 0 ? fullPercentTime : SystemClock.elapsedRealtime();
            span.durationMs = endTimeMs - stateStartTime;
            stateSpans.add(span);
            currentState = -1;
        }

        // Only the first span with a positive gain is reduced, so gains of 40 and 60 with an
        // offset of 5 become 35 and 60.
        if (percentOffset > 0) {
            for (StateSpan span : stateSpans) {
                if (span.percentDelta > 0) {
                    span.percentDelta -= percentOffset;
                    break;
                }
            }
        }

        String stateSpanDelim = ";";
        // Two spans give "2:1,35,2000;2,60,1500;", and no spans give "0:".
        String policyDown = "" + stateSpans.size() + ":";
        for (StateSpan span : stateSpans) {
            policyDown += "" + span.state + "," + span.percentDelta + "," + span.durationMs + stateSpanDelim;
        }
        this.policyDown = policyDown;
        return policyDown;
    }
}
