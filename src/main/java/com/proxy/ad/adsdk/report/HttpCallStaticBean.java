/*
 * Mutable holder of per-phase timestamps for one HTTP call, running from call start through DNS,
 * secure connect, connect, and request and response headers and bodies, to call end or failure.
 * Fields start at Java's default of 0, so a field still at 0 was never assigned.
 */
package com.proxy.ad.adsdk.report;

public final class HttpCallStaticBean {

    public long callStart;
    public long callEnd;
    public long callFail;

    public long dnsStart;
    public long dnsEnd;

    public long secureConnectStart;
    public long secureConnectEnd;

    public long connectionAcquired;
    public long connectionReleased;

    public long connectStart;
    public long connectEnd;
    public long connectFail;

    public long requestHeadersStart;
    public long requestHeadersEnd;

    public long requestBodyStart;
    public long requestBodyEnd;

    public long responseHeadersStart;
    public long responseHeadersEnd;

    public long responseBodyStart;
    public long responseBodyEnd;

    /**
     * Prints all twenty fields in declaration order, showing 0 for any field never assigned.
     */
    @Override
    public final String toString() {
        return "HttpCallStaticBean{" + "callStart=" + callStart + ", callEnd=" + callEnd + ", callFail="
                + callFail + ", dnsStart=" + dnsStart + ", dnsEnd=" + dnsEnd + ", secureConnectStart="
                + secureConnectStart + ", secureConnectEnd=" + secureConnectEnd + ", connectionAcquired="
                + connectionAcquired + ", connectionReleased=" + connectionReleased + ", connectStart="
                + connectStart + ", connectEnd=" + connectEnd + ", connectFail=" + connectFail
                + ", requestHeadersStart=" + requestHeadersStart + ", requestHeadersEnd=" + requestHeadersEnd
                + ", requestBodyStart=" + requestBodyStart + ", requestBodyEnd=" + requestBodyEnd
                + ", responseHeadersStart=" + responseHeadersStart + ", responseHeadersEnd=" + responseHeadersEnd
                + ", responseBodyStart=" + responseBodyStart + ", responseBodyEnd=" + responseBodyEnd + '}';
    }
}
