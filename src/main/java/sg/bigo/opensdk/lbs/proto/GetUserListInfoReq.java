/*
 * Request for details of several users at once: a sequence number, one uid and a list of uids.
 * marshall writes seqId, uid and then the list through ProtoCodec with Long as the element type,
 * and unmarshall reads them back in that order. size adds the list's encoded size to the fixed
 * part.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

public final class GetUserListInfoReq implements ProtoMessage {
    public int seqId;
    public long uid;
    /**
     * Created empty in the constructor and filled in place by unmarshall, which reads into this
     * list instead of assigning a new one.
     */
    public List<Long> uidList;

    public GetUserListInfoReq() {
        AppMethodBeat.i(28279);
        this.uidList = new ArrayList();
        AppMethodBeat.o(28279);
    }

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28280);
        // The 12 fixed bytes are seqId 4 plus uid 8.
        int tSize = 12 + ProtoCodec.calcMarshallSize(this.uidList);
        AppMethodBeat.o(28280);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28281);
        String result = "PCS_GetUserListInfoReq{seqId=" + this.seqId + ",uid=" + this.uid + ",uidList=" + this.uidList + '}';
        AppMethodBeat.o(28281);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28282);
        out.putInt(this.seqId);
        out.putLong(this.uid);
        ProtoCodec.marshall(out, this.uidList, Long.class);
        AppMethodBeat.o(28282);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28283);
        try {
            this.seqId = in.getInt();
            this.uid = in.getLong();
            // The Long class tells ProtoCodec how to decode each element of the list.
            ProtoCodec.unmarshall(in, this.uidList, Long.class);
            AppMethodBeat.o(28283);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28283);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 56463;
    }
}
