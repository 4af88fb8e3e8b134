/*
 * Encodes and decodes the call invitation: a session id, the caller uid, then the account, room id
 * and token as strings. seq() is fixed at 0 and setSeq ignores its input, so the invitation has no
 * sequence number on the wire.
 */
package sg.bigo.opensdk.rtm.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Call invitation forwarded to the peer.
 */
public final class PStartCall implements ProtoMessage {
    public static final int URI = 13000;
    public int sessionId;
    public long uid;
    public String account;
    public String roomId;
    public String token;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // Only 12 bytes are fixed (4 for sessionId, 8 for uid); the three strings add their
        // encoded sizes, so an invitation with longer ids or a longer token grows to match.
        return 4 + 8 + ProtoCodec.calcMarshallSize(this.account) + ProtoCodec.calcMarshallSize(this.roomId) + ProtoCodec.calcMarshallSize(this.token);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.sessionId);
        bb.putLong(this.uid);
        ProtoCodec.marshall(bb, this.account);
        ProtoCodec.marshall(bb, this.roomId);
        ProtoCodec.marshall(bb, this.token);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // The three strings are read in the order they were written. Swapping two of them in
        // marshall without doing the same here would silently put, for example, the room id into
        // account, with no error raised.
        try {
            this.sessionId = bb.getInt();
            this.uid = bb.getLong();
            this.account = ProtoCodec.unmarshallString(bb);
            this.roomId = ProtoCodec.unmarshallString(bb);
            this.token = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PStartCall{" + "sessionId=" + this.sessionId + ", " + "uid=" + this.uid + ", " + "account=" + this.account + ", " + "roomId=" + this.roomId + ", " + "token=" + this.token + "}";
    }
}
