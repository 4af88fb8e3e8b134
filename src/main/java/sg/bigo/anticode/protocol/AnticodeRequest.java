/*
 * Wire form of the anticode reply, URI 51911. marshall writes the fields in a fixed order and
 * unmarshall reads them back in that same order. size must total the same bytes so a caller can
 * size the buffer first. The int fields follow the buffer's byte order, while ProtoHelper encodes
 * deviceId and the three byte arrays.
 */
package sg.bigo.anticode.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class AnticodeRequest implements IProtocol {
    public static int URI = 51911;
    public int appId;
    public byte[] challengeCode;
    public byte[] challengeDevice;
    public String deviceId;
    public byte[] extra;
    public byte flag;
    public int mode;
    public int seqNo;
    public int type;
    public int uid;

    @Override
    public final int seq() {
        return this.seqNo;
    }

    @Override
    public final void setSeq(int i) {
        this.seqNo = i;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(26263);
        // 16 covers the four leading ints (seqNo, type, mode, uid), 4 is appId and 1 is flag. The
        // rest is ProtoHelper's encoded size of deviceId and the three byte arrays. A field added
        // to marshall must be counted here too, or a buffer sized from this will be too small.
        int calcMarshallSize = (((((16 + ProtoHelper.calcMarshallSize(this.deviceId)) + 4) + ProtoHelper.calcMarshallSize(this.challengeCode)) + ProtoHelper.calcMarshallSize(this.challengeDevice)) + 1) + ProtoHelper.calcMarshallSize(this.extra);
        AppMethodBeat.o(26263);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(26264);
        byteBuffer.putInt(this.seqNo);
        byteBuffer.putInt(this.type);
        byteBuffer.putInt(this.mode);
        byteBuffer.putInt(this.uid);
        ProtoHelper.marshall(byteBuffer, this.deviceId);
        byteBuffer.putInt(this.appId);
        ProtoHelper.marshall(byteBuffer, this.challengeCode);
        ProtoHelper.marshall(byteBuffer, this.challengeDevice);
        byteBuffer.put(this.flag);
        ProtoHelper.marshall(byteBuffer, this.extra);
        AppMethodBeat.o(26264);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(26265);
        try {
            // Reading stops at the first field the buffer cannot supply. Values assigned before
            // the underflow stay in this object while the caller gets InvalidProtocolData.
            this.seqNo = byteBuffer.getInt();
            this.type = byteBuffer.getInt();
            this.mode = byteBuffer.getInt();
            this.uid = byteBuffer.getInt();
            this.deviceId = ProtoHelper.unMarshallShortString(byteBuffer);
            this.appId = byteBuffer.getInt();
            this.challengeCode = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.challengeDevice = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.flag = byteBuffer.get();
            this.extra = ProtoHelper.unMarshallByteArray(byteBuffer);
            AppMethodBeat.o(26265);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(26265);
            throw invalidProtocolData;
        }
    }
}
