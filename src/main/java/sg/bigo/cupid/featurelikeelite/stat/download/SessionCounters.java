package sg.bigo.cupid.featurelikeelite.stat.download;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Single shared set of counters, created eagerly in the static block. The fields are not
 * synchronized.
 */
public final class SessionCounters {
    public static final SessionCounters instance;
    public int eventCountA;
    public int eventCountB;
    public int eventCountC;
    public int eventCountD;
    public long lastEventTime;
    /** Time the user waited for the video; waitStartTime is when an open wait began (0: none open). */
    public int waitTime;
    public long waitStartTime;
    /** How many waits were counted. */
    public int waitCount;

    static {
        AppMethodBeat.i(45904);
        instance = new SessionCounters();
        AppMethodBeat.o(45904);
    }

    private SessionCounters() {
        this.eventCountA = 0;
        this.eventCountB = 0;
        this.eventCountC = 0;
        this.eventCountD = 0;
        this.lastEventTime = -1;
    }

    /**
     * Restores the constructor values. A lastEventTime of -1 means no event has been recorded.
     */
    public final void reset() {
        this.eventCountA = 0;
        this.eventCountB = 0;
        this.eventCountC = 0;
        this.eventCountD = 0;
        this.lastEventTime = -1;
        this.waitTime = 0;
        this.waitStartTime = 0;
        this.waitCount = 0;
    }
}
