package com.ralbevan.mobile.audio.stats;

import android.content.Context;
import android.util.Log;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;

/**
 * Timing statistics for audio playback and recording. Each tracker keeps a 21-bin histogram of
 * frame intervals (10 ms per bin), the maximum interval and the mean of late intervals, and packs
 * them into a single report value.
 */

public final class AudioJitterStats {

    private Context context = null;
    public JitterTracker playJitter = new JitterTracker("PlayJitter");
    public JitterTracker recordJitter = new JitterTracker("RecordJitter");
    public TrackStats trackStat = new TrackStats("AudioTrackStat");
    private static AudioJitterStats instance = null;

    /**
     * Creates the statistics and remembers them as the current instance.
     */
    public AudioJitterStats(Context context) {
        AppMethodBeat.i(27098);
        this.context = context;
        // Each new instance replaces the static instance.
        instance  = this;
        AppMethodBeat.o(27098);
    }


    public final class JitterTracker {
        public String label;
        public long lastTimeMs;
        public int maxDelay;
        public int lateCount;
        public int totalLateMs;
        public int bufferFaults;
        /**
         * Bin i holds intervals of 10i-5 to 10i+4 ms; bin 20 holds every interval of 195 ms and
         * longer.
         */
        public int[] histogram = new int[20 + 1];

        public JitterTracker(String s) {
            AppMethodBeat.i(27094);
            reset();
            label = s;
            AppMethodBeat.o(27094);
        }

        public final void reset() {
            AppMethodBeat.i(27095);
            maxDelay = 0;
            lateCount = 0;
            totalLateMs = 0;
            lastTimeMs = 0;
            bufferFaults = 0;
            Arrays.fill(histogram, 0);
            AppMethodBeat.o(27095);
        }

        public final void onFrame(long when, boolean bufferFault) {
            AppMethodBeat.i(27096);
            // The first frame, or a time of zero or below, only sets the baseline and records
            // nothing.
            if (lastTimeMs <= 0) {
                lastTimeMs = when;
                AppMethodBeat.o(27096);
                return;
            }
            if (when < lastTimeMs) {
                // The clock went backwards; restart from the new time.
                Log.wtf("AudioStatistics", "SystemClock.elapsedRealtime() returns " + when
                        + ", but previous call returns " + lastTimeMs + ", which is oddly larger.");
                lastTimeMs = when;
                AppMethodBeat.o(27096);
                return;
            }
            if (bufferFault) {
                bufferFaults++;
            }
            final int delayMs = (int) (when - lastTimeMs);
            // Round to the nearest 10 ms bin; longer intervals fall into the last bin.
            final int index = Math.min(Math.max((delayMs / 5 + 1) / 2, 0), histogram.length - 1);
            // statistics
            histogram[index]++;
            maxDelay = (maxDelay < delayMs) ? delayMs : maxDelay;
            // Late means 5 ms or more, which is exactly every interval outside bin 0.
            if (delayMs >= 5) {
                lateCount++;
                totalLateMs += delayMs;
            }
            lastTimeMs = when;
            AppMethodBeat.o(27096);
        }

        public final int report() {
            AppMethodBeat.i(27097);
            int bin = 0;
            int holds = 0;
            // Find the most populated bin, not counting bin 0.
            for (int i = 1; i < histogram.length; i++) {
                if (histogram[i] > holds) {
                    holds = histogram[i];
                    bin = i;
                }
            }
            if (bin >= histogram.length) {
                // Bins past the last one are folded into it.
                bin = 20;
                holds = 0;
                for (int i = 20; i < histogram.length; i++) {
                    holds += histogram[i];
                }
            }
            int percent = 0;
            int avgLate = 0;
            if (lateCount != 0) {
                // holds counts only late intervals, so percent is at most 100; the packed value
                // caps it at 99.
                percent = 100 * holds / lateCount;
                avgLate = totalLateMs / lateCount;
            }
            // Capped to three digits so each field fits its slot in the packed value.
            int max = Math.min(maxDelay, 999);
            // The mean lateness is replaced by the buffer fault count when there were faults.
            int lateField = (bufferFaults == 0) ? Math.min(avgLate, 999) : Math.min(Math.max(bufferFaults, 0), 999);
            // Packed as bin*1e8 + percent*1e6 + lateField*1e3 + max; bin 2, 85%, mean 21, max 140
            // gives 285021140. The largest case, 2099999999, still fits in an int.
            int report = max + (1000 * lateField) + 1000000 * Math.min(percent, 99) + 100000000 * bin;
            if (bufferFaults == 0) {
                Logger.e("AudioStatistics", label + " " + "Report: typical=" + bin + ", at " + percent + "%, mean="
                        + avgLate + ", max=" + maxDelay + ", result=" + report);
            } else {
                // A negative result marks the middle field as a buffer fault count rather than
                // mean lateness.
                report = -report;
                Logger.e("AudioStatistics", label + " Report: typical=" + bin + ", at " + percent + "%, " + "bufferFault="
                        + bufferFaults + ", max=" + maxDelay + ", result=" + report);
            }
            AppMethodBeat.o(27097);
            return report;
        }
    }

    public final class TrackStats {
        public String label;
        public int overruns;
        public int underruns;

        public TrackStats(String s) {
            AppMethodBeat.i(27093);
            reset();
            label = s;
            AppMethodBeat.o(27093);
        }

        public final void reset() {
            underruns = 0;
            overruns = 0;
        }
    }
}
