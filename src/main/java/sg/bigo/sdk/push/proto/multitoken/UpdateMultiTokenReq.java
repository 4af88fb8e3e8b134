/*
 * Request message that sends a device's whole set of tokens together with uid, bindUid,
 * selectType, client version, platform and device id. A caller builds it with Builder, adding one
 * TokenInfo3 per addToken call, then fills the other fields through the static setters and the
 * sequence number through setSeq. marshall writes seven fixed-width fields, then deviceId as a
 * length-prefixed string and the tokens as a counted list, and unmarshall reads them back in the
 * same order.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.token.TokenInfo3;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Uploads all push tokens of a device at once; selectType names the one the server should push
 * through. Answered by UpdateMultiTokenRes.
 */
public final class UpdateMultiTokenReq implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public long bindUid;
    public int selectType;
    public int clientVersion;
    public int platform;
    public String deviceId;
    /**
     * Starts empty and non-null, so a Builder can append to it at once.
     */
    public List<TokenInfo3> tokens = new ArrayList<>();

    public static final class Builder {
        public final UpdateMultiTokenReq request = new UpdateMultiTokenReq();

        public Builder(int appId, long uid) {
            request.appId = appId;
            request.uid = uid;
        }

        /**
         * Appends one token per call in call order and returns the Builder for chaining; two
         * tokens of the same type stay as separate entries.
         */
        public Builder addToken(int tokenType, long updateTime, String token) {
            request.tokens.add(new TokenInfo3(tokenType, updateTime, token));
            return this;
        }
    }

    /**
     * Each static setter changes one field of the given request and leaves the rest as they are.
     */
    public static void setBindUid(UpdateMultiTokenReq request, long bindUid) {
        request.bindUid = bindUid;
    }

    public static void setSelectType(UpdateMultiTokenReq request, int selectType) {
        request.selectType = selectType;
    }

    public static void setClientVersion(UpdateMultiTokenReq request, int clientVersion) {
        request.clientVersion = clientVersion;
    }

    public static void setPlatform(UpdateMultiTokenReq request, int platform) {
        request.platform = platform;
    }

    public static void setDeviceId(UpdateMultiTokenReq request, String deviceId) {
        request.deviceId = deviceId;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 36 fixed bytes, plus 2 and the UTF-8 length of deviceId (2 when null), plus 4 and each
        // token's size; deviceId "abc" with no tokens gives 36 + 5 + 4 = 45.
        return 4 + 4 + 8 + 8 + 4 + 4 + 4 + ProtoHelper.calcMarshallSize(this.deviceId) + ProtoHelper.calcMarshallSize(this.tokens);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.putLong(this.bindUid);
        buffer.putInt(this.selectType);
        buffer.putInt(this.clientVersion);
        buffer.putInt(this.platform);
        ProtoHelper.marshall(buffer, this.deviceId);
        ProtoHelper.marshall(buffer, this.tokens, TokenInfo3.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            this.bindUid = buffer.getLong();
            this.selectType = buffer.getInt();
            this.clientVersion = buffer.getInt();
            this.platform = buffer.getInt();
            this.deviceId = ProtoHelper.unMarshallShortString(buffer);
            // A fresh list is made so that reading into a reused object does not append to the
            // tokens it already held.
            this.tokens = new ArrayList<>();
            ProtoHelper.unMarshall(buffer, this.tokens, TokenInfo3.class);
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 3996;
    }

    /**
     * Leaves out seqId and writes each token in its describe form, each followed by ';'.
     */
    public String toLogString() {
        StringBuilder sb = new StringBuilder("appId:").append(appId).append(", uid:").append(uid)
                .append(", bindUid:").append(bindUid).append(", selectType:").append(selectType)
                .append(", clientVersion:").append(clientVersion).append(", platform:").append(platform)
                .append(", deviceId:").append(deviceId).append(", tokens=[");
        for (TokenInfo3 token : tokens) {
            sb.append(token.describe()).append(';');
        }
        return sb.append(']').toString();
    }
}
