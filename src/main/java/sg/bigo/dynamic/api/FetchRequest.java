/*
 * Request that asks the server which packs have newer versions. It is write-only: size and
 * marshall must stay in step field for field, and unmarshall refuses to run.
 */
package sg.bigo.dynamic.api;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class FetchRequest implements IProtocol {
    public int seq;
    public int appKey;
    /**
     * Marshall writes the literal 1 in this slot rather than reading this field, so changing this
     * value alone changes nothing on the wire.
     */
    public final byte protocolVersion = 1;
    public byte fetchMode = 1;
    public byte engineType;
    public String bizName;
    public String appVersion;
    public String deviceModel;
    public String osVersion;
    public String netType;
    public String locale;
    /**
     * Maps each pack name to the locally held version; PackInfoFetcher replaces this map with the
     * caller's.
     */
    public Map<String, Short> localPacks = new HashMap();
    public Map<String, String> extras = new HashMap();

    public FetchRequest() {
    }

    @Override
    public int seq() {
        return this.seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public int size() {
        // The 11 fixed bytes are seq (4), appKey (4), and protocol version, fetchMode and
        // engineType (1 each); the rest comes from the variable-length strings and maps.
        return 11 + ProtoHelper.calcMarshallSize(this.bizName) + ProtoHelper.calcMarshallSize(this.appVersion) + ProtoHelper.calcMarshallSize(this.deviceModel) + ProtoHelper.calcMarshallSize(this.osVersion) + ProtoHelper.calcMarshallSize(this.netType) + ProtoHelper.calcMarshallSize(this.locale) + ProtoHelper.calcMarshallSize(this.localPacks) + ProtoHelper.calcMarshallSize(this.extras);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seq);
        out.putInt(this.appKey);
        out.put((byte) 1);
        out.put(this.fetchMode);
        out.put(this.engineType);
        ProtoHelper.marshall(out, this.bizName);
        ProtoHelper.marshall(out, this.appVersion);
        ProtoHelper.marshall(out, this.deviceModel);
        ProtoHelper.marshall(out, this.osVersion);
        ProtoHelper.marshall(out, this.netType);
        ProtoHelper.marshall(out, this.locale);
        // Each map is written with its value type given: Short for localPacks and String for
        // extras.
        ProtoHelper.marshall(out, this.localPacks, Short.class);
        ProtoHelper.marshall(out, this.extras, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("TestRequest cannot unMarshall.");
    }

    @Override
    public int uri() {
        return 16777518;
    }
}
