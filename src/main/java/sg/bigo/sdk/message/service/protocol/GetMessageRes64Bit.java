/*
 * Carries a response that wraps a list of Message64Bit entries together with fixed header numbers,
 * a byte-array app id and a request key, and converts it to and from bytes. marshall, unmarshall
 * and size all walk the same field sequence. The list and the byte array are handed to
 * ProtoHelper, with Message64Bit.class naming the element type. The constructor creates the
 * messages Vector that unmarshall then fills in place.
 */
package sg.bigo.sdk.message.service.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetMessageRes64Bit implements IProtocol {
    public byte[] strAppId;
    public int appId;
    public short resCode;
    public byte serviceType;
    public int seq;
    public long uid;
    public long reqKey;
    /**
     * unmarshall fills this Vector in place instead of assigning a new one, so it must already
     * exist before decoding; the constructor creates it.
     */
    public Vector<Message64Bit> messages;

    public GetMessageRes64Bit() {
        AppMethodBeat.i(16484);
        this.messages = new Vector<>();
        AppMethodBeat.o(16484);
    }

    /**
     * Writes the fixed header first, then the list, appId, strAppId and reqKey. The reader has no
     * field tags to realign on, so this order must match unmarshall and size exactly.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(16486);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.seq);
        byteBuffer.put(this.serviceType);
        byteBuffer.putShort(this.resCode);
        ProtoHelper.marshall(byteBuffer, this.messages, Message64Bit.class);
        byteBuffer.putInt(this.appId);
        ProtoHelper.marshall(byteBuffer, this.strAppId);
        byteBuffer.putLong(this.reqKey);
        AppMethodBeat.o(16486);
        return byteBuffer;
    }

    /**
     * Only BufferUnderflowException is converted to InvalidProtocolData here. An
     * InvalidProtocolData raised while decoding the list or the byte array passes out of the
     * method unchanged.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(16487);
        try {
            this.uid = byteBuffer.getLong();
            this.seq = byteBuffer.getInt();
            this.serviceType = byteBuffer.get();
            this.resCode = byteBuffer.getShort();
            // Each list element takes a variable number of bytes, so any miscount while decoding
            // the list shifts every field read after it.
            ProtoHelper.unMarshall(byteBuffer, this.messages, Message64Bit.class);
            this.appId = byteBuffer.getInt();
            this.strAppId = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.reqKey = byteBuffer.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            InvalidProtocolData error = new InvalidProtocolData(e);
            AppMethodBeat.o(16487);
            throw error;
        }
        AppMethodBeat.o(16487);
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(16488);
        // Arrays.toString prints the app id bytes as a list of numbers, not as text.
        String str = "PCS_GetMessageRes_64Bit{uid=" + this.uid + ", seq=" + this.seq + ", serviceType=" + ((int) this.serviceType) + ", resCode=" + ((int) this.resCode) + ", messages=" + this.messages + ", appId=" + this.appId + ", strAppId=" + Arrays.toString(this.strAppId) + ", reqkey=" + this.reqKey + "}";
        AppMethodBeat.o(16488);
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
     * The fixed parts come to 8+4+1+2+4+8 = 27 bytes, and ProtoHelper supplies the sizes of the
     * list and of strAppId. For example, a list measured at 100 and strAppId at 10 give 137.
     */
    @Override // sg.bigo.svcapi.IProtocol
    public final int size() {
        AppMethodBeat.i(16485);
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.strAppId) + 8 + 4 + 1 + 2 + ProtoHelper.calcMarshallSize(this.messages) + 4 + 8;
        AppMethodBeat.o(16485);
        return calcMarshallSize;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return 21409;
    }
}
