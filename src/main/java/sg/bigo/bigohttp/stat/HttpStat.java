/*
 * Holds the timing, addresses and outcome of one HTTP request, filled in step by step by the
 * interceptors and handed to the collector once reported. copy() builds a field-by-field duplicate
 * that has empty strings in place of null or empty text, clone() returns that duplicate, and
 * toString() writes the fields one per line for logging.
 */
package sg.bigo.bigohttp.stat;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.linkd.LinkdChannel;

public final class HttpStat {
    @LinkdChannel.LinkdChannelStrategy
    public int channelStrategy = 0;
    public int channelType = 0;
    /**
     * Client and server addresses are stored as ints; toString masks them to unsigned values, so
     * -1 prints as 4294967295.
     */
    public int clientIp;
    /**
     * Milliseconds from startUtcTs to the response or failure, both taken from
     * SystemClock.elapsedRealtime().
     */
    public long during;
    public String exceptionClassName;
    public boolean hasRetry;
    public boolean hasStarted;
    public boolean hasTokenResponse;
    public boolean hasUpdateToken;
    public String hostName;
    public boolean isInvalid;
    public boolean preConnected;
    public boolean reported;
    public int serverIp;
    public String statType;
    public int statusCode;
    public boolean bodyReadFinished;
    /**
     * startTime is wall-clock time at creation, while startUtcTs holds
     * SystemClock.elapsedRealtime() and is the base that during is measured from.
     */
    public long startTime;
    public long startUtcTs;

    /**
     * Delegates to copy() instead of super.clone(), so it does not throw
     * CloneNotSupportedException even though the class does not implement Cloneable.
     */
    public final Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(10229);
        HttpStat copy = copy();
        AppMethodBeat.o(10229);
        return copy;
    }

    public final boolean isValid() {
        return !this.isInvalid;
    }

    public final String toString() {
        AppMethodBeat.i(10227);
        // The token flags, preConnected, reported and the channel fields are not part of this
        // text.
        String text = (((((((((((("" + "#mStatType: " + this.statType + "\n") + "#mClientIp: " + (((long) this.clientIp) & 4294967295L) + "\n") + "#mServerIp: " + (((long) this.serverIp) & 4294967295L) + "\n") + "#mStatusCode: " + (((long) this.statusCode) & 4294967295L) + "\n") + "#mHostName: " + this.hostName + "\n") + "#mExceptionClassName: " + this.exceptionClassName + "\n") + "#mStartUtcTs: " + this.startUtcTs + "\n") + "#mDuring: " + this.during + "\n") + "#mHasStarted: " + this.hasStarted + "\n") + "#mBodyReadFinish: " + this.bodyReadFinished + "\n") + "#mHasRetry: " + this.hasRetry + "\n") + "#mHasUpdateToken: " + this.hasUpdateToken + "\n") + "#mIsInvalid: " + this.isInvalid + "\n";
        AppMethodBeat.o(10227);
        return text;
    }

    public final HttpStat copy() {
        String exceptionClassName = "";
        AppMethodBeat.i(10228);
        HttpStat httpStat = new HttpStat();
        httpStat.hasStarted = this.hasStarted;
        httpStat.bodyReadFinished = this.bodyReadFinished;
        httpStat.hasRetry = this.hasRetry;
        httpStat.hasUpdateToken = this.hasUpdateToken;
        httpStat.hasTokenResponse = this.hasTokenResponse;
        httpStat.isInvalid = this.isInvalid;
        httpStat.reported = this.reported;
        httpStat.statType = this.statType;
        httpStat.clientIp = this.clientIp;
        httpStat.serverIp = this.serverIp;
        httpStat.statusCode = this.statusCode;
        // Null or empty host names become "", so a copy never holds a null hostName;
        // exceptionClassName below follows the same rule.
        httpStat.hostName = TextUtils.isEmpty(this.hostName) ? "" : this.hostName;
        httpStat.startTime = this.startTime;
        httpStat.startUtcTs = this.startUtcTs;
        httpStat.during = this.during;
        if (!TextUtils.isEmpty(this.exceptionClassName)) {
            exceptionClassName = new String(this.exceptionClassName);
        }
        httpStat.exceptionClassName = exceptionClassName;
        httpStat.channelType = this.channelType;
        httpStat.channelStrategy = this.channelStrategy;
        httpStat.preConnected = this.preConnected;
        AppMethodBeat.o(10228);
        return httpStat;
    }
}
