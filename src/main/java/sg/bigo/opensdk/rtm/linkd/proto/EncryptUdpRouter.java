/*
 * Wire form of a UDP message: the sender uid in the clear, then an opaque byte blob. Fields are
 * written and read in one fixed order, uid first and then the blob. The class adds no encryption
 * of its own, and encryptedData is written and read as the bytes it holds.
 */
package sg.bigo.opensdk.rtm.linkd.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * A UDP packet: the sender's uid and the encrypted UdpRouterPacket.
 */
public final class EncryptUdpRouter implements ProtoMessage {
    public static final int URI = 3481;
    public long uid;
    public byte[] encryptedData;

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
        // Eight bytes for the long uid plus the codec size of the blob. This has to match what
        // marshall writes, so both change together.
        return 8 + ProtoCodec.calcMarshallSize(this.encryptedData);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putLong(this.uid);
        ProtoCodec.marshall(bb, this.encryptedData);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.uid = bb.getLong();
            this.encryptedData = ProtoCodec.unmarshallBytes(bb);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "EncryptUdpRouter{" + "uid=" + this.uid + ", " + "encryptedData=" + java.util.Arrays.toString(this.encryptedData) + "}";
    }
}
