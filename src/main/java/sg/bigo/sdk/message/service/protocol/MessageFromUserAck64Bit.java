/*
 * Carries the fixed-size acknowledgement of a user message: the sender uid, the send sequence id
 * it answers, a timestamp, a result code and an app id. marshall writes the fields in one order
 * and unmarshall reads them back in that order, treating the final appId as optional. seq() and
 * setSeq() map onto sendSeqId, narrowing it to int.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class MessageFromUserAck64Bit implements IProtocol {
    public int appId;
    public byte serviceType;
    public short resCode;
    public long senderUid;
    public long sendSeqId;
    public long timestamp;

    /**
     * Always writes all 31 bytes, appId included; the buffer needs that much room.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16489);
        byteBuffer.putLong(this.senderUid);
        byteBuffer.putLong(this.sendSeqId);
        byteBuffer.put(this.serviceType);
        byteBuffer.putLong(this.timestamp);
        byteBuffer.putShort(this.resCode);
        byteBuffer.putInt(this.appId);
        AppMethodBeat.o(16489);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16490);
        try {
            this.senderUid = byteBuffer.getLong();
            this.sendSeqId = byteBuffer.getLong();
            this.serviceType = byteBuffer.get();
            this.timestamp = byteBuffer.getLong();
            this.resCode = byteBuffer.getShort();
            // appId is read only when at least 4 bytes remain. A 27-byte input (8+8+1+8+2)
            // therefore decodes without error and appId keeps its prior value, which is 0 on a new
            // object. One to three trailing bytes are left unread.
            if (byteBuffer.remaining() >= 4) {
                this.appId = byteBuffer.getInt();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            AppMethodBeat.o(16490);
            throw error;
        }
        AppMethodBeat.o(16490);
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(16491);
        String str = "PCS_MessageFromUserAck_64Bit{senderUid=" + this.senderUid + ", sendSeqId=" + this.sendSeqId + ", serviceType=" + ((int) this.serviceType) + ", timestamp=" + this.timestamp + ", resCode=" + ((int) this.resCode) + ", appId=" + this.appId + "}";
        AppMethodBeat.o(16491);
        return str;
    }

    /**
     * Returns the low 32 bits of sendSeqId. setSeq sign-extends back, so only values within int
     * range survive a round trip.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int seq() {
        return (int) this.sendSeqId;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void setSeq(int i) {
        this.sendSeqId = (long) i;
    }

    /**
     * 8+8+1+8+2+4 = 31, the size with appId present, which is what marshall writes.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int size() {
        return 31;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return 673;
    }
}
