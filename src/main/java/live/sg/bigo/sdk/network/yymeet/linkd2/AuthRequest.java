/*
 * Builds the outgoing authentication message. Callers fill the public fields, size() gives the
 * exact byte count for the buffer, and marshall() writes the fields in one fixed order. Decoding
 * is rejected because the client only sends this type. seq and setSeq read and write seqId, so the
 * sender can stamp each request.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class AuthRequest implements IProtocol {
    public int seqId;
    public String appStr;
    public String account;
    public int type;
    public long uid;
    public String deviceId;
    /**
     * Written by ProtoHelper as a variable-size byte array; toString logs only its length, or null
     * when unset, never the bytes.
     */
    public byte[] cookie;
    public long phone;
    public int pinCode;
    public int operation;
    public int clientVersion;
    public byte clientType;
    public int authType;
    public String loginId;
    public String token;
    public byte[] authCookie;
    public int loginPattern;
    public String code;
    public int clientSubType;

    @Override
    public final int uri() {
        // Constant message identifier for this request; it differs from the 6296 used by the reply
        // type AuthResponse.
        return 6040;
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
        // Each fixed term pairs with one primitive in marshall, in the same order: 4 for seqId,
        // 4+8 for type and uid, 8 for phone, 4 each for pinCode, operation and clientVersion, 1
        // for clientType, 4 for authType, then 4 each for loginPattern and clientSubType. Adding
        // or removing a field means editing both methods together, otherwise the buffer sized here
        // no longer fits what marshall writes.
        return 4 + ProtoHelper.calcMarshallSize(appStr)
                + ProtoHelper.calcMarshallSize(account)
                + 4 + 8
                + ProtoHelper.calcMarshallSize(deviceId)
                + ProtoHelper.calcMarshallSize(cookie)
                + 8
                + 4
                + 4
                + 4
                + 1
                + 4
                + ProtoHelper.calcMarshallSize(loginId)
                + ProtoHelper.calcMarshallSize(token)
                + ProtoHelper.calcMarshallSize(authCookie)
                + 4 + ProtoHelper.calcMarshallSize(code)
                + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // The write order is the wire layout and must match size(); the peer reads exactly this
        // sequence.
        out.putInt(seqId);
        ProtoHelper.marshall(out, appStr);
        ProtoHelper.marshall(out, account);
        out.putInt(type);
        out.putLong(uid);
        ProtoHelper.marshall(out, deviceId);
        ProtoHelper.marshall(out, cookie);
        out.putLong(phone);
        out.putInt(pinCode);
        out.putInt(operation);
        out.putInt(clientVersion);
        // Single byte, matching the 1 counted in size().
        out.put(clientType);
        out.putInt(authType);
        ProtoHelper.marshall(out, loginId);
        ProtoHelper.marshall(out, token);
        ProtoHelper.marshall(out, authCookie);
        out.putInt(loginPattern);
        ProtoHelper.marshall(out, code);
        out.putInt(clientSubType);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        // loginId is printed under the label id, and both byte arrays are reduced to their
        // lengths.
        return "seqId=" + seqId +
                ", appStr=" + appStr +
                ", account=" + account +
                ", type=" + type +
                ", uid=" + uid +
                ", deviceId=" + deviceId +
                ", cookie=" + (cookie == null ? "null" : cookie.length) +
                ", phone=" + phone +
                ", pinCode=" + pinCode +
                ", operation=" + operation +
                ", clientVersion=" + clientVersion +
                ", clientType=" + clientType +
                ", authType=" + authType +
                ", id=" + loginId +
                ", token=" + token +
                ", authCookie=" + (authCookie == null ? "null" : authCookie.length) +
                ", loginPattern=" + loginPattern +
                ", code=" + code +
                ", clientSubType=" + clientSubType;
    }
}
