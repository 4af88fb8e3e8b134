package sg.bigo.cupid.servicelikeelite.vlog.a;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/** A page of popular videos; resCode 0 when served. */
public final class PopularVideoResponse implements IProtocol {
    public static final int URI = 1916161;

    public int seqId;
    public int resCode;
    public List<ServerVideo> videos = new ArrayList<>();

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
        return 8 + ProtoHelper.calcMarshallSize(videos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoHelper.marshall(out, videos, ServerVideo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            ProtoHelper.unMarshall(in, videos, ServerVideo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PopularVideoResponse{seqId=" + seqId + ", resCode=" + resCode + ", videos=" + videos + "}";
    }
}
