/*
 * Wraps an already encoded inner message for sending. The caller sets the identity fields, plus
 * rUri and payload, and size() and marshall() produce the envelope. rUri is written as a plain int
 * just before the payload bytes. Decoding is rejected because the client only sends this type.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PayloadRequest implements IProtocol {
    public int seqId;
    public String appStr;
    public String account;
    public long uid;
    public String deviceId;
    public byte[] cookie;
    public int clientVersion;
    public byte clientType;
    public int rUri;
    public byte[] payload;

    @Override
    public final int uri() {
        return 5016;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        // The fixed widths are 4 for seqId, 8 for uid, 4 for clientVersion, 1 for clientType and 4
        // for rUri. appStr, account, deviceId, cookie and payload add their ProtoHelper sizes.
        return 4 + ProtoHelper.calcMarshallSize(appStr)
                + ProtoHelper.calcMarshallSize(account)
                + 8
                + ProtoHelper.calcMarshallSize(deviceId)
                + ProtoHelper.calcMarshallSize(cookie)
                + 4
                + 1
                + 4
                + ProtoHelper.calcMarshallSize(payload);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // The order must match size() term by term, and payload is written last, after rUri.
        out.putInt(seqId);
        ProtoHelper.marshall(out, appStr);
        ProtoHelper.marshall(out, account);
        out.putLong(uid);
        ProtoHelper.marshall(out, deviceId);
        ProtoHelper.marshall(out, cookie);
        out.putInt(clientVersion);
        out.put(clientType);
        out.putInt(rUri);
        ProtoHelper.marshall(out, payload);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        // payload is appended as the array object itself, not its contents or its length.
        return "seqId=" + seqId +
                ", appStr=" + appStr +
                ", account=" + account +
                ", uid=" + uid +
                ", deviceId=" + deviceId +
                ", cookie=" + (cookie == null ? "null" : cookie.length) +
                ", clientVersion=" + clientVersion +
                ", clientType=" + clientType +
                ", rUri=" + rUri +
                ", payload=" + payload;
    }
}
