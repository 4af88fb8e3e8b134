/*
 * Holds a reason code followed by a text message, and its size is the 4-byte int plus whatever
 * ProtoHelper counts for the message.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The IM service ends this login on this device (another device logged in).
 */
public class ImKickNotify implements Marshallable {
    public int reason;
    public String message;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(reason);
        ProtoHelper.marshall(bb, message);
        return bb;
    }

    @Override
    public int size() {
        return 4 + ProtoHelper.calcMarshallSize(message);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            reason = bb.getInt();
            // The message is read only after the reason, matching the order marshall writes them.
            message = ProtoHelper.unMarshallShortString(bb);
        } catch (BufferUnderflowException e) {
            // On truncated input, reason may already be overwritten when InvalidProtocolData is
            // thrown.
            throw new InvalidProtocolData(e);
        }
    }
}
