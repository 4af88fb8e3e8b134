/*
 * Incoming response of five bytes, a seqId int followed by a one-byte status. Only unmarshall()
 * works, and the encoding methods throw. A buffer that is too short is reported as
 * InvalidProtocolData.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class StatusRes implements IProtocol {

    public int seqId;
    public byte status;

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
        AppMethodBeat.i(45677);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45677);
        throw e;
    }

    /**
     * @param buffer 编码此包
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45678);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45678);
        throw e;
    }

    /**
     * @param buffer 解包用的buffer
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45679);
        try {
            seqId = buffer.getInt();
            // status is read as a signed byte, so a wire value of 0xFF becomes -1 here.
            status = buffer.get();
        } catch (BufferUnderflowException e) {
            // The underflow is wrapped, and the trace marker is closed before the throw, as on the
            // normal exit.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(45679);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(45679);
    }

    @Override
    public int uri() {
        // Each packet class here returns its own distinct uri.
        return 1903133;
    }
}
