/*
 * Stand-in for the app's servers (stubs/): the instant-message service. A message from a user is
 * acknowledged to its sender, kept in the receiver's inbox under the next inbox seq, and announced
 * to the receiver when online; the receiver then pulls its inbox page by page.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.message.service.protocol.GetMessageReq64Bit;
import sg.bigo.sdk.message.service.protocol.GetMessageRes64Bit;
import sg.bigo.sdk.message.service.protocol.Message64Bit;
import sg.bigo.sdk.message.service.protocol.MessageFromUser64Bit;
import sg.bigo.sdk.message.service.protocol.MessageFromUserAck64Bit;
import sg.bigo.sdk.message.service.protocol.NewMsgNotify64Bit;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ImRequestHandler implements ServerSession.RequestHandler {
    private final ServerSession.Directory directory;
    private final Map<Long, List<Message64Bit>> inboxes = new HashMap<>();
    private final Set<String> received = new HashSet<>();

    public ImRequestHandler(ServerSession.Directory directory) {
        this.directory = directory;
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        ProtoHelper.skipHeader(packet);
        try {
            if (uri == 417) {
                onMessage(from, packet);
                return true;
            } else if (uri == 21153) {
                onGetMessages(from, packet);
                return true;
            }
        } catch (InvalidProtocolData e) {
            return true;
        }
        return false;
    }

    /** The messages kept for a uid, oldest first. */
    public synchronized List<Message64Bit> inbox(long uid) {
        List<Message64Bit> inbox = inboxes.get(uid);
        return inbox == null ? new ArrayList<Message64Bit>() : new ArrayList<>(inbox);
    }

    private void onMessage(ServerSession from, ByteBuffer body) throws InvalidProtocolData {
        MessageFromUser64Bit req = new MessageFromUser64Bit();
        req.unmarshall(body);
        long now = System.currentTimeMillis();
        MessageFromUserAck64Bit ack = new MessageFromUserAck64Bit();
        ack.appId = req.appId;
        ack.senderUid = req.senderUid;
        ack.sendSeqId = req.sendSeqId;
        ack.serviceType = req.serviceType;
        ack.timestamp = now;
        ack.resCode = 200;
        // A resend of a message already kept is acknowledged again but not stored twice.
        if (!received.add(req.senderUid + "_" + req.sendSeqId)) {
            from.send(ProtoHelper.protoToByteBuffer(ack.uri(), ack));
            return;
        }
        long receiver = req.sessionId;
        List<Message64Bit> inbox = inboxes.get(receiver);
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(receiver, inbox);
        }
        Message64Bit msg = new Message64Bit();
        msg.fromUid = req.senderUid;
        msg.fromSeq = req.sendSeqId;
        msg.sendTime = now;
        msg.chatType = req.chatType;
        msg.sessionId = receiver;
        msg.toSeq = inbox.size() + 1;
        msg.msgType = req.msgType;
        msg.content = req.content;
        msg.fromUserId = req.fromUserId;
        inbox.add(msg);
        from.send(ProtoHelper.protoToByteBuffer(ack.uri(), ack));
        ServerSession to = directory.find(receiver);
        if (to != null) {
            NewMsgNotify64Bit notify = new NewMsgNotify64Bit();
            notify.appId = req.appId;
            notify.uid = receiver;
            notify.serviceType = req.serviceType;
            notify.notifyType = 1;
            notify.toSeqId = msg.toSeq;
            to.send(ProtoHelper.protoToByteBuffer(notify.uri(), notify));
        }
    }

    private void onGetMessages(ServerSession from, ByteBuffer body) throws InvalidProtocolData {
        GetMessageReq64Bit req = new GetMessageReq64Bit();
        req.unmarshall(body);
        GetMessageRes64Bit res = new GetMessageRes64Bit();
        res.uid = req.uid;
        res.seq = req.seq;
        res.serviceType = req.serviceType;
        res.appId = req.appId;
        res.reqKey = req.reqKey;
        res.resCode = 200;
        for (Message64Bit msg : inbox(req.uid)) {
            if (msg.toSeq > req.lastMsgSeq && res.messages.size() < req.count) {
                res.messages.add(msg);
            }
        }
        from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
    }
}
