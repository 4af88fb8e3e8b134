/*
 * Holds a fixed-length request made of ten numeric fields and converts it to and from bytes.
 * marshall writes the fields in one fixed order into the caller's buffer, and unmarshall reads
 * them back in that same order. That wire order differs from the order in which the fields are
 * declared, so marshall, unmarshall and the constant size must be changed together.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class GetMessageReq64Bit implements IProtocol {
    public byte count;
    public long lastMsgSeq;
    public byte protocolVersion;
    public byte reqType;
    public long reqKey;
    public byte serviceType;
    public int seq;
    public long uid;
    public byte version;
    public int appId;

    /**
     * Writes 37 bytes at the buffer's current position, in the buffer's own byte order. The caller
     * must supply at least size() bytes of room; otherwise a put throws BufferOverflowException,
     * leaving a partial record behind.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16481);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.seq);
        byteBuffer.put(this.serviceType);
        byteBuffer.put(this.reqType);
        byteBuffer.putLong(this.lastMsgSeq);
        byteBuffer.put(this.count);
        byteBuffer.putInt(this.appId);
        byteBuffer.put(this.version);
        byteBuffer.put(this.protocolVersion);
        byteBuffer.putLong(this.reqKey);
        AppMethodBeat.o(16481);
        return byteBuffer;
    }

    /**
     * Reads the fields in exactly the marshall order. An input shorter than 37 bytes makes a get
     * throw BufferUnderflowException, which is printed and rethrown as InvalidProtocolData. Fields
     * read before the failure keep their new values.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16482);
        try {
            this.uid = byteBuffer.getLong();
            this.seq = byteBuffer.getInt();
            this.serviceType = byteBuffer.get();
            this.reqType = byteBuffer.get();
            this.lastMsgSeq = byteBuffer.getLong();
            this.count = byteBuffer.get();
            this.appId = byteBuffer.getInt();
            this.version = byteBuffer.get();
            this.protocolVersion = byteBuffer.get();
            this.reqKey = byteBuffer.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            // The trace exit is recorded before throwing, so the entry call at the top of the
            // method is paired on this path too.
            AppMethodBeat.o(16482);
            throw error;
        }
        AppMethodBeat.o(16482);
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(16483);
        // Byte fields are cast to int so they print as signed decimals; for example, a byte
        // holding 0xFF shows as -1.
        String str = "PCS_GetMessageReq_64Bit{uid=" + this.uid + ", seq=" + this.seq + ", serviceType=" + ((int) this.serviceType) + ", reqType=" + ((int) this.reqType) + ", lastMsgSeq=" + this.lastMsgSeq + ", count=" + ((int) this.count) + ", appId=" + this.appId + ", version=" + ((int) this.version) + ", protocolVersion=" + ((int) this.protocolVersion) + ", reqkey=" + this.reqKey + "}";
        AppMethodBeat.o(16483);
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
     * 8+4+1+1+8+1+4+1+1+8 = 37, the exact number of bytes marshall writes.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int size() {
        return 37;
    }

    /**
     * Constant identifier for this message type; it is not among the bytes written by marshall.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return 21153;
    }
}
