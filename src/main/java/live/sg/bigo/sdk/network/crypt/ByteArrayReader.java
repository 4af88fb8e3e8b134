/*
 * Holds one byte array decoded from an incoming ByteBuffer. unmarshall reads it through
 * ProtoHelper into the public data field. size and marshall throw UnsupportedOperationException,
 * so an instance can be filled from a buffer but can never be written out.
 */
package live.sg.bigo.sdk.network.crypt;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ByteArrayReader implements Marshallable {
    /**
     * Stays null until an unmarshall call succeeds; a failed decode leaves the previous value in
     * place.
     */
    public byte[] data = null;

    @Override
    public final int size() {
        AppMethodBeat.i(14894);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(14894);
        throw unsupportedOperationException;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(14895);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(14895);
        throw unsupportedOperationException;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(14896);
        try {
            this.data = ProtoHelper.unMarshallByteArray(byteBuffer);
            AppMethodBeat.o(14896);
        } catch (BufferUnderflowException e) {
            // A buffer that runs short raises BufferUnderflowException; wrapping it means callers
            // handle only the declared checked InvalidProtocolData.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(14896);
            throw invalidProtocolData;
        }
    }
}
