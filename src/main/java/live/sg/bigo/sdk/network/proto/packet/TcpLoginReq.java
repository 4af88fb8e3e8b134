/*
 * Writes twelve fields in a fixed order, ints and bytes by ByteBuffer and the key, app name and
 * device id by ProtoHelper. unmarshall reads them back in the same order, and size() adds up what
 * marshall writes.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The TCP login request (uri 512409): the cookie (key) and the session's timestamp from the lbs login, with the app and device it comes from.
 */
public class TcpLoginReq implements Marshallable {
    public int seqId;
    public int appType;
    public int versionCode;
    public byte clientType;
    public long timestamp;
    public byte[] key;
    public String appName;
    public byte netType;
    public short appState;
    public String deviceId;
    public byte mode;
    public int flags;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(seqId);
        bb.putInt(appType);
        bb.putInt(versionCode);
        bb.put(clientType);
        // The timestamp takes 8 bytes between clientType and key, and any change in its position
        // shifts every later field for the reader.
        bb.putLong(timestamp);
        ProtoHelper.marshall(bb, key);
        ProtoHelper.marshall(bb, appName);
        bb.put(netType);
        bb.putShort(appState);
        ProtoHelper.marshall(bb, deviceId);
        bb.put(mode);
        bb.putInt(flags);
        return bb;
    }

    @Override
    public int size() {
        // The fixed widths come to 29 bytes. For example, if ProtoHelper counts 10, 6 and 20 for
        // key, appName and deviceId, size() returns 65, which is what marshall fills.
        return 4 + 4 + 4 + 1 + 8 + ProtoHelper.calcMarshallSize(key) + ProtoHelper.calcMarshallSize(appName) + 1 + 2 + ProtoHelper.calcMarshallSize(deviceId) + 1 + 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            seqId = bb.getInt();
            appType = bb.getInt();
            versionCode = bb.getInt();
            clientType = bb.get();
            timestamp = bb.getLong();
            key = ProtoHelper.unMarshallByteArray(bb);
            appName = ProtoHelper.unMarshallShortString(bb);
            netType = bb.get();
            appState = bb.getShort();
            // deviceId is read after appState and before mode, the same place marshall writes it.
            deviceId = ProtoHelper.unMarshallShortString(bb);
            mode = bb.get();
            flags = bb.getInt();
        } catch (BufferUnderflowException e) {
            // Partial reads are not rolled back, so the object can hold a mix of new and old field
            // values.
            throw new InvalidProtocolData(e);
        }
    }
}
