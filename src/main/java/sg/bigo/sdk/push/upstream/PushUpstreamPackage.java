/*
 * Holds one outgoing message with its send time and ack state, and turns that state into a
 * PushUpstreamResult. send and resend stamp the send time, call the PendingChecker and log its
 * answer. onAck marks the package acked, and isTimeout measures the time since the last send
 * against timeoutMs. ackedResult and timeoutResult build the result, and fill copies in the
 * message's identifying fields.
 */
package sg.bigo.sdk.push.upstream;

import android.os.SystemClock;

import sg.bigo.log.TraceLog;

/**
 * One upstream message sent as a single package, waiting for the server's ack. It times out when
 * no ack comes within timeoutMs of the last send.
 */
final class PushUpstreamPackage {
    interface PendingChecker {
        boolean checkPending(UpstreamListener upstreamListener);
    }

    private final RemoteMsg message;
    private final int ackState;
    private final long timeoutMs;
    private long sendTime;
    private long ackTime;
    private boolean acked;

    PushUpstreamPackage(RemoteMsg message, int ackState, long timeoutMs) {
        if (message == null) {
            throw new IllegalArgumentException("message is null");
        }
        this.message = message;
        this.ackState = ackState;
        this.timeoutMs = timeoutMs;
    }

    void send(PendingChecker checker) {
        // Uses the monotonic elapsedRealtime clock, so wall-clock changes do not shift the
        // timeout; resend goes through here too, so the deadline restarts at each send.
        this.sendTime = SystemClock.elapsedRealtime();
        boolean ready = checker.checkPending(null);
        TraceLog.i("bigo-push", "[send] >> PushUpstreamPackage#send ready=" + ready + ", state=" + ackState + ", " + message);
    }

    void resend(PendingChecker checker, int index) {
        TraceLog.i("bigo-push", "[send] >> PushUpstreamPackage#resend idx=" + index);
        send(checker);
    }

    void onAck(int index, long ackTime) {
        this.acked = true;
        this.ackTime = ackTime;
    }

    boolean isAcked() {
        return acked;
    }

    boolean isTimeout() {
        // False once acked. Otherwise true only when more than timeoutMs has passed: with
        // timeoutMs 1000 and a send at 5000, it is false at 6000 and true at 6001. Before any
        // send, sendTime is 0, so only uptime is measured.
        return !acked && SystemClock.elapsedRealtime() - sendTime > timeoutMs;
    }

    PushUpstreamResult ackedResult() {
        PushUpstreamResult result = new PushUpstreamResult(true, message.getPushType(), 0, false);
        fill(result);
        result.time = ackTime;
        return result;
    }

    /**
     * Error 1001: the message was not acknowledged in time.
     */
    PushUpstreamResult timeoutResult() {
        PushUpstreamResult result = new PushUpstreamResult(false, message.getPushType(), 1001, true);
        fill(result);
        // This time is wall-clock milliseconds, whereas ackedResult uses the ackTime passed to
        // onAck.
        result.time = System.currentTimeMillis();
        return result;
    }

    private void fill(PushUpstreamResult result) {
        result.msgId = message.getMsgId();
        result.type = message.getType();
        result.subType = message.getSubType();
        result.uiProcess = message.isUiProcess();
    }

    @Override
    public String toString() {
        return "PushUpstreamPackage{" + message + ", acked=" + acked + "}";
    }
}
