/*
 * Protocol message with URI 283885 carrying user, app, platform, a start and end time, gift ids,
 * page index and size, language, per-id title and description maps, and a nested GiftInfo. It is
 * the payload handed to ListCallback. Encoding is positional, so size, marshall and unmarshall
 * must agree field by field.
 */
package sg.bigo.cupid.servicegiftapi.c;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GiftListReq implements IProtocol {
    public static int URI = 283885;
    public int seqNo;
    public long uid;
    public int appId;
    public int platform;
    public long startTime;
    public long endTime;
    public List<Long> giftIds = new ArrayList<>();
    public int pageIndex;
    public int pageSize;
    public String language;
    public Map<Long, String> titleMap = new HashMap<>();
    public Map<Long, String> descMap = new HashMap<>();

    public GiftInfo info = new GiftInfo();

    /**
     * seq and setSeq expose seqNo, which is also the first four bytes on the wire.
     */
    @Override
    public int seq() {
        return seqNo;
    }

    @Override
    public void setSeq(int newSeq) {
        this.seqNo = newSeq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // Fixed part is 44 bytes: seqNo, appId, platform, pageIndex, pageSize as ints (20) and
        // uid, startTime, endTime as longs (24); giftIds, language, both maps and info.size() add
        // the rest.
        return 4 + 8 + ProtoHelper.calcMarshallSize(giftIds) + 4 + 4 + 8 + 8 + 4 + 4
                + ProtoHelper.calcMarshallSize(language) + ProtoHelper.calcMarshallSize(titleMap) + ProtoHelper.calcMarshallSize(descMap)
                + info.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqNo);
        out.putLong(uid);
        // giftIds sits between uid and appId here and in unmarshall; moving it in only one place
        // misaligns every later field.
        ProtoHelper.marshall(out, giftIds, Long.class);
        out.putInt(appId);
        out.putInt(platform);
        out.putLong(startTime);
        out.putLong(endTime);
        out.putInt(pageIndex);
        out.putInt(pageSize);
        ProtoHelper.marshall(out, language);
        ProtoHelper.marshall(out, titleMap, String.class);
        ProtoHelper.marshall(out, descMap, String.class);
        // The nested GiftInfo follows inline with no length prefix, so it must stay last in both
        // directions.
        info.marshall(out);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqNo = in.getInt();
            uid = in.getLong();
            ProtoHelper.unMarshall(in, giftIds, Long.class);
            appId = in.getInt();
            platform = in.getInt();
            startTime = in.getLong();
            endTime = in.getLong();
            pageIndex = in.getInt();
            pageSize = in.getInt();
            language = ProtoHelper.unMarshallShortString(in);
            ProtoHelper.unMarshall(in, titleMap, Long.class, String.class);
            ProtoHelper.unMarshall(in, descMap, Long.class, String.class);
            info.unmarshall(in);
        } catch (BufferUnderflowException e) {
            // Underflow in these reads is rewrapped; InvalidProtocolData from info.unmarshall
            // passes through unchanged.
            throw new InvalidProtocolData(e);
        }
    }
}
