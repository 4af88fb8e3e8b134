/*
 * Routes call-signalling packets forwarded from peers to per-protocol handlers, and moves each
 * call's state machine along as they arrive. A listener on the link service receives each
 * P2PMessage, drops it unless its original URI has a handler, and passes the payload to that
 * handler as a little-endian buffer along with the sender uid. Each handler unmarshals its packet,
 * looks up the CallSession in a shared 50-entry LRU cache by session id, then changes the
 * session's integer state, cancels or rearms its retries, and forwards acks or stop messages
 * through that session. Only StartCallHandler creates and caches sessions, passing this manager
 * into each one; the other handlers ignore packets whose session is no longer cached.
 */
package sg.bigo.opensdk.rtm.call;

import android.content.Context;
import android.util.LruCache;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.rtm.RtmBase;
import sg.bigo.opensdk.rtm.call2.P2PMessage;
import sg.bigo.opensdk.rtm.call.proto.PAlerting;
import sg.bigo.opensdk.rtm.call.proto.PStartCall;
import sg.bigo.opensdk.rtm.call.proto.PStartCallRes;
import sg.bigo.opensdk.rtm.call2.UserDetail;
import sg.bigo.opensdk.rtm.internal.ClientType;
import sg.bigo.opensdk.rtm.internal.LinkMarker;
import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.call.PContractAck;
import sg.bigo.opensdk.rtm.internal.call.PStopCall;
import sg.bigo.opensdk.rtm.internal.call.PStopCallAck;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class CallSessionManager extends RtmBase implements CallTransport {
    final RtmLinkdBase service;

    DefaultRtmEventSink callHelper;

    /**
     * Holds the application context rather than the caller's, so the manager does not keep a
     * shorter-lived context alive; it is used only to read the network type.
     */
    private final Context appContext;
    private final LinkMarker config;

    /**
     * Sessions keyed by local session id, capped at 50; once the least recently used entry is
     * evicted, later packets for that call find null and are silently dropped by every handler.
     */
    LruCache<Integer, CallSession> sessions;

    // Packet handlers keyed by the URI of the forwarded call protocol
    SparseArray<PacketHandler> handlers;

    public CallSessionManager(Context context, LinkMarker config, RtmLinkdBase service) {
        callHelper = new DefaultRtmEventSink();
        sessions = new LruCache<>(50);
        handlers = new SparseArray<>();
        this.service = service;
        this.config = config;
        appContext = context.getApplicationContext();

        // Each registration binds one forwarded protocol URI to its handler; any URI not
        // registered here is discarded in onPush before parsing.
        handlers.put(13000, new StartCallHandler());
        handlers.put(13256, new AlertingHandler());
        handlers.put(13512, new StartCallResHandler());
        handlers.put(13768, new ContractAckHandler());
        handlers.put(14024, new StopCallHandler());
        handlers.put(14280, new StopCallAckHandler());

        // The handlers are filled in before the listener is registered, so no push is ever looked
        // up against an empty table.
        this.service.addListener(new PushCallback<P2PMessage>() {
            @Override
            public void onPush(P2PMessage msg) {
                int uri = msg.oriUri;
                Logger.info("Call", "onPush BCS_ToBForwardToPeer uri -> " + uri);
                // A null payload or unregistered URI returns before a buffer is built, so handlers
                // always receive a non-null buffer.
                if (msg.payload == null || handlers.indexOfKey(uri) < 0) {
                    return;
                }
                ByteBuffer buffer = ByteBuffer.wrap(msg.payload);
                // ByteBuffer defaults to big-endian, and the unmarshal calls here read
                // little-endian fields; without this line every multi-byte field would be decoded
                // byte-swapped.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int seq = msg.seqId;
                long uid = msg.fromUid;
                // The sequence is widened to unsigned for logging, so a seqId of -1 prints as
                // 4294967295.
                Logger.info("Call", "onPush call proto uri -> " + uri + ", uid -> " + uid + ", seq -> "
                        + (seq & 0xFFFFFFFFL));
                PacketHandler packetHandler = handlers.get(uri);
                if (packetHandler != null) {
                    packetHandler.handle(buffer, uid);
                }
            }
        });
    }

    /**
     * Call id counter; zero means not yet seeded.
     */
    private int seq = 0;

    @Override
    public int getCallId() {
        // On first use the counter is seeded from the adjusted client clock in whole seconds, then
        // incremented, so a clock of 5000 ms yields 5 and the first id returned is 6. After that
        // each call simply adds one, and the clock is read again only if the counter wraps back to
        // exactly 0.
        if (seq == 0) {
            seq = (int) (service.getSessionInfo().adjustedClientTimeMillis() / 1000L);
        }
        ++seq;
        return seq;
    }

    @Override
    public void send(UserDetail proto) {
        // Writes the app id, network type, client type and a literal "0" into the detail map under
        // integer keys 4, 2, 3 and 1, each stored as a decimal string; existing entries under
        // those keys are overwritten.
        String appId = service.getSessionInfo().appId();
        proto.details.put(4, appId);
        byte netType = (byte) NetworkUtils.getNetworkType(appContext);
        proto.details.put(2, netType + "");
        byte clientType = ClientType.Android.getValue();
        proto.details.put(3, clientType + "");
        proto.details.put(1, 0 + "");
    }

    interface PacketHandler {
        void handle(ByteBuffer byteBuffer, long uid);
    }

    /**
     * Handles a peer's acknowledgement of a stop, whose only effect is to stop re-sending the
     * local stop message.
     */
    final class StopCallAckHandler implements PacketHandler {
        @Override
        public void handle(ByteBuffer byteBuffer, long uid) {
            PStopCallAck pStopCallAck = new PStopCallAck();
            try {
                pStopCallAck.unmarshall(byteBuffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }

            CallSession invitation = null;
            // If the forwarding uid is the ack's sender, the lookup uses the caller's session id;
            // otherwise it uses the callee's. This picks whichever id is local to this side.
            if (uid == pStopCallAck.fromUid) {
                invitation = sessions.get(pStopCallAck.callerSessionId);
            } else {
                invitation = sessions.get(pStopCallAck.calleeSessionId);
            }
            if (invitation != null) {
                Logger.info("Call_Session", "onRecvPStopCallAck msg -> " + pStopCallAck
                        + ", state -> " + invitation.state);
                // Retries are cancelled only when the ack matches this call. A caller checks the
                // callee session id and its own uid as sender; a callee checks the caller session
                // id and the remote uid as receiver. A stale or mismatched ack leaves retries
                // running.
                if (invitation.isCaller) {
                    if (invitation.calleeSessionId == pStopCallAck.calleeSessionId
                            && invitation.localId == pStopCallAck.fromUid) {
                        invitation.retryScheduler.cancelRetry();
                    }
                } else {
                    if (invitation.callerSessionId == pStopCallAck.callerSessionId
                            && invitation.remoteId == pStopCallAck.toUid) {
                        invitation.retryScheduler.cancelRetry();
                    }
                }
            }
        }
    }

    final class StopCallHandler implements PacketHandler {
        @Override
        public void handle(ByteBuffer byteBuffer, long uid) {
            PStopCall pStopCall = new PStopCall();
            try {
                pStopCall.unmarshall(byteBuffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            CallSession invitation = null;
            if (uid == pStopCall.fromUid) {
                invitation = sessions.get(pStopCall.callerSessionId);
            } else {
                invitation = sessions.get(pStopCall.calleeSessionId);
            }
            if (invitation != null) {
                Logger.info("Call_Session", "onRecvPStopCall msg -> " + pStopCall
                        + ", state -> " + invitation.state);
                // A caller moves to state 5 unless it is already in 0, 3, 5 or 6. A callee uses
                // the same rule, but with 4 in place of 3.
                if (invitation.isCaller) {
                    if (invitation.state != 0
                            && invitation.state != 5
                            && invitation.state != 6
                            && invitation.state != 3
                            ) {
                        invitation.state = 5;
                    }
                } else {
                    if (invitation.state != 0
                            && invitation.state != 4
                            && invitation.state != 5
                            && invitation.state != 6
                            ) {
                        invitation.state = 5;
                    }
                }
                // Retries are cancelled and an ack is sent even when the state did not change, so
                // a repeated stop still gets acknowledged.
                invitation.retryScheduler.cancelRetry();
                PStopCallAck push = new PStopCallAck();
                push.fromUid = invitation.localId;
                push.toUid = invitation.remoteId;
                push.calleeSessionId = invitation.calleeSessionId;
                push.callerSessionId = invitation.callerSessionId;
                Logger.info("Call_Session", "sendPStopCallAck msg -> " + push
                        + ", state -> " + invitation.state);
                invitation.forwardMessage(push);
            }
        }
    }

    final class ContractAckHandler implements PacketHandler {
        @Override
        public void handle(ByteBuffer byteBuffer, long uid) {
            PContractAck pContractAck = new PContractAck();
            try {
                pContractAck.unmarshall(byteBuffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            CallSession invitation = sessions.get(pContractAck.sessionId);
            if (invitation != null) {
                Logger.info("Call_Session", "onRecvPContractAck msg -> " + pContractAck
                        + ", state -> " + invitation.state);
                // Only states 3 and 4 react to a contract ack, by cancelling the retry; in any
                // other state the ack is ignored.
                if (invitation.state == 4) {
                    invitation.retryScheduler.cancelRetry();
                    return;
                }
                if (invitation.state == 3) {
                    invitation.retryScheduler.cancelRetry();
                }
            }
        }
    }

    final class StartCallResHandler implements PacketHandler {
        @Override
        public void handle(ByteBuffer byteBuffer, long uid) {
            PStartCallRes pStartCallRes = new PStartCallRes();
            try {
                pStartCallRes.unmarshall(byteBuffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            CallSession invitation =
                    sessions.get(pStartCallRes.sessionId);
            if (invitation != null) {
                Logger.info("Call_Session", "onRecvPStartCallRes msg -> " + pStartCallRes
                        + ", state -> " + invitation.state);
                // Only a call still waiting in state 1 or 2 takes the response. It stores the
                // peer's session id and nonce, then moves to 3 if contracted, otherwise to 4.
                if (invitation.state == 1
                        || invitation.state == 2) {
                    invitation.retryScheduler.cancelRetry();
                    invitation.callerSessionId = pStartCallRes.peerSessionId;
                    invitation.nonce = pStartCallRes.nonce;
                    if (pStartCallRes.contracted) {
                        invitation.state = 3;
                    } else {
                        invitation.state = 4;
                    }
                }
                // This runs for a call that has just changed state and also for one already in 3
                // or 4, so a repeated response is acked again instead of being ignored.
                if (invitation.state == 3
                        || invitation.state == 4) {
                    PContractAck push = new PContractAck();
                    push.toUid = invitation.remoteId;
                    push.fromUid = invitation.localId;
                    push.sessionId = invitation.getRemoteSessionId();
                    Logger.info("Call_Session", "sendPContractAck msg -> " + push
                            + ", state -> " + invitation.state);
                    invitation.forwardMessage(push);
                }
            }
        }
    }

    final class AlertingHandler implements PacketHandler {
        @Override
        public void handle(ByteBuffer byteBuffer, long uid) {
            PAlerting pAlerting = new PAlerting();
            try {
                pAlerting.unmarshall(byteBuffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            CallSession invitation =
                    sessions.get(pAlerting.sessionId);
            if (invitation != null) {
                Logger.info("Call_Session", "onRecvPAlerting msg -> " + pAlerting
                        + ", state -> " + invitation.state);
                // The first alerting for a waiting call clears the queued retry message and
                // delays, then reposts the retry task to fire once after 60000 ms. It also records
                // the remote uid and peer session id, and moves to state 2.
                if (invitation.state == 1) {
                    // drop pending retries and restart the 60s timeout
                    RetryScheduler scheduler = invitation.retryScheduler;
                    scheduler.pendingMessage = null;
                    scheduler.retryDelays.clear();
                    // The task is removed before it is posted again, so at most one copy of it is
                    // pending on the timer handler.
                    HandlerThreads.getTimerHandler().removeCallbacks(scheduler.retryTask);
                    HandlerThreads.getTimerHandler().postDelayed(scheduler.retryTask, 60000L);
                    invitation.remoteId = pAlerting.uid;
                    invitation.callerSessionId = pAlerting.peerSessionId;
                    invitation.state = 2;
                    return;
                }
                // An alerting that arrives after the call has reached 4, 5 or 6 is answered with a
                // stop, so the peer ends its side as well.
                if (invitation.state == 5
                        || invitation.state == 6
                        || invitation.state == 4) {
                    invitation.sendStopCall(0, false);
                }
            }
        }
    }

    final class StartCallHandler implements PacketHandler {
        @Override
        public void handle(ByteBuffer byteBuffer, long uid) {
            PStartCall pStartCall = new PStartCall();
            try {
                pStartCall.unmarshall(byteBuffer);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }

            Map<Integer, CallSession> snapshot = sessions.snapshot();
            for (Integer key : snapshot.keySet()) {
                snapshot.get(key);
            }
            // A new session is built for every incoming start, with the start's uid and the local
            // uid from the session info; earlier sessions are not reused.
            CallSession invitation =
                    new CallSession(true, pStartCall.uid, service.getSessionInfo().uid(), service, CallSessionManager.this, callHelper);

            Logger.info("Call_Session", "onRecvStartCall msg -> " + pStartCall);
            boolean saveSession = false;
            // Only a session found in state 0 takes the peer's account, token, room and session
            // id. It then moves to state 1 and is marked to be cached.
            if (invitation.state == 0) {
                invitation.peerAccount = pStartCall.account;
                invitation.token = pStartCall.token;
                invitation.roomId = pStartCall.roomId;
                invitation.calleeSessionId = pStartCall.sessionId;
                invitation.state = 1;
                saveSession = true;
            }

            // A call in state 1 replies with an alerting packet that carries both session ids; its
            // user detail is filled in by the transport before the packet is forwarded.
            if (invitation.state == 1) {
                PAlerting push = new PAlerting();
                push.uid = invitation.remoteId;
                push.sessionId = invitation.getRemoteSessionId();
                push.peerSessionId = invitation.getLocalSessionId();
                invitation.transport.send(push.userDetail);
                Logger.info("Call_Session", "sendPAlerting msg -> " + push);
                invitation.forwardMessage(push);
            }

            if (invitation.state == 3
                    || invitation.state == 5
                    || invitation.state == 6) {
                invitation.sendStopCall(0, false);
            }

            // Caching happens last, keyed by the local session id, and only for sessions accepted
            // above; later packets find the call through this key.
            if (saveSession) {
                sessions.put(invitation.getLocalSessionId(), invitation);
            }
        }
    }
}
