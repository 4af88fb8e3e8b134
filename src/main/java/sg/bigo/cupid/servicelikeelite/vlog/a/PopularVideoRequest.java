package sg.bigo.cupid.servicelikeelite.vlog.a;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/** Asks for a page of popular videos: type 1 a refresh, 2 the next page; answered by PopularVideoResponse. */
public final class PopularVideoRequest implements IProtocol {
    public static final int URI = 1915905;

    public int seqId;
    public RecContext context = new RecContext();
    public int type;
    public int pageSize;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 12 + context.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        context.marshall(out);
        out.putInt(type);
        out.putInt(pageSize);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            context.unmarshall(in);
            type = in.getInt();
            pageSize = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PopularVideoRequest{seqId=" + seqId + ", type=" + type + ", pageSize=" + pageSize + ", context=" + context + "}";
    }
}
