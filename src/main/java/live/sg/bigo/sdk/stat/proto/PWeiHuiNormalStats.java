/*
 * Encodes a stats message: ruri, then the sequence id, then a byte payload written through
 * ProtoHelper. It cannot be decoded, because unmarshall throws. size() adds the two ints to
 * ProtoHelper's size for the payload, which matches the three writes in marshall.
 */
package live.sg.bigo.sdk.stat.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class PWeiHuiNormalStats implements IProtocolSerializable {

    public static /* int*/ int URI = 0x7de99;

    public /* uint32*/ int mRuri;
    public /* uint32*/ int mSeqId;
    /* bytes*/ public byte[] mPayLoad;

    @Override
    public int size() {
        AppMethodBeat.i(15363);
        // Eight bytes for the two ints, plus whatever ProtoHelper reports for the payload. Keep
        // this in step with marshall when adding fields.
        int size = 4+4 + ProtoHelper.calcMarshallSize(mPayLoad);
        AppMethodBeat.o(15363);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(15364);
        // The order is fixed: ruri, seqId, then payload. The buffer needs at least size() bytes
        // remaining, or putInt throws BufferOverflowException.
        out.putInt(mRuri);
        out.putInt(mSeqId);
        ProtoHelper.marshall(out, mPayLoad);
        AppMethodBeat.o(15364);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        AppMethodBeat.i(15365);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(15365);
        throw e;
    }

    @Override
    public int uri() {
        return URI;
    }


    @Override
    public String toString() {
        AppMethodBeat.i(15366);
        StringBuilder sb = new StringBuilder();

        sb.append("ruri(");
        sb.append(mRuri);
        sb.append(")");

        sb.append("seqId(");
        sb.append(mSeqId & 0xFFFFFFFFL);
        sb.append(")");

        sb.append("payload size(");
        // A null payload shows as size 0, so building the log text never dereferences null.
        sb.append(mPayLoad == null ? 0 : mPayLoad.length);
        sb.append(")");
        String sb2 = sb.toString();
        AppMethodBeat.o(15366);
        return sb2;
    }

    @Override
    public int seq() {
        return mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        mSeqId = seq;
    }
}
