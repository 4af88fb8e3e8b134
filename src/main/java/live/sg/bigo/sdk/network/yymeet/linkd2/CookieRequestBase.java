/*
 * Shared header for cookie requests. It holds the common client fields and the nested network
 * descriptor, and supplies the seq accessors and the base size contribution. Subclasses provide
 * uri and marshall and add their own fields to size. The base writes nothing itself, because
 * subclass layouts interleave its fields with their own. Decoding is rejected here and in
 * NetworkInfo2.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public abstract class CookieRequestBase implements IProtocol {
    public int seqId;
    public String appStr;
    public String deviceId;
    public int clientVersion;
    /**
     * Final and created eagerly, so netInfo.size() and netInfo.marshall() are never called on
     * null; callers set its fields in place.
     */
    public final NetworkInfo2 netInfo = new NetworkInfo2();
    public byte clientType;
    public int linkStep;
    public byte[] redundancy;

    @Override
    public int size() {
        // Counts seqId (4), clientVersion (4), clientType (1) and linkStep (4) as fixed widths,
        // plus appStr, deviceId, redundancy and the nested netInfo.
        return 4 + ProtoHelper.calcMarshallSize(this.appStr)
                + ProtoHelper.calcMarshallSize(this.deviceId)
                + 4 + netInfo.size()
                + 1
                + 4 + ProtoHelper.calcMarshallSize(this.redundancy);
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    /**
     * Network details written inside the request; this class only encodes them.
     */
    public static final class NetworkInfo2 implements Marshallable {
        public int clientIp;
        public short proxySwitch;
        public int proxyTimestamp;
        public String mcc;
        public String mnc;
        public String countryCode;

        @Override
        public final int size() {
            // 2 for proxySwitch, 4 for clientIp and 4 for proxyTimestamp, so 10 fixed bytes, plus
            // the three string sizes.
            return 2 + 4 + 4 +
                    ProtoHelper.calcMarshallSize(this.mcc) +
                    ProtoHelper.calcMarshallSize(this.mnc) +
                    ProtoHelper.calcMarshallSize(this.countryCode);
        }

        @Override
        public final ByteBuffer marshall(ByteBuffer out) {
            out.putInt(clientIp);
            out.putShort(proxySwitch);
            out.putInt(proxyTimestamp);
            ProtoHelper.marshall(out, mcc);
            ProtoHelper.marshall(out, mnc);
            ProtoHelper.marshall(out, countryCode);
            return out;
        }

        @Override
        public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            throw new UnsupportedOperationException();
        }

        @Override
        public final String toString() {
            return "clientIp=" + clientIp + ", proxySwitch=" + proxySwitch + ", proxyTimestamp=" + proxyTimestamp +
                    ", mcc=" + mcc + ", mnc=" + mnc + ", countryCode=" + countryCode;
        }
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL prints seqId as unsigned, so a seqId of -1 appears as
        // 4294967295.
        return "seqId=" + (0xFFFFFFFFL & seqId) + ", appStr=" + appStr + ", deviceId=" + deviceId + ", clientVersion="
                + clientVersion + ", " + netInfo.toString() + ", clientType=" + clientType + ", linkStep="
                + linkStep + ", redundancy=" + (redundancy == null ? "null" : redundancy.length);
    }
}
