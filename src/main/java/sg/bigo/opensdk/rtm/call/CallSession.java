/*
 * Tracks one side of a call between two users and sends call-control messages to the peer, wrapped
 * in a P2PMessage over the connection. The constructor takes the local session id from the
 * transport, while the other side's id is filled in elsewhere. A message that needs retries goes
 * through the RetryScheduler this session owns. The scheduler calls back onRetry to resend it, and
 * once retries run out, onRetry ends the call with a stop packet whose reason depends on role and
 * state.
 */
package sg.bigo.opensdk.rtm.call;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.RtmEventSink;
import sg.bigo.opensdk.rtm.call2.P2PMessage;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.call.PStopCall;
import sg.bigo.opensdk.util.Logger;

final class CallSession implements RetryScheduler.RetryListener {
    final CallTransport transport;
    final RetryScheduler retryScheduler;

    /**
     * Decides which session id counts as local and how ids map to sender and receiver in
     * forwardMessage.
     */
    boolean isCaller;
    private boolean isBusy;
    long localId; // caller: sender; callee: receiver
    long remoteId; // caller: receiver; callee: sender
    String peerAccount;
    private String localAccount;
    /**
     * Both session ids go into every PStopCall whatever the role, so each side can match the stop
     * to its session.
     */
    int callerSessionId;
    int calleeSessionId;
    /**
     * onRetry acts only in states 1, 2 and 4, and moves to 6 after sending a stop.
     */
    int state;
    String nonce;
    String roomId;
    String token;

    private final RtmLinkdBase connection;
    private final RtmEventSink eventSink;

    /**
     * transport must be assigned before generateSessionId runs, since that calls
     * transport.getCallId(); the remote side's session id stays 0 here.
     */
    public CallSession(boolean isCaller, long localId, long remoteId,
                       RtmLinkdBase connection, CallTransport transport, RtmEventSink eventSink) {
        AppMethodBeat.i(28401);
        this.isCaller = isCaller;
        this.localId = localId;
        this.remoteId = remoteId;
        this.connection = connection;
        this.transport = transport;
        this.eventSink = eventSink;
        if (this.isCaller) {
            this.callerSessionId = generateSessionId();
            this.state = 0;
        } else {
            this.calleeSessionId = generateSessionId();
            this.state = 0;
        }
        // The scheduler keeps this session as its listener, so timer runs come back to onRetry.
        this.retryScheduler = new RetryScheduler(this);
        AppMethodBeat.o(28401);
    }

    private int generateSessionId() {
        AppMethodBeat.i(28402);
        int callId = transport.getCallId();
        AppMethodBeat.o(28402);
        return callId;
    }

    /**
     * On the caller side the local id is callerSessionId and the remote id is calleeSessionId; on
     * the callee side the two are swapped.
     */
    public final int getLocalSessionId() {
        return isCaller ? this.callerSessionId : this.calleeSessionId;
    }

    public final int getRemoteSessionId() {
        return isCaller ? this.calleeSessionId : this.callerSessionId;
    }

    @Override
    public final void onRetry(ProtoMessage message, boolean isFinished) {
        AppMethodBeat.i(28403);
        // A null message is logged with uri 0.
        Logger.info("Call_Session", "onProtoTimeout uri -> " + (message == null ? 0 : message.uri())
                + ", isFinished -> " + isFinished
                + ", state -> " + state);
        if (!isFinished) {
            forwardMessage(message);
            AppMethodBeat.o(28403);
            return;
        }

        // Retries are used up: stop the call with a reason that depends on the current state
        if (isCaller) {
            // A caller still in state 4 gives up with reason 2.
            if (state == 4) {
                sendStopCall(2, true);
                // state changes only after sendStopCall, so the stop's log line still shows the
                // old state; the same holds in the branches below.
                state = 6;
                AppMethodBeat.o(28403);
                return;
            }
        } else {
            // A callee in state 1 stops with reason 2 if isBusy is set, else with reason 1; in
            // state 2 it stops with reason 3, and any other state does nothing.
            if (state == 1) {
                sendStopCall(isBusy ? 2 : 1, true);
                state = 6;
                AppMethodBeat.o(28403);
                return;
            }
            if (state == 2) {
                sendStopCall(3, true);
                state = 6;
            }
        }
        AppMethodBeat.o(28403);
    }


    /**
     * With needRetry, the packet is handed to the scheduler before the first send, replacing any
     * message already pending there. It is then forwarded once immediately, and the timed resends
     * follow.
     */
    void sendStopCall(int reason, boolean needRetry) {
        AppMethodBeat.i(28404);
        PStopCall stopCallPacket = new PStopCall();
        stopCallPacket.fromUid = localId;
        stopCallPacket.toUid = remoteId;
        stopCallPacket.calleeSessionId = calleeSessionId;
        stopCallPacket.callerSessionId = callerSessionId;
        stopCallPacket.reason = reason;

        Logger.info("Call_Session", "sendPStopCall msg -> " + stopCallPacket + ", state -> " + state + ", needRetry -> " + needRetry);
        if (needRetry) {
            retryScheduler.scheduleRetry(stopCallPacket);
        }
        forwardMessage(stopCallPacket);
        AppMethodBeat.o(28404);
    }

    /**
     * Returns false without sending when the callee id is 0, when the caller id is 0 and the
     * account name is empty, or when the message sizes to 0. Otherwise it returns what
     * connection.send reports.
     */
    boolean forwardMessage(ProtoMessage message) {
        AppMethodBeat.i(28405);
        // fromUid is always the caller's id and toUid the callee's, whichever side this is; for
        // example, a callee with localId 7 and remoteId 3 gets fromUid 3 and toUid 7.
        long fromUid = isCaller ? localId : remoteId;
        long toUid = isCaller ? remoteId : localId;
        String userName = isCaller ? peerAccount : localAccount;

        if (toUid == 0L || (fromUid == 0L && TextUtils.isEmpty(userName))) {
            AppMethodBeat.o(28405);
            return false;
        }

        int length = message.size();
        if (length == 0) {
            AppMethodBeat.o(28405);
            return false;
        }

        // The buffer holds exactly size() bytes and every field is written little-endian; a
        // marshall that writes more than size() overflows here.
        ByteBuffer in = ByteBuffer.allocate(length);
        in.order(ByteOrder.LITTLE_ENDIAN);
        in = message.marshall(in);
        in.rewind();
        P2PMessage p2pMessage = new P2PMessage();
        // Each send takes a fresh sequence number from the connection, and oriUri records the
        // inner message's uri next to its bytes.
        p2pMessage.seqId = connection.nextSeq();
        p2pMessage.fromUid = toUid;
        p2pMessage.toUserId = userName;
        p2pMessage.appId = connection.getSessionInfo().appId();
        p2pMessage.oriUri = message.uri();
        // The payload is the whole backing array of the buffer marshall returned.
        p2pMessage.payload = in.array();

        boolean sent = connection.send(p2pMessage);

        Logger.info("Call_Session", "send BCS_ToBForwardToPeer -> " + p2pMessage.toString());

        AppMethodBeat.o(28405);
        return sent;
    }
}
