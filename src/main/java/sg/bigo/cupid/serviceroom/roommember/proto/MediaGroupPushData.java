/*
 * Carries one push about a media group's membership and converts it to and from the byte layout
 * used on the wire. marshall writes groupId, the addUser map, the delUser id list, transId and the
 * reserve string map, in that order, and unmarshall reads them back in the same order, so the two
 * must change together. size() must add up the same parts so callers can size the buffer. seqId is
 * not part of that layout; it is only set and read through setSeq and seq.
 */
package sg.bigo.cupid.serviceroom.roommember.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class MediaGroupPushData implements IProtocol {
    /**
     * Message type id that uri() reports for every instance.
     */
    public static int URI = 8335;
    /**
     * Each value is encoded by PUserInfo's own marshall and unmarshall.
     */
    public Map<Long, PUserInfo> addUser;
    public List<Long> delUser;
    public long groupId;
    public Map<String, String> reserve;
    public int seqId;
    public long transId;

    @Override // sg.bigo.svcapi.IProtocol
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return URI;
    }

    /**
     * The collections start empty rather than null, so size and marshall work on a fresh object
     * and unmarshall has containers to fill.
     */
    public MediaGroupPushData() {
        AppMethodBeat.i(41640);
        this.addUser = new HashMap();
        this.delUser = new ArrayList();
        this.reserve = new HashMap();
        AppMethodBeat.o(41640);
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int size() {
        AppMethodBeat.i(41641);
        // The two 8s are the bytes of the groupId and transId longs; the collection sizes come
        // from ProtoHelper.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.addUser) + 8 + ProtoHelper.calcMarshallSize(this.delUser) + 8 + ProtoHelper.calcMarshallSize(this.reserve);
        AppMethodBeat.o(41641);
        return calcMarshallSize;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(41642);
        byteBuffer.putLong(this.groupId);
        ProtoHelper.marshall(byteBuffer, this.addUser, PUserInfo.class);
        ProtoHelper.marshall(byteBuffer, this.delUser, Long.class);
        byteBuffer.putLong(this.transId);
        ProtoHelper.marshall(byteBuffer, this.reserve, String.class);
        AppMethodBeat.o(41642);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(41643);
        try {
            this.groupId = byteBuffer.getLong();
            // Keys of addUser are read as Long and values as PUserInfo, matching the map written
            // by marshall.
            ProtoHelper.unMarshall(byteBuffer, this.addUser, Long.class, PUserInfo.class);
            ProtoHelper.unMarshall(byteBuffer, this.delUser, Long.class);
            this.transId = byteBuffer.getLong();
            ProtoHelper.unMarshall(byteBuffer, this.reserve, String.class, String.class);
            AppMethodBeat.o(41643);
        } catch (BufferUnderflowException e) {
            // A short buffer surfaces as InvalidProtocolData. Fields read before the shortfall,
            // such as groupId, keep their new values, and the exit mark is recorded before the
            // throw.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(41643);
            throw invalidProtocolData;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(41644);
        String str = "PCS_MediaGroupPushData{seqId=" + this.seqId + ", gid=" + this.groupId + ", addUser=" + this.addUser + ", delUser=" + this.delUser + ", transId=" + this.transId + ", reserve=" + this.reserve + '}';
        AppMethodBeat.o(41644);
        return str;
    }
}
