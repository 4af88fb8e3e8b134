/*
 * Holds one server entry: an int ip, a host string and a list of short ports, serialised in that
 * order. toString renders it for logs as the dotted ip, the host in parentheses, then the port
 * list.
 */
package live.sg.bigo.sdk.network.crypt.proto;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * One linkd server as the lbs replies name it: its ip, its host name and the ports it listens on.
 */
public class LinkdInfo implements Marshallable {
    public int ip;
    public String host;
    /**
     * Initialised so that marshall and size never see null and unmarshall has a list to fill.
     */
    public List<Short> ports = new ArrayList<>();

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(ip);
        ProtoHelper.marshall(bb, host);
        ProtoHelper.marshall(bb, ports, Short.class);
        return bb;
    }

    @Override
    public int size() {
        // Four bytes for the ip, plus the helper-computed sizes of host and ports, matching what
        // marshall writes.
        return 4 + ProtoHelper.calcMarshallSize(host) + ProtoHelper.calcMarshallSize(ports);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            ip = bb.getInt();
            host = ProtoHelper.unMarshallShortString(bb);
            ProtoHelper.unMarshall(bb, ports, Short.class);
        } catch (java.nio.BufferUnderflowException e) {
            // A truncated entry becomes InvalidProtocolData instead of an unchecked exception.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return IpUtil.intToIp(ip) + "(" + host + "):" + ports;
    }
}
