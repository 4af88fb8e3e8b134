/*
 * One pack's download description inside a FetchResponse, decoded field by field; marshall is
 * unsupported because entries only arrive from the server.
 */
package sg.bigo.dynamic.api;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class PackEntry implements Marshallable {
    public int packId;
    public short version;
    public byte engineKind;
    public byte extraFlag;
    public String url;
    public String name;
    public String verifyType;
    public String verifyValue;

    public PackEntry() {
    }

    @Override
    public int size() {
        // The 8 fixed bytes are packId (4), version (2), and engineKind and extraFlag (1 each).
        return 8 + ProtoHelper.calcMarshallSize(this.url) + ProtoHelper.calcMarshallSize(this.name) + ProtoHelper.calcMarshallSize(this.verifyType) + ProtoHelper.calcMarshallSize(this.verifyValue);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.packId = in.getInt();
        this.version = in.getShort();
        this.engineKind = in.get();
        this.extraFlag = in.get();
        // The strings follow the fixed fields in this exact order: url, name, verifyType,
        // verifyValue; reordering them breaks decoding.
        this.url = ProtoHelper.unMarshallShortString(in);
        this.name = ProtoHelper.unMarshallShortString(in);
        this.verifyType = ProtoHelper.unMarshallShortString(in);
        this.verifyValue = ProtoHelper.unMarshallShortString(in);
    }
}
