/*
 * Carries one 4-byte cause code and nothing else, so size() is always 4.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The linkd ends this login (uri 34969), with why.
 */
public class KickNotify implements Marshallable {
    /**
     * These are named values that kickCause may hold, but unmarshall accepts any int and never
     * checks against them.
     */
    public static final int CAUSE_KICK_NOTIFY = 1;
    public static final int CAUSE_INVALID_COOKIE = 2;
    public static final int CAUSE_STATUS_31 = 31;
    public static final int CAUSE_STATUS_32 = 32;
    public static final int CAUSE_STATUS_34 = 34;
    public static final int CAUSE_STATUS_35 = 35;

    public int kickCause;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(kickCause);
        return bb;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            // If fewer than 4 bytes remain, getInt throws, and the catch below turns that into
            // InvalidProtocolData.
            kickCause = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
