/*
 * Reply to the user list request, carrying the sequence number, the inherited resCode, a uid and a
 * list of UserInfo records. Unlike the other responses here, the wire order puts seqId before
 * resCode: seqId, resCode, uid, then the list, and both marshall and unmarshall follow it. size
 * counts the 16 fixed bytes (seqId 4, resCode 4, uid 8) plus the list's encoded size.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.Logger;

public final class GetUserListInfoRes extends RoomResponse {
    public int seqId;
    public long uid;
    /**
     * Starts empty and is filled in place by unmarshall, which decodes each element as a UserInfo.
     */
    public List<UserInfo> userList;

    public GetUserListInfoRes() {
        AppMethodBeat.i(28284);
        this.userList = new ArrayList();
        AppMethodBeat.o(28284);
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
        AppMethodBeat.i(28285);
        int tSize = 16 + ProtoCodec.calcMarshallSize(this.userList);
        AppMethodBeat.o(28285);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28286);
        String result = "PCS_GetUserListInfoRes{seqId=" + this.seqId + ",resCode=" + this.resCode + ",uid=" + this.uid + ",userList=" + this.userList + '}';
        AppMethodBeat.o(28286);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28287);
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        out.putLong(this.uid);
        ProtoCodec.marshall(out, this.userList, UserInfo.class);
        AppMethodBeat.o(28287);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28288);
        try {
            // Swapping these two reads to match the other responses would misread every message
            // that marshall above writes.
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.uid = in.getLong();
            ProtoCodec.unmarshall(in, this.userList, UserInfo.class);
            AppMethodBeat.o(28288);
        } catch (BufferUnderflowException e) {
            // The underflow is logged before it is wrapped, and fields already read keep their
            // values.
            Logger.error("unmarshall", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28288);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 56719;
    }
}
