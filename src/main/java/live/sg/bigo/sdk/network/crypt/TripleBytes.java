/*
 * Encodes three byte arrays: a prefix and payload supplied by the caller, plus a salt created at
 * construction. size adds their ProtoHelper encoded lengths, and marshall writes payload, prefix
 * and salt in that order. Decoding is not supported and throws.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import live.sg.bigo.sdk.network.util.RandomPadding;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class TripleBytes implements Marshallable {
    private byte[] prefix;
    private byte[] payload;
    /**
     * Set once from RandomPadding.createRandomBytes() in the constructor and left public, so the
     * sender can read the exact salt that marshall writes.
     */
    public byte[] salt;

    public TripleBytes(byte[] prefix, byte[] payload) {
        AppMethodBeat.i(14890);
        this.prefix = prefix;
        this.payload = payload;
        this.salt = RandomPadding.createRandomBytes();
        AppMethodBeat.o(14890);
    }

    @Override
    public final int size() {
        AppMethodBeat.i(14891);
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.prefix) + 0 + ProtoHelper.calcMarshallSize(this.payload) + ProtoHelper.calcMarshallSize(this.salt);
        AppMethodBeat.o(14891);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14892);
        // Payload goes first even though it is the second constructor argument; the salt is always
        // written last.
        ProtoHelper.marshall(byteBuffer, this.payload);
        ProtoHelper.marshall(byteBuffer, this.prefix);
        ProtoHelper.marshall(byteBuffer, this.salt);
        AppMethodBeat.o(14892);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14893);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(14893);
        throw unsupportedOperationException;
    }
}
