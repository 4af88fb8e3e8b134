/*
 * Defines the attribute reply message, URI 0x299A, holding a string-to-string map of attribute
 * values. The wire order is seqId, resCode, timestamp, the map, then extra, and size() follows it:
 * 4 + 4 + 8 = 16 fixed bytes before the map and 8 after, so 24 bytes plus ProtoCodec's map size.
 */
package sg.bigo.opensdk.rtm.userattr.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class AttributeUpdate implements ProtoMessage {
    public static int uri = 0x299A;
    public Map<String,String> attributes = new HashMap<>();
    public long timestamp;
    public long extra;
    public int resCode;
    public int seqId;

    @Override
    public int size() {
        return 4
                + 4
                + 8
                + ProtoCodec.calcMapSize(attributes)
                + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The seqId field is written first, while getSeqId and setSeqId work on resCode, so the
        // two fields travel separately.
        out.putInt(seqId);
        out.putInt(resCode);
        out.putLong(timestamp);
        ProtoCodec.marshallMap(out, attributes,String.class);
        out.putLong(extra);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.timestamp = in.getLong();
            ProtoCodec.unmarshallMap(in,attributes,String.class,String.class);
            this.extra = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int getUri() {
        return uri;
    }

    // the resCode field carries this message's sequence id
    @Override
    public int getSeqId() {
        return resCode;
    }

    @Override
    public void setSeqId(int resCode) {
        // Only resCode changes here; the seqId field keeps its value and is still written first by
        // marshall.
        this.resCode = resCode;
    }
}
