package sg.bigo.cupid.servicelikeeliteapi;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * One video of the server's popular list, as the list's response carries it; the list page copies
 * it into its own item (VideoSimpleItem.readFromProto).
 */
public class ServerVideo implements Marshallable {
    public long postId;
    public int posterUid;
    public String msgText;
    public String videoUrl;
    public String coverUrl;
    public int videoWidth;
    public int videoHeight;
    public String avatarUrl;
    public String name;

    @Override
    public int size() {
        return 20 + ProtoHelper.calcMarshallSize(msgText) + ProtoHelper.calcMarshallSize(videoUrl)
                + ProtoHelper.calcMarshallSize(coverUrl) + ProtoHelper.calcMarshallSize(avatarUrl)
                + ProtoHelper.calcMarshallSize(name);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(postId);
        out.putInt(posterUid);
        ProtoHelper.marshall(out, msgText);
        ProtoHelper.marshall(out, videoUrl);
        ProtoHelper.marshall(out, coverUrl);
        out.putInt(videoWidth);
        out.putInt(videoHeight);
        ProtoHelper.marshall(out, avatarUrl);
        ProtoHelper.marshall(out, name);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            postId = in.getLong();
            posterUid = in.getInt();
            msgText = ProtoHelper.unMarshallShortString(in);
            videoUrl = ProtoHelper.unMarshallShortString(in);
            coverUrl = ProtoHelper.unMarshallShortString(in);
            videoWidth = in.getInt();
            videoHeight = in.getInt();
            avatarUrl = ProtoHelper.unMarshallShortString(in);
            name = ProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "ServerVideo{postId=" + postId + ", posterUid=" + posterUid + ", videoUrl=" + videoUrl + "}";
    }
}
