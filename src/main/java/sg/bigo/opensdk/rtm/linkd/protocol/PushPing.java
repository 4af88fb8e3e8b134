/*
 * Empty-bodied ping: size() is 0, marshall returns the buffer untouched and unmarshall consumes no
 * bytes, so the message is nothing but its URI. It has no sequence field; seq() is always 0 and
 * setSeq drops its value.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * A keep-alive that the server answers with any data.
 */
public final class PushPing implements ProtoMessage {
    public static final int URI = 11929;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // With nothing to read, the body never underflows.
        try {
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PushPing{" + "" + "}";
    }
}
