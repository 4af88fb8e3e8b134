/*
 * Holds a short followed by an Integer-to-Short map, read and written in that order. Both LBS
 * responses carry one as proxy, just before backupProxy.
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Proxy addresses from the LBS (ip: their version, port: ip to port).
 */
public final class LbsProxyList implements Marshallable {
    public short ip;
    public LinkedHashMap<Integer,Short> port = new LinkedHashMap<>();

    @Override
    public int size() {
        // The 2 is the short ip. The map's encoded length comes from ProtoCodec, so the total
        // grows with the number of entries.
        return 2 + ProtoCodec.calcMarshallSize(this.port);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putShort(this.ip);
        ProtoCodec.marshall(bb, this.port, Short.class);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.ip = bb.getShort();
            // The map is filled in the instance made at construction, not replaced.
            ProtoCodec.unmarshall(bb, this.port, Integer.class, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LbsProxyList{" + "ip=" + this.ip + ", " + "port=" + this.port + "}";
    }
}
