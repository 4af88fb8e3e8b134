/*
 * Defines the attribute push message, URI 0x289A. marshall and unmarshall use one fixed field
 * order: seqId, version, key, value, keys list, sender, timestamp. size() must count the same
 * fields, so all three change together.
 */
package sg.bigo.opensdk.rtm.userattr.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class AttributePush implements ProtoMessage {
    public int seqId;
    public static int uri = 0x289A;

    public long version;
    public String key;
    public String value;
    /**
     * Starts non-null because size, marshall and unmarshall all hand it straight to ProtoCodec.
     */
    public List<String> keys = new ArrayList<>();
    public String sender;
    public long timestamp;


    @Override
    public int size() {
        // The fixed part is 4 for seqId, 8 for version and 8 for timestamp, 20 bytes in total;
        // ProtoCodec supplies the sizes of the strings and the list.
        return 4
                + 8
                + ProtoCodec.calcStringSize(key)
                + ProtoCodec.calcStringSize(value)
                + ProtoCodec.calcListSize(keys)
                + ProtoCodec.calcStringSize(sender)
                + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(version);
        ProtoCodec.marshallString(out, key);
        ProtoCodec.marshallString(out, value);
        ProtoCodec.marshallList(out, keys, String.class);
        ProtoCodec.marshallString(out, sender);
        out.putLong(timestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.version = in.getLong();
            this.key = ProtoCodec.unmarshallString(in);
            this.value = ProtoCodec.unmarshallString(in);
            ProtoCodec.unmarshallList(in, this.keys, String.class);
            this.sender = ProtoCodec.unmarshallString(in);
            this.timestamp = in.getLong();
        } catch (BufferUnderflowException e) {
            // Running out of bytes mid-read surfaces as InvalidProtocolData, and fields read
            // before the failure keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int getUri() {
        return uri;
    }

    @Override
    public int getSeqId() {
        return seqId;
    }

    @Override
    public void setSeqId(int id) {
        this.seqId = id;
    }
}
