package sg.bigo.opensdk.rtm.linkd.conn;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Arrays;

import sg.bigo.opensdk.util.Logger;

/**
 * Implement a simple moving average algorithm to get network delay estimate.
 */
public final class PingTracker {

    /**
     * Moving Average.
     */
    static final class MovingAverage {

        private int windowSize; // # of items in the moving average calculation
        int average; // average ping
        int[] samples; // ping sample data
        int sum; // sum of all samples
        int index; // index into samples array to store next value
        boolean full; // has the samples array been filled

        public MovingAverage(final int size) {
            AppMethodBeat.i(29012);
            this.windowSize = size;
            this.samples = new int[size];
            AppMethodBeat.o(29012);
        }

        public void add(int sample) {
            if (full) {
                sum -= samples[index];
            }
            samples[index] = sample;
            sum += sample;
            index = (index + 1) % windowSize;
            if (!full && index == 0) {
                full = true;
            }

            if (full) {
                average = sum / windowSize;
            } else {
                average = sum / index;
            }
        }

    }

    /**
     * TCP Ping Moving Average
     */
    private MovingAverage tcpAverage = new MovingAverage(3);

    /**
     * TCP Ping ID list
     */
    private ArrayList<Integer> tcpPingIds = new ArrayList<>();

    /**
     * TCP Ping Timestamp
     */
    private ArrayList<Integer> tcpPingTimes = new ArrayList<>();

    /**
     * UDP Ping Moving Average
     */
    private MovingAverage udpAverage = new MovingAverage(3);

    /**
     * UDP Ping ID List
     */
    private ArrayList<Integer> udpPingIds = new ArrayList<>();

    /**
     * UDP Ping Timestamp
     */
    private ArrayList<Integer> udpPingTimes = new ArrayList<>();

    public PingTracker() {
        AppMethodBeat.i(29013);
        AppMethodBeat.o(29013);
    }

    /**
     * Called after TCP ping request is sent.
     *
     * @param pingId ping ID
     */
    synchronized public void onTcpPingSent(int pingId) {
        AppMethodBeat.i(29014);
        if (pingId == 0) {
            AppMethodBeat.o(29014);
            return;
        }
        if (tcpPingIds.size() > 3) {
            tcpPingIds.remove(0);
            tcpPingTimes.remove(0);
        }

        tcpPingIds.add(pingId);
        tcpPingTimes.add((int) SystemClock.elapsedRealtime());
        AppMethodBeat.o(29014);
    }

    /**
     * Called after TCP ping response is received.
     *
     * @param pingId ping ID
     */
    synchronized public void onTcpPingReply(int pingId) {
        AppMethodBeat.i(29015);
        if (pingId == 0) {
            AppMethodBeat.o(29015);
            return;
        }
        int now = (int) SystemClock.elapsedRealtime();
        int idx = tcpPingIds.indexOf(pingId);
        if (idx >= 0) {
            tcpPingIds.remove(idx);
            int sentTs = tcpPingTimes.remove(idx);
            int ts = now - sentTs;
            if (ts > 0) {
                tcpAverage.add(ts);
                Logger.debug("tobsdk-net-linkd", "TCP ping ts=" + ts + " avgTs=" + tcpAverage.average);
            }
        }
        AppMethodBeat.o(29015);
    }

    /**
     * Called after UDP ping request is sent.
     *
     * @param pingId ping ID
     */
    synchronized public void onUdpPingSent(int pingId) {
        AppMethodBeat.i(29016);
        if (pingId == 0) {
            AppMethodBeat.o(29016);
            return;
        }
        if (udpPingIds.size() > 3) {
            udpPingIds.remove(0);
            udpPingTimes.remove(0);
        }

        udpPingIds.add(pingId);
        udpPingTimes.add((int) SystemClock.elapsedRealtime());
        AppMethodBeat.o(29016);
    }

    /**
     * Called after UDP ping response is received.
     *
     * @param pingId ping ID
     */
    synchronized public void onUdpPingReply(int pingId) {
        AppMethodBeat.i(29017);
        if (pingId == 0) {
            AppMethodBeat.o(29017);
            return;
        }
        int now = (int) SystemClock.elapsedRealtime();
        int idx = udpPingIds.indexOf(pingId);
        if (idx >= 0) {
            udpPingIds.remove(idx);
            int sentTs = udpPingTimes.remove(idx);
            int ts = now - sentTs;
            if (ts > 0) {
                udpAverage.add(ts);
                Logger.debug("tobsdk-net-linkd", "UDP ping ts=" + ts + " avgTs=" + udpAverage.average);
            }
        }
        AppMethodBeat.o(29017);
    }

    synchronized public void reset() {
        AppMethodBeat.i(29018);
        udpAverage.average = 0;
        udpAverage.sum = 0;
        udpAverage.index = 0;
        udpAverage.full = false;
        Arrays.fill(udpAverage.samples, 0);
        udpPingIds.clear();
        udpPingTimes.clear();
        AppMethodBeat.o(29018);
    }
}
