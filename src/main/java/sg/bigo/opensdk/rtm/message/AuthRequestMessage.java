/*
 * Carries an auth request as a fixed-order binary record: seqId, appId, userName, token,
 * createTime, expireTime and flags. size reports how many bytes marshall will write, marshall puts
 * the fields into the caller's buffer in that order, and unmarshall reads them back in the same
 * order. Those three must always change together. A buffer that runs short during reading is
 * turned into InvalidProtocolData. getUri returns the static uri, 4241.
 */
package sg.bigo.opensdk.rtm.message;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class AuthRequestMessage implements ProtoMessage {
    public static int uri = 4241;
    public static short resCode9006 = 9006;
    public static short resCode9007 = 9007;
    public static short resCode9001 = 9001;

    public static short resCode9002 = 9002;

    public static short resCodeDefault;

    public String appId;

    public long createTime;

    public long expireTime;

    public short flags;
    /** Join results in flags: codeB lets the join go on; the others refuse it. */
    public static final short codeB = 0, codeC = 1, codeD = 2, codeE = 3, codeF = 4;

    public int seqId;

    public String token;

    public String userName;

    @Override

    public final int size() {
        AppMethodBeat.i(28514);
        // seqId takes 4 bytes, createTime and expireTime take 8 each, and flags takes 2, so with
        // string sizes a, u and t the total is a + u + t + 22.
        int size = ProtoCodec.calcStringSize(this.appId) + 4 + ProtoCodec.calcStringSize(this.userName) + ProtoCodec.calcStringSize(this.token) + 8 + 8 + 2;
        AppMethodBeat.o(28514);
        return size;
    }

    @Override

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(28515);
        // Writing starts at the buffer's current position. The caller must leave at least size()
        // bytes remaining, or the put calls throw BufferOverflowException.
        byteBuffer.putInt(this.seqId);
        ProtoCodec.marshallString(byteBuffer, this.appId);
        ProtoCodec.marshallString(byteBuffer, this.userName);
        ProtoCodec.marshallString(byteBuffer, this.token);
        byteBuffer.putLong(this.createTime);
        byteBuffer.putLong(this.expireTime);
        byteBuffer.putShort(this.flags);
        AppMethodBeat.o(28515);
        return byteBuffer;
    }

    @Override

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(28516);
        try {
            this.seqId = byteBuffer.getInt();
            this.appId = ProtoCodec.unmarshallString(byteBuffer);
            this.userName = ProtoCodec.unmarshallString(byteBuffer);
            this.token = ProtoCodec.unmarshallString(byteBuffer);
            this.createTime = byteBuffer.getLong();
            this.expireTime = byteBuffer.getLong();
            this.flags = byteBuffer.getShort();
            AppMethodBeat.o(28516);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28516);
            throw invalidProtocolData;
        }
    }

    @Override

    public final int getUri() {
        return uri;
    }

    @Override // sg.bigo.opensdk.proto.ProtoMessage

    public final int getSeqId() {
        return this.seqId;
    }

    @Override // sg.bigo.opensdk.proto.ProtoMessage

    public final void setSeqId(int i) {
        this.seqId = i;
    }
}
