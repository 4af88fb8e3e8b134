/*
 * Encodes one per-message acknowledgement as a 4-byte recvTime followed by a 1-byte ackType, in
 * the buffer's byte order; decoding is not supported.
 */
package sg.bigo.sdk.push.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SinglePushAck implements Marshallable {
    public int recvTime;
    public byte ackType;

    @Override
    public int size() {
        // 4 bytes for the int plus 1 for the byte; it must change along with marshall.
        return 5;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(25533);
        byteBuffer.putInt(this.recvTime);
        byteBuffer.put(this.ackType);
        AppMethodBeat.o(25533);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(25534);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("SinglePushAck unsupport unmarshall.");
        AppMethodBeat.o(25534);
        throw unsupportedOperationException;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(25535);
        // ackType is widened to int so it prints as a number.
        String str = "[recvTime=" + this.recvTime + ", ackType=" + ((int) this.ackType) + "]";
        AppMethodBeat.o(25535);
        return str;
    }
}
