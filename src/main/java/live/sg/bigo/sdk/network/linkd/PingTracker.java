/*
 * Measures round-trip times of ping packets, separately for TCP and UDP. Each sent ping's sequence
 * id and send time go into two parallel lists. When a reply with the same id arrives, that pair is
 * removed and the elapsed milliseconds feed a three-sample rolling average. All public methods are
 * synchronized on the tracker, so sends and replies may arrive on different threads.
 */
package live.sg.bigo.sdk.network.linkd;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Arrays;

public final class PingTracker {
    /**
     * Package-visible so code in this package can read its average, the mean of the last three TCP
     * round trips.
     */
    RollingAverage tcpPing = new RollingAverage(3);
    /**
     * tcpSentIds and tcpSentTimes are parallel: index i of one pairs with index i of the other, so
     * every add and remove touches both.
     */
    private ArrayList<Integer> tcpSentIds = new ArrayList();
    private ArrayList<Integer> tcpSentTimes = new ArrayList();
    RollingAverage udpPing = new RollingAverage(3);
    private ArrayList<Integer> udpSentIds = new ArrayList();
    private ArrayList<Integer> udpSentTimes = new ArrayList();

    public PingTracker() {
        AppMethodBeat.i(14660);
        AppMethodBeat.o(14660);
    }

    /**
     * Fixed-size circular window of int samples. Until the window has been filled once, the
     * average divides by the number of samples so far, and after that by the window size; integer
     * division truncates.
     */
    static final class RollingAverage {
        int average;
        int sum;
        boolean filled;
        int[] samples;
        private int windowSize;
        int index;

        public RollingAverage(int windowSize) {
            AppMethodBeat.i(14659);
            this.windowSize = windowSize;
            this.samples = new int[windowSize];
            AppMethodBeat.o(14659);
        }

        public final void add(int sample) {
            // Once the window is filled, the slot about to be overwritten holds the oldest sample,
            // so it is subtracted first. With window 3, adding 30, 60 and 90 gives averages 30, 45
            // and 60; adding 120 then replaces 30, making the sum 270 and the average 90.
            if (this.filled) {
                this.sum -= this.samples[this.index];
            }
            this.samples[this.index] = sample;
            this.sum += sample;
            this.index = (this.index + 1) % this.windowSize;
            // The index wrapping to 0 marks the first complete pass. Before that, index equals the
            // sample count and is never 0 at the division below.
            if (!this.filled && this.index == 0) {
                this.filled = true;
            }
            if (this.filled) {
                this.average = this.sum / this.windowSize;
            } else {
                this.average = this.sum / this.index;
            }
        }
    }

    public final synchronized void onTcpPingSent(int seqId) {
        AppMethodBeat.i(14661);
        // Id 0 is ignored here and in onTcpPingReply alike.
        if (seqId == 0) {
            AppMethodBeat.o(14661);
            return;
        }
        // Drops the oldest pending ping when more than three are waiting, so at most four are
        // tracked and a reply to an evicted id is ignored.
        if (this.tcpSentIds.size() > 3) {
            this.tcpSentIds.remove(0);
            this.tcpSentTimes.remove(0);
        }
        this.tcpSentIds.add(Integer.valueOf(seqId));
        // elapsedRealtime is truncated to int. The subtraction in the reply still gives the right
        // gap for gaps under about 24 days, because int wraparound cancels out.
        this.tcpSentTimes.add(Integer.valueOf((int) SystemClock.elapsedRealtime()));
        AppMethodBeat.o(14661);
    }

    public final synchronized void onTcpPingReply(int seqId) {
        AppMethodBeat.i(14662);
        int indexOf;
        if (seqId == 0) {
            AppMethodBeat.o(14662);
        } else {
            int elapsedRealtime = (int) SystemClock.elapsedRealtime();
            indexOf = this.tcpSentIds.indexOf(Integer.valueOf(seqId));
            if (indexOf >= 0) {
                this.tcpSentIds.remove(indexOf);
                // indexOf is reused to hold the round trip in milliseconds. Only a positive value
                // is added, so a reply within the same millisecond never reaches the average.
                indexOf = elapsedRealtime - this.tcpSentTimes.remove(indexOf).intValue();
                if (indexOf > 0) {
                    this.tcpPing.add(indexOf);
                    new StringBuilder("TCP ping ts=").append(indexOf).append(" avgTs=").append(this.tcpPing.average);
                }
            }
            AppMethodBeat.o(14662);
        }
    }

    public final synchronized void onUdpPingSent(int seqId) {
        AppMethodBeat.i(14663);
        if (seqId == 0) {
            AppMethodBeat.o(14663);
            return;
        }
        // Same eviction as for TCP: at most four UDP pings are pending.
        if (this.udpSentIds.size() > 3) {
            this.udpSentIds.remove(0);
            this.udpSentTimes.remove(0);
        }
        this.udpSentIds.add(Integer.valueOf(seqId));
        this.udpSentTimes.add(Integer.valueOf((int) SystemClock.elapsedRealtime()));
        AppMethodBeat.o(14663);
    }

    public final synchronized void onUdpPingReply(int seqId) {
        AppMethodBeat.i(14664);
        int indexOf;
        if (seqId == 0) {
            AppMethodBeat.o(14664);
        } else {
            int elapsedRealtime = (int) SystemClock.elapsedRealtime();
            indexOf = this.udpSentIds.indexOf(Integer.valueOf(seqId));
            if (indexOf >= 0) {
                this.udpSentIds.remove(indexOf);
                indexOf = elapsedRealtime - this.udpSentTimes.remove(indexOf).intValue();
                if (indexOf > 0) {
                    this.udpPing.add(indexOf);
                    new StringBuilder("UDP ping ts=").append(indexOf).append(" avgTs=").append(this.udpPing.average);
                }
            }
            AppMethodBeat.o(14664);
        }
    }

    /**
     * Resets only the UDP side, restoring udpPing to its newly constructed state and forgetting
     * pending UDP pings, so later replies to them are ignored. TCP statistics are kept.
     */
    public final synchronized void resetUdpStats() {
        AppMethodBeat.i(14665);
        RollingAverage rollingAverage = this.udpPing;
        rollingAverage.average = 0;
        rollingAverage.sum = 0;
        rollingAverage.index = 0;
        rollingAverage.filled = false;
        Arrays.fill(rollingAverage.samples, 0);
        this.udpSentIds.clear();
        this.udpSentTimes.clear();
        AppMethodBeat.o(14665);
    }
}
