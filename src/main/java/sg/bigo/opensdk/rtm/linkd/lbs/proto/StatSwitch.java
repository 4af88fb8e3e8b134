/*
 * Packs the client's proxy switch, two delays and three strings into the block that both LBS login
 * requests embed as proxyConfig. marshall, unmarshall and size all follow the same fixed order.
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * The client's proxy settings and network, sent with each LBS login request.
 */
public final class StatSwitch implements Marshallable {
    public int proxySwitch;
    public short ctrlDelay;
    public int connDelay;
    public String mcc;
    public String mnc;
    public String loginType;

    @Override
    public int size() {
        // 4 for proxySwitch, 2 for the short ctrlDelay and 4 for connDelay make 10 fixed bytes.
        // mcc, mnc and loginType add their encoded lengths.
        return 4 + 2 + 4 + ProtoCodec.calcMarshallSize(this.mcc) + ProtoCodec.calcMarshallSize(this.mnc) + ProtoCodec.calcMarshallSize(this.loginType);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.proxySwitch);
        // ctrlDelay is a short, so it takes 2 bytes and holds values only up to 32767. connDelay,
        // next to it, is a full int.
        bb.putShort(this.ctrlDelay);
        bb.putInt(this.connDelay);
        ProtoCodec.marshall(bb, this.mcc);
        ProtoCodec.marshall(bb, this.mnc);
        ProtoCodec.marshall(bb, this.loginType);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.proxySwitch = bb.getInt();
            this.ctrlDelay = bb.getShort();
            this.connDelay = bb.getInt();
            this.mcc = ProtoCodec.unmarshallString(bb);
            this.mnc = ProtoCodec.unmarshallString(bb);
            this.loginType = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "StatSwitch{" + "proxySwitch=" + this.proxySwitch + ", " + "ctrlDelay=" + this.ctrlDelay + ", " + "connDelay=" + this.connDelay + ", " + "mcc=" + this.mcc + ", " + "mnc=" + this.mnc + ", " + "loginType=" + this.loginType + "}";
    }
}
