/*
 * Request to join a channel. It carries the sequence number, a token, the channel name, a uid, a
 * short flag, app, device and country identifiers, the SDK version, an access token with its
 * version, and a room type. marshall writes these twelve fields in a fixed, interleaved order of
 * ints, strings, a long and a short. unmarshall reads them back in exactly that order, and size
 * must count the same set, so any field added or moved has to be changed in all three methods
 * together.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class SdkJoinChannelReq implements ProtoMessage {
    public String token;
    public int seqId;
    public String channelName;
    public long uid;
    /**
     * Written as a 2-byte short, the only field of that width in this message.
     */
    public short flag;
    public int sdkVersion;
    public String appId;
    public String deviceId;
    public String countryCode;

    public int accessTokenVer;
    /**
     * Starts as an empty string rather than null, so it holds a value for size and marshall even
     * if it is never set.
     */
    public String accessToken = "";
    public int roomType;

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28300);
        // The 26 fixed bytes are seqId 4, uid 8, flag 2, sdkVersion 4, accessTokenVer 4 and
        // roomType 4, and the six strings add their encoded sizes.
        int tSize = ProtoCodec.calcMarshallSize(this.token) + ProtoCodec.calcMarshallSize(this.accessToken) + 26 + ProtoCodec.calcMarshallSize(this.channelName)
                + ProtoCodec.calcMarshallSize(this.appId) + ProtoCodec.calcMarshallSize(this.deviceId) + ProtoCodec.calcMarshallSize(this.countryCode);
        AppMethodBeat.o(28300);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28301);
        String result = "PCS_SDKJoinChannel{seqId=" + this.seqId + ",token=" + this.token + ",channelName="
                + this.channelName + ",uid=" + this.uid + ",flag=" + this.flag + ",appId=" + this.appId
                + ",deviceId=" + this.deviceId + ",sdkVersion=" + this.sdkVersion + ",countryCode="
                + this.countryCode + ",accessTokenVer=" + this.accessTokenVer + ",accessToken="
                + this.accessToken + ",roomType=" + this.roomType + '}';
        AppMethodBeat.o(28301);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28302);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.token);
        ProtoCodec.marshall(out, this.channelName);
        out.putLong(this.uid);
        out.putShort(this.flag);
        ProtoCodec.marshall(out, this.appId);
        ProtoCodec.marshall(out, this.deviceId);
        out.putInt(this.sdkVersion);
        ProtoCodec.marshall(out, this.countryCode);
        // The access token's version is written just before the token string itself.
        out.putInt(this.accessTokenVer);
        ProtoCodec.marshall(out, this.accessToken);
        out.putInt(this.roomType);
        AppMethodBeat.o(28302);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28303);
        try {
            this.seqId = in.getInt();
            this.token = ProtoCodec.unmarshallString(in);
            this.channelName = ProtoCodec.unmarshallString(in);
            this.uid = in.getLong();
            this.flag = in.getShort();
            this.appId = ProtoCodec.unmarshallString(in);
            this.deviceId = ProtoCodec.unmarshallString(in);
            this.sdkVersion = in.getInt();
            this.countryCode = ProtoCodec.unmarshallString(in);
            this.accessTokenVer = in.getInt();
            this.accessToken = ProtoCodec.unmarshallString(in);
            this.roomType = in.getInt();
            AppMethodBeat.o(28303);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28303);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 26767;
    }
}
