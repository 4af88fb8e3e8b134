/*
 * Server notice of an int type followed by codec-encoded text, written and read in that order. It
 * has no sequence number, so seq() is 0 and setSeq does nothing.
 */
package sg.bigo.opensdk.rtm.linkd.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * A notice from the server, only logged.
 */
public final class ServerNotify implements ProtoMessage {
    public static final int URI = 513177;
    public int type;
    public String msg;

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
        // Four bytes for type plus the codec size of msg.
        return 4 + ProtoCodec.calcMarshallSize(this.msg);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.type);
        ProtoCodec.marshall(bb, this.msg);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.type = bb.getInt();
            // If msg is cut short, type has already been set when InvalidProtocolData is thrown.
            this.msg = ProtoCodec.unmarshallString(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "ServerNotify{" + "type=" + this.type + ", " + "msg=" + this.msg + "}";
    }
}
