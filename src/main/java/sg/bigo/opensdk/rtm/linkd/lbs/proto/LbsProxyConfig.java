/*
 * Holds a short and an int, written short first as exactly 6 bytes. Both LBS responses read one at
 * their very end as backupProxy.
 */
package sg.bigo.opensdk.rtm.linkd.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Proxy settings from the LBS (ip: version, port: config).
 */
public final class LbsProxyConfig implements Marshallable {
    public short ip;
    public int port;

    @Override
    public int size() {
        // This is 2 for the short ip plus 4 for the int port, a constant 6 that never depends on
        // the field values.
        return 2 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putShort(this.ip);
        bb.putInt(this.port);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.ip = bb.getShort();
            this.port = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "LbsProxyConfig{" + "ip=" + this.ip + ", " + "port=" + this.port + "}";
    }
}
