/*
 * Response packet holding only a sequence id and a result code, decoded from a buffer. The
 * encoding methods throw. A buffer shorter than the 8 bytes needed becomes InvalidProtocolData
 * instead of a raw buffer exception.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class DelObjRes implements IProtocol {

    public int seqId;
    public int resCode;

    /**
     * @return 本包的序列号
     */
    @Override
    public int seq() {
        return seqId;
    }

    /**
     * @param seq 指定包的序列号
     */
    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    /**
     * @return 编码此包需要占用多少字节
     */
    @Override
    public int size() {
        AppMethodBeat.i(45660);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45660);
        throw e;
    }

    /**
     * @param buffer 编码此包
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45661);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45661);
        throw e;
    }

    /**
     * @param buffer 解包用的buffer
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45662);
        // Two ints are read, 8 bytes in total. For example, a 6-byte buffer yields seqId and then
        // underflows on resCode.
        try {
            seqId = buffer.getInt();
            resCode = buffer.getInt();
        } catch (BufferUnderflowException e) {
            // The underflow is wrapped so that callers only handle the declared
            // InvalidProtocolData. The trace marker is closed first, because the method exits
            // here.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(45662);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(45662);
    }

    @Override
    public int uri() {
        return 1903645;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45663);
        String sb = "PCS_KKDelObjRes[" + "seqId = " + seqId +
            ", resCode = " +
            resCode +
            ", " +
            "]";
        AppMethodBeat.o(45663);
        return sb;
    }
}
