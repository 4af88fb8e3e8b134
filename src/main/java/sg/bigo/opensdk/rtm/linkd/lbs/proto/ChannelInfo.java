/*
 * Carries one linkd entry of the LBS answer as an int id, a host string and a list of int ports.
 * They are written and read in that fixed order, so size, marshall and unmarshall must change
 * together. LbsCookieResponse and LbsTokenResponse each hold two lists of it.
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * One linkd address that the LBS hands out.
 */
public final class ChannelInfo implements Marshallable {
    public int id;
    public String host;
    public List<Integer> ports = new ArrayList<>();

    @Override
    public int size() {
        // The 4 is the int id. The other two terms come from ProtoCodec for the host and the port
        // list, in the same order marshall writes them.
        return 4 + ProtoCodec.calcMarshallSize(this.host) + ProtoCodec.calcMarshallSize(this.ports);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.id);
        ProtoCodec.marshall(bb, this.host);
        ProtoCodec.marshall(bb, this.ports, Integer.class);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.id = bb.getInt();
            this.host = ProtoCodec.unmarshallString(bb);
            ProtoCodec.unmarshall(bb, this.ports, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "ChannelInfo{" + "id=" + this.id + ", " + "host=" + this.host + ", " + "ports=" + this.ports + "}";
    }
}
