/*
 * Outgoing request naming one post by its 64-bit id, sent as a fixed 12-byte packet. It cannot be
 * decoded.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class DislikePostReq implements IProtocol {

    public int seqId;
    public long postId;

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
        this.seqId = seq;
    }

    /**
     * @return 编码此包需要占用多少字节
     */
    @Override
    public int size() {
        // 12 bytes is 4 for seqId plus 8 for postId, which is exactly what marshall() writes.
        return 12;
    }

    /**
     * @param buffer 编码此包
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45647);
        // seqId goes first and postId second. Changing their order or types would break the
        // receiver's layout and the 12 returned by size().
        buffer.putInt(seqId);
        buffer.putLong(postId);
        AppMethodBeat.o(45647);
        return buffer;
    }

    /**
     * @param buffer 解包用的buffer
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45648);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45648);
        throw e;
    }

    @Override
    public int uri() {
        // Each packet class here returns a different uri, which tells this packet apart from the
        // others.
        return 1903389;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45649);
        String sb = "PCS_DislikePostReq[" +
            "seqId:" +
            seqId +
            ", postId:" +
            postId +
            "]";
        AppMethodBeat.o(45649);
        return sb;
    }
}
