/*
 * Request that registers a user account for an app and device, and also carries the SDK version.
 * marshall writes seqId, appId, userAccount, deviceId and sdkVersion in that order, and unmarshall
 * reads the same order. size must count the same fields, so that a buffer sized from it holds the
 * whole message.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class RegisterLocalUserAccountReq implements ProtoMessage {
    public String appId;
    public String deviceId;
    /**
     * Sent as a 4-byte int at the end of the message, after the three strings.
     */
    public int sdkVersion;
    public int seqId;
    public String userAccount;

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28292);
        // The 8 fixed bytes cover seqId 4 and sdkVersion 4, and each of the three strings adds its
        // encoded size. For example, strings with encoded sizes 6, 10 and 12 give a total of 36.
        int tSize = 8 + ProtoCodec.calcMarshallSize(this.appId) + ProtoCodec.calcMarshallSize(this.userAccount) + ProtoCodec.calcMarshallSize(this.deviceId);
        AppMethodBeat.o(28292);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28293);
        String result = "PCS_RegisterLocalUserAccount{seqId=" + this.seqId + ",appId=" + this.appId + ",userAccount=" + this.userAccount + ",deviceId=" + this.deviceId + ",sdkVersion=" + this.sdkVersion + "}";
        AppMethodBeat.o(28293);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28294);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.appId);
        ProtoCodec.marshall(out, this.userAccount);
        ProtoCodec.marshall(out, this.deviceId);
        out.putInt(this.sdkVersion);
        AppMethodBeat.o(28294);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28295);
        try {
            this.seqId = in.getInt();
            this.appId = ProtoCodec.unmarshallString(in);
            this.userAccount = ProtoCodec.unmarshallString(in);
            this.deviceId = ProtoCodec.unmarshallString(in);
            this.sdkVersion = in.getInt();
            AppMethodBeat.o(28295);
        } catch (BufferUnderflowException e) {
            // The underflow is rethrown as InvalidProtocolData without logging, unlike in the
            // response classes.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28295);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 25743;
    }
}
