/*
 * Outgoing request for a single post by its id, laid out as a fixed 12 bytes. Decoding throws.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取一条视频
 */
public final class PostReq implements IProtocol {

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
        // 4 bytes for seqId plus 8 for postId, matching the two writes in marshall().
        return 12;
    }

    /**
     * @param buffer 编码此包
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45674);
        // The write order must stay seqId then postId, or the receiver misreads both fields.
        buffer.putInt(seqId);
        buffer.putLong(postId);
        AppMethodBeat.o(45674);
        return buffer;
    }

    /**
     * @param buffer 解包用的buffer
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45675);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45675);
        throw e;
    }

    @Override
    public int uri() {
        return 1902877;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45676);
        // Here seqId is printed signed, so -1 shows as -1, unlike the masked form used by
        // PostIdsReq.
        String str = "seq:" + seqId + ", postId:" + postId;
        AppMethodBeat.o(45676);
        return str;
    }
}
