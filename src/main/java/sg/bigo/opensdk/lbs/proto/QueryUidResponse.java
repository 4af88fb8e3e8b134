/*
 * Encodes and decodes the answer to QueryUidRequest: seqId, resCode (inherited from RoomResponse),
 * uid, then the account string. It has only the implicit no-argument constructor, which is the one
 * LinkdConnection needs when it creates the response type reflectively.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/** The LBS's answer to QueryUidRequest: the uid and its user account, or an error code. */
public final class QueryUidResponse extends RoomResponse {
    public static final int URI = 29583;
    public int seqId;
    public long uid;
    public String userAccount;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 16 fixed bytes (4 for seqId, 4 for resCode, 8 for uid) plus the encoded size of
        // userAccount.
        return 16 + ProtoCodec.calcMarshallSize(userAccount);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seqId);
        bb.putInt(resCode);
        bb.putLong(uid);
        ProtoCodec.marshall(bb, userAccount);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seqId = bb.getInt();
            resCode = bb.getInt();
            uid = bb.getLong();
            // A string whose length runs past the buffer makes unmarshallString throw
            // BufferUnderflowException, which the catch below turns back into InvalidProtocolData.
            userAccount = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "QueryUidResponse{seqId=" + seqId + ", resCode=" + resCode + ", uid=" + uid + ", userAccount=" + userAccount + "}";
    }
}
