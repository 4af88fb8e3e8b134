/*
 * Four strings the client reports about itself, written as deviceId, language, mcc, mnc through
 * ProtoCodec and read back in that same order. Reordering either side shifts every later field.
 * There is no sequence field, so seq() returns 0 and setSeq drops its value.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Sent after a successful prepare-login: the device and its locale and mobile network.
 */
public final class LoginLinkdInfo implements ProtoMessage {
    public static final int URI = 512921;
    public String deviceId;
    public String language;
    public String mcc;
    public String mnc;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // Sum of the codec sizes of the four strings, with no fixed part. It must equal what
        // marshall writes, so a new field is added in both places.
        return ProtoCodec.calcMarshallSize(this.deviceId) + ProtoCodec.calcMarshallSize(this.language) + ProtoCodec.calcMarshallSize(this.mcc) + ProtoCodec.calcMarshallSize(this.mnc);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        ProtoCodec.marshall(bb, this.deviceId);
        ProtoCodec.marshall(bb, this.language);
        ProtoCodec.marshall(bb, this.mcc);
        ProtoCodec.marshall(bb, this.mnc);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // If the buffer runs out midway, the fields already read keep their new values and the
        // rest keep their old ones.
        try {
            this.deviceId = ProtoCodec.unmarshallString(bb);
            this.language = ProtoCodec.unmarshallString(bb);
            this.mcc = ProtoCodec.unmarshallString(bb);
            this.mnc = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LoginLinkdInfo{" + "deviceId=" + this.deviceId + ", " + "language=" + this.language + ", " + "mcc=" + this.mcc + ", " + "mnc=" + this.mnc + "}";
    }
}
