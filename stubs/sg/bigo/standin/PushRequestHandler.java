/*
 * Stand-in for the app's servers (stubs/): the push service. It keeps each uid's push tokens and
 * keeps each push until the uid acknowledges it: an online uid gets it at once, and every push not
 * yet acknowledged is in the uid's next offline page.
 */
package sg.bigo.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.push.proto.PushNotifyEntry;
import sg.bigo.sdk.push.proto.multitoken.CommonOnlinePushAck;
import sg.bigo.sdk.push.proto.multitoken.CommonOnlinePushNotify;
import sg.bigo.sdk.push.proto.multitoken.PullOfflineMsgReq;
import sg.bigo.sdk.push.proto.multitoken.PullOfflineMsgRes;
import sg.bigo.sdk.push.proto.multitoken.PushMessageAck;
import sg.bigo.sdk.push.proto.multitoken.RemoveMultiTokenReq;
import sg.bigo.sdk.push.proto.multitoken.RemoveMultiTokenRes;
import sg.bigo.sdk.push.proto.multitoken.RemoveTokenReq;
import sg.bigo.sdk.push.proto.multitoken.RemoveTokenRes;
import sg.bigo.sdk.push.proto.multitoken.UpdateMultiTokenReq;
import sg.bigo.sdk.push.proto.multitoken.UpdateTokenReq;
import sg.bigo.sdk.push.proto.multitoken.UpdateTokenRes;
import sg.bigo.sdk.push.token.TokenInfo3;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PushRequestHandler implements ServerSession.RequestHandler {
    private final ServerSession.Directory directory;
    private final Map<Long, Map<Integer, String>> tokens = new HashMap<>();
    /** Pushes not yet acknowledged, by uid and push id (which is also the payload's seq id). */
    private final Map<Long, Map<Long, PushNotifyEntry>> pending = new HashMap<>();
    private int nextPushId = 1;

    public PushRequestHandler(ServerSession.Directory directory) {
        this.directory = directory;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            switch (uri) {
                case 412: {
                    UpdateTokenReq req = new UpdateTokenReq();
                    req.unmarshall(packet);
                    tokensOf(req.uid).put((int) req.tokenType, new String(req.token));
                    UpdateTokenRes res = new UpdateTokenRes();
                    res.appId = req.appId;
                    res.seqId = req.seqId;
                    res.uid = req.uid;
                    res.opRes = 0;
                    from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                    return true;
                }
                case 924: {
                    RemoveTokenReq req = new RemoveTokenReq();
                    req.unmarshall(packet);
                    tokens.remove(req.uid);
                    RemoveTokenRes res = new RemoveTokenRes();
                    res.appId = req.appId;
                    res.seqId = req.seqId;
                    res.uid = req.uid;
                    res.resCode = 200;
                    from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                    return true;
                }
                case 3996: {
                    UpdateMultiTokenReq req = new UpdateMultiTokenReq();
                    req.unmarshall(packet);
                    Map<Integer, String> stored = tokensOf(req.uid);
                    for (TokenInfo3 token : req.tokens) {
                        stored.put(token.tokenType, token.token);
                    }
                    from.send(ProtoHelper.protoToByteBuffer(4252, multiTokenRes(req)));
                    return true;
                }
                case 4508: {
                    RemoveMultiTokenReq req = new RemoveMultiTokenReq();
                    req.unmarshall(packet);
                    tokens.remove(req.uid);
                    RemoveMultiTokenRes res = new RemoveMultiTokenRes();
                    res.appId = req.appId;
                    res.seqId = req.seqId;
                    res.uid = req.uid;
                    res.resCode = 0;
                    from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                    return true;
                }
                case 1948: {
                    PullOfflineMsgReq req = new PullOfflineMsgReq();
                    req.unmarshall(packet);
                    PullOfflineMsgRes res = new PullOfflineMsgRes();
                    res.appId = req.appId;
                    res.seqId = req.seqId;
                    res.uid = req.uid;
                    res.resCode = 200;
                    Map<Long, PushNotifyEntry> kept = pending.get(req.uid);
                    if (kept != null) {
                        res.notifies.addAll(kept.values());
                    }
                    from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
                    return true;
                }
                case 1692: {
                    CommonOnlinePushAck ack = new CommonOnlinePushAck();
                    ack.unmarshall(packet);
                    pendingOf(ack.uid).remove((long) ack.notifySeq);
                    return true;
                }
                case 2460: {
                    PushMessageAck ack = new PushMessageAck();
                    ack.unmarshall(packet);
                    pendingOf(ack.uid).keySet().removeAll(ack.acks.keySet());
                    return true;
                }
                default:
                    return false;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
    }

    /** The tokens stored for a uid, by token type. */
    public synchronized Map<Integer, String> tokens(long uid) {
        Map<Integer, String> stored = tokens.get(uid);
        return stored == null ? new HashMap<Integer, String>() : new HashMap<>(stored);
    }

    /**
     * Pushes a notification with this title and text to the uid: at once when it is online, and
     * kept for its offline pulls until acknowledged. Returns the push id.
     */
    public synchronized int push(long uid, int appId, String title, String text) {
        int pushId = nextPushId++;
        byte[] content = payload(pushId, title, text).getBytes();
        PushNotifyEntry entry = new PushNotifyEntry();
        entry.timestamp = (int) (System.currentTimeMillis() / 1000);
        entry.signType = 0;
        entry.content = content;
        pendingOf(uid).put((long) pushId, entry);
        ServerSession to = directory.find(uid);
        if (to != null) {
            CommonOnlinePushNotify notify = new CommonOnlinePushNotify();
            notify.appId = appId;
            notify.uid = uid;
            notify.protoVersion = 0;
            notify.notifyType = 1;
            notify.notifySeq = pushId;
            notify.content = content;
            to.send(ProtoHelper.protoToByteBuffer(notify.uri(), notify));
        }
        return pushId;
    }

    /** How many pushes to the uid are not yet acknowledged. */
    public synchronized int unacknowledged(long uid) {
        return pendingOf(uid).size();
    }

    private Map<Long, PushNotifyEntry> pendingOf(long uid) {
        Map<Long, PushNotifyEntry> kept = pending.get(uid);
        if (kept == null) {
            kept = new java.util.LinkedHashMap<>();
            pending.put(uid, kept);
        }
        return kept;
    }

    private Map<Integer, String> tokensOf(long uid) {
        Map<Integer, String> stored = tokens.get(uid);
        if (stored == null) {
            stored = new HashMap<>();
            tokens.put(uid, stored);
        }
        return stored;
    }

    /** The JSON payload that the client's PushPayload reads; the push id doubles as its seq id. */
    private static String payload(int pushId, String title, String text) {
        try {
            JSONObject reserved = new JSONObject();
            reserved.put("seqid", String.valueOf(pushId));
            JSONObject json = new JSONObject();
            json.put("key_push_id", pushId);
            json.put("key_title", title);
            json.put("key_msg", text);
            json.put("key_sound", "");
            json.put("key_extra", "");
            json.put("key_reserved", reserved.toString());
            json.put("key_push_type", 0);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to a multi-token upload, laid out as UpdateMultiTokenRes reads it: all kept. */
    private static Marshallable multiTokenRes(final UpdateMultiTokenReq req) {
        return new Marshallable() {
            @Override
            public ByteBuffer marshall(ByteBuffer bb) {
                bb.putInt(req.appId);
                bb.putInt(req.seqId);
                bb.putLong(req.uid);
                bb.putInt(0);
                bb.putInt(0);
                return bb;
            }

            @Override
            public int size() {
                return 4 + 4 + 8 + 4 + 4;
            }

            @Override
            public void unmarshall(ByteBuffer bb) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
