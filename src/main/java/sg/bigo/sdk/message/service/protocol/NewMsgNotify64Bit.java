/*
 * Carries a fixed 26-byte notification of six numeric fields, led by appId, and converts it to and
 * from bytes in one shared order. marshall, unmarshall and the constant size must be updated
 * together whenever a field is added or moved.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class NewMsgNotify64Bit implements IProtocol {
    public int appId;
    public byte notifyType;
    public int seq;
    public byte serviceType;
    public long toSeqId;
    public long uid;

    /**
     * Requires at least 26 bytes of room; otherwise a put throws BufferOverflowException, leaving
     * a partial record in the buffer.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16496);
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.seq);
        byteBuffer.put(this.serviceType);
        byteBuffer.put(this.notifyType);
        byteBuffer.putLong(this.toSeqId);
        AppMethodBeat.o(16496);
        return byteBuffer;
    }

    /**
     * A shortfall anywhere is printed and becomes InvalidProtocolData; fields read before it stay
     * overwritten.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16497);
        try {
            this.appId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            this.seq = byteBuffer.getInt();
            this.serviceType = byteBuffer.get();
            this.notifyType = byteBuffer.get();
            this.toSeqId = byteBuffer.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            AppMethodBeat.o(16497);
            throw error;
        }
        AppMethodBeat.o(16497);
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(16498);
        String str = "PCS_NewMsgNotify_64Bit{appId=" + this.appId + ", uid=" + this.uid + ", seq=" + this.seq + ", serviceType=" + ((int) this.serviceType) + ", notifyType=" + ((int) this.notifyType) + ", toseqid=" + this.toSeqId + "}";
        AppMethodBeat.o(16498);
        return str;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int seq() {
        return this.seq;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void setSeq(int i) {
        this.seq = i;
    }

    /**
     * 4+8+4+1+1+8 = 26, matching exactly what marshall writes.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int size() {
        return 26;
    }

    /**
     * Constant identifier for this message type; it is not among the bytes written by marshall.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return 21921;
    }
}
