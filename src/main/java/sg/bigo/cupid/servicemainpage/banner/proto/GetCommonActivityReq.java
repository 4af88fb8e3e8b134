/*
 * Request message asking the server for common activity configs by type, serialized into a
 * ByteBuffer through the svcapi IProtocol contract. The wire layout is seq, uid, a list of int
 * types, the channel string, version and a String-to-String extra map. size, marshall and
 * unmarshall must all follow that same order, and size must equal the number of bytes marshall
 * writes.
 */
package sg.bigo.cupid.servicemainpage.banner.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetCommonActivityReq implements IProtocol {
    public String channel;
    public Map<String, String> extra;
    public int seq;
    public int uid;
    public int version;
    public ArrayList<Integer> types;

    public final int uri() {
        return 249483;
    }

    public GetCommonActivityReq() {
        AppMethodBeat.i(37389);
        // Collections start empty so marshall never meets a null list or map, and unmarshall
        // passes these same instances to ProtoHelper to be filled.
        this.types = new ArrayList();
        this.extra = new HashMap();
        AppMethodBeat.o(37389);
    }

    public final int seq() {
        return this.seq;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    public final int size() {
        AppMethodBeat.i(37390);
        // The leading 8 covers seq and uid as two 4-byte ints and the added 4 covers version; the
        // helper sizes account for the types list, channel and extra map.
        int calcMarshallSize = (((8 + sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.types)) + ProtoHelper.calcMarshallSize(this.channel)) + 4) + ProtoHelper.calcMarshallSize(this.extra);
        AppMethodBeat.o(37390);
        return calcMarshallSize;
    }

    public final String toString() {
        AppMethodBeat.i(37391);
        String str = "PCS_GetCommonActivityReq{seqId=" + this.seq + ",platform=" + this.uid + ",types=" + this.types + ",channel=" + this.channel + ",version=" + this.version + ",extra=" + this.extra + "}";
        AppMethodBeat.o(37391);
        return str;
    }

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(37392);
        // Writes start at the buffer's current position; with fewer than size() bytes remaining,
        // putInt or the helpers raise BufferOverflowException.
        byteBuffer.putInt(this.seq);
        byteBuffer.putInt(this.uid);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(byteBuffer, this.types, Integer.class);
        ProtoHelper.marshall(byteBuffer, this.channel);
        byteBuffer.putInt(this.version);
        ProtoHelper.marshall(byteBuffer, this.extra, String.class);
        AppMethodBeat.o(37392);
        return byteBuffer;
    }

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(37393);
        try {
            this.seq = byteBuffer.getInt();
            this.uid = byteBuffer.getInt();
            sg.bigo.svcapi.proto.ProtoHelper.unMarshall(byteBuffer, this.types, Integer.class);
            this.channel = ProtoHelper.unMarshallShortString(byteBuffer);
            this.version = byteBuffer.getInt();
            ProtoHelper.unMarshall(byteBuffer, this.extra, String.class, String.class);
            AppMethodBeat.o(37393);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(37393);
            throw invalidProtocolData;
        }
    }
}
