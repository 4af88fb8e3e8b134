/*
 * Encodes and decodes the GetSidRequest body: seqId, token, channel name, uid, app id and device
 * id, in that order. size, marshall and unmarshall walk the fields in the same order, so a field
 * added to one must be added to all three at the same place. seq() and setSeq() expose seqId, so
 * the sequence number set through ProtoMessage is the first int written.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Asks the LBS for the sid of a channel by its name.
 */
public final class GetSidRequest implements ProtoMessage {
    public static final int URI = 30607;
    public int seqId;
    public String token;
    public String channelName;
    public long uid;
    public String appId;
    public String deviceId;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // The fixed part is 12 bytes (4 for seqId, 8 for uid); each string adds what
        // ProtoCodec.calcMarshallSize reports for it, so the total changes with the text lengths.
        return 4 + ProtoCodec.calcMarshallSize(this.token) + ProtoCodec.calcMarshallSize(this.channelName) + 8 + ProtoCodec.calcMarshallSize(this.appId) + ProtoCodec.calcMarshallSize(this.deviceId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.seqId);
        ProtoCodec.marshall(bb, this.token);
        ProtoCodec.marshall(bb, this.channelName);
        bb.putLong(this.uid);
        ProtoCodec.marshall(bb, this.appId);
        ProtoCodec.marshall(bb, this.deviceId);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // If the buffer runs out midway, the fields read so far are already overwritten, so a
        // failed decode leaves the object partly filled.
        try {
            this.seqId = bb.getInt();
            this.token = ProtoCodec.unmarshallString(bb);
            this.channelName = ProtoCodec.unmarshallString(bb);
            this.uid = bb.getLong();
            this.appId = ProtoCodec.unmarshallString(bb);
            this.deviceId = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GetSidRequest{" + "seqId=" + this.seqId + ", " + "token=" + this.token + ", " + "channelName=" + this.channelName + ", " + "uid=" + this.uid + ", " + "appId=" + this.appId + ", " + "deviceId=" + this.deviceId + "}";
    }
}
