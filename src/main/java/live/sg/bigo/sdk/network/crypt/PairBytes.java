/*
 * Serializes two byte arrays for outgoing data only. size adds the ProtoHelper encoded lengths of
 * both, marshall writes right first and left second, and unmarshall throws
 * UnsupportedOperationException.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PairBytes implements Marshallable {
    private byte[] left;
    private byte[] right;

    public PairBytes(byte[] left, byte[] right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(14897);
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.left) + 0 + ProtoHelper.calcMarshallSize(this.right);
        AppMethodBeat.o(14897);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14898);
        // The order on the wire is the reverse of the constructor arguments; swapping these two
        // lines changes the byte layout.
        ProtoHelper.marshall(byteBuffer, this.right);
        ProtoHelper.marshall(byteBuffer, this.left);
        AppMethodBeat.o(14898);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14899);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(14899);
        throw unsupportedOperationException;
    }
}
