/*
 * Incoming response carrying a list of VideoPost entries after a seqId and a result code.
 * unmarshall() reads the header, then decodes the list into the posts list created in the
 * constructor. The encoding methods throw, so instances can only be read.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * get post list
 */
public final class PostsRes implements IProtocol {

    public int seqId;
    public int resCode;
    public ArrayList<VideoPost> posts;

    public PostsRes() {
        AppMethodBeat.i(45669);
        // posts exists from construction, so decoding has a target list. Readers also see an empty
        // list instead of null before any decode.
        posts = new ArrayList<>();
        AppMethodBeat.o(45669);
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
        AppMethodBeat.i(45670);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45670);
        throw e;
    }

    /**
     * @param buffer 编码此包

     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45671);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45671);
        throw e;
    }

    /**
     * @param buffer 解包用的buffer
     */
    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45672);
        try {
            // The header and list reads share one try block, so an underflow anywhere in them
            // reaches the catch below.
            seqId = buffer.getInt();
            resCode = buffer.getInt();
            // VideoPost.class tells ProtoHelper which type to decode each element into.
            ProtoHelper.unMarshall(buffer, posts, VideoPost.class);
        } catch (BufferUnderflowException e) {
            // The underflow is wrapped into the declared InvalidProtocolData. The trace marker is
            // closed first, because this is an exit path.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(45672);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(45672);
    }

    @Override
    public int uri() {
        return 1902621;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45673);
        // seqId is masked to print unsigned, so -1 shows as 4294967295.
        String str = " seqId:" +
            (seqId & 0xffffffffL) +
            " resCode:" +
            resCode +
            " posts:" +
            posts;
        AppMethodBeat.o(45673);
        return str;
    }
}
