/*
 * Decodes an eight-byte reply made of a ruri and a sequence id. It can only be read from a buffer,
 * because size and marshall throw. seq and setSeq read and write seqId directly.
 */
package live.sg.bigo.sdk.stat.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PWeiHuiAckHeader implements IProtocol {
    /**
     * Returned by uri(). The field is static and not final, so assigning it changes the uri that
     * every instance reports.
     */
    public static /* int*/ int URI = 0x7df99;

    public /* uint32*/ int ruri;
    public /* uint32*/ int seqId;

    @Override
    public final int size() {
        AppMethodBeat.i(15367);
        // Encoding is unsupported, so this type must not be handed to anything that sizes or
        // marshals it.
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(15367);
        throw e;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(15368);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(15368);
        throw e;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(15369);
        // Reads two ints in the buffer's byte order. If only four bytes remain, ruri is already
        // overwritten before the underflow on seqId is rethrown as InvalidProtocolData.
        try {
            /* uint32*/ ruri = in.getInt();
            /* uint32*/ seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(15369);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(15369);
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(15370);
        StringBuilder sb = new StringBuilder();

        sb.append("ruri(");
        sb.append(ruri);
        sb.append(")");

        sb.append("seqId(");
        // The mask widens seqId to an unsigned long, so a seqId of -1 prints as 4294967295, while
        // ruri prints signed.
        sb.append(seqId & 0xFFFFFFFFL);
        sb.append(")");

        String sb2 = sb.toString();
        AppMethodBeat.o(15370);
        return sb2;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        seqId = seq;
    }
}
