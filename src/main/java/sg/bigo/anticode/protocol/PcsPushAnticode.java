/*
 * Wire form of the server's anticode push, URI 51655, holding the two challenges that
 * AnticodeManager answers. marshall and unmarshall share one field order: seqNo, challenge,
 * deviceChallenge, flag, extra. size adds up those same fields so a buffer can be allocated before
 * marshalling.
 */
package sg.bigo.anticode.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PcsPushAnticode implements IProtocol {
    public static int URI = 51655;
    public byte[] challenge;
    public byte[] deviceChallenge;
    public byte[] extra;
    public byte flag;
    public int seqNo;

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
        AppMethodBeat.i(26260);
        // 4 is seqNo and 1 is flag, and the three ProtoHelper terms cover the encoded arrays.
        // Addition does not depend on term order, so seqNo's 4 appearing after challenge still
        // matches the wire layout.
        int calcMarshallSize = (((ProtoHelper.calcMarshallSize(this.challenge) + 4) + ProtoHelper.calcMarshallSize(this.deviceChallenge)) + 1) + ProtoHelper.calcMarshallSize(this.extra);
        AppMethodBeat.o(26260);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(26261);
        byteBuffer.putInt(this.seqNo);
        ProtoHelper.marshall(byteBuffer, this.challenge);
        ProtoHelper.marshall(byteBuffer, this.deviceChallenge);
        byteBuffer.put(this.flag);
        ProtoHelper.marshall(byteBuffer, this.extra);
        AppMethodBeat.o(26261);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(26262);
        // Any read past the end raises BufferUnderflowException, which is wrapped in
        // InvalidProtocolData. Fields read before that point keep their new values.
        try {
            this.seqNo = byteBuffer.getInt();
            this.challenge = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.deviceChallenge = ProtoHelper.unMarshallByteArray(byteBuffer);
            this.flag = byteBuffer.get();
            this.extra = ProtoHelper.unMarshallByteArray(byteBuffer);
            AppMethodBeat.o(26262);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(26262);
            throw invalidProtocolData;
        }
    }
}
