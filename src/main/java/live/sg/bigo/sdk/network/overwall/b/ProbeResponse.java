/*
 * Incoming reply to the probe: unmarshall reads a sequence number, then name and message as
 * ProtoHelper short strings, in that order. The class only decodes: setSeq ignores its argument
 * and marshall returns null. size adds four bytes for the int to the two strings' marshalled
 * sizes.
 */
package live.sg.bigo.sdk.network.overwall.b;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class ProbeResponse implements IProtocol {

    public static int URI = 625949;

    public int seq;
    public String name;
    public String message;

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

    }

    @Override
    public int size() {
        return 4 + ProtoHelper.calcMarshallSize(name) + ProtoHelper.calcMarshallSize(message);
    }

    @Override
    public void unmarshall(ByteBuffer data) throws InvalidProtocolData {
        seq = data.getInt();
        name = ProtoHelper.unMarshallShortString(data);
        message = ProtoHelper.unMarshallShortString(data);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }
}
