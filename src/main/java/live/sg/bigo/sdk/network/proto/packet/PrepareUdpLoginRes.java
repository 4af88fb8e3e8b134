/*
 * Carries a result code, an app id and a byte-array key, in that order.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The linkd's answer to PrepareUdpLoginReq.
 */
public class PrepareUdpLoginRes implements Marshallable {
    public int resCode;
    public int appId;
    public byte[] key;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(resCode);
        bb.putInt(appId);
        ProtoHelper.marshall(bb, key);
        return bb;
    }

    @Override
    public int size() {
        // This is 8 fixed bytes for the two ints plus the key's size as ProtoHelper counts it.
        return 4 + 4 + ProtoHelper.calcMarshallSize(key);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            resCode = bb.getInt();
            appId = bb.getInt();
            key = ProtoHelper.unMarshallByteArray(bb);
        } catch (BufferUnderflowException e) {
            // If the key is cut off, resCode and appId are already set when this throws.
            throw new InvalidProtocolData(e);
        }
    }
}
