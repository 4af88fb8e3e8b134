/*
 * Outgoing probe message for the IProtocol layer: a sequence number followed by a token string in
 * ProtoHelper's encoding. size matches marshall, with four bytes for the int plus the token's
 * encoded length. unmarshall reads nothing.
 */
package live.sg.bigo.sdk.network.overwall.b;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ProbeRequest implements IProtocol {

    public static int URI = 625693;

    public int seq;
    public String token;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public int size() {
        return 4 + ProtoHelper.calcMarshallSize(token);
    }

    @Override
    public void unmarshall(ByteBuffer data) throws InvalidProtocolData {
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seq());
        ProtoHelper.marshall(out, token);
        return out;
    }
}
