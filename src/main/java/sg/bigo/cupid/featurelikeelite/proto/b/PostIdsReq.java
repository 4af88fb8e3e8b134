/*
 * Outgoing request carrying a list of 64-bit post ids, encoded as seqId followed by the id list.
 * Decoding throws.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * contains multiple post ids
 */
public final class PostIdsReq implements IProtocol {

    public int seqId;
    public ArrayList<Long> postIds;

    public PostIdsReq() {
        AppMethodBeat.i(45664);
        // postIds starts empty so that size() and marshall() work without setup. Callers add the
        // ids to this list.
        postIds = new ArrayList<>();
        AppMethodBeat.o(45664);
    }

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
        AppMethodBeat.i(45665);
        // 4 bytes for seqId plus the list size from ProtoHelper. This must match the list write in
        // marshall().
        int size = 4 + ProtoHelper.calcMarshallSize(postIds);
        AppMethodBeat.o(45665);
        return size;
    }

    /**
     * @param buffer 编码此包
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45666);
        buffer.putInt(seqId);
        // Long.class makes ProtoHelper write each id as an 8-byte long.
        ProtoHelper.marshall(buffer, postIds, Long.class);
        AppMethodBeat.o(45666);
        return buffer;
    }

    /**
     * @param buffer 解包用的buffer
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45667);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45667);
        throw e;
    }

    @Override
    public int uri() {
        return 1902365;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45668);
        // Masking with 0xffffffffL prints seqId as an unsigned value. For example, a seqId of -1
        // shows as 4294967295.
        String str = " seqId:" + (seqId & 0xffffffffL) + " postIds:" + postIds;
        AppMethodBeat.o(45668);
        return str;
    }
}
