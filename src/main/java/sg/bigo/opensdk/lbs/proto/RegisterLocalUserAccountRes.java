/*
 * Reply to account registration, returning the inherited resCode, the echoed sequence number, the
 * uid for the account and the account string. Fixed-size fields come first here: resCode, seqId,
 * uid, then userAccount. marshall, unmarshall and size all agree on that layout.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.util.Logger;

public final class RegisterLocalUserAccountRes extends RoomResponse {
    public int seqId;
    public long uid;
    public String userAccount;

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28296);
        // The 16 fixed bytes are resCode 4, seqId 4 and uid 8, plus the encoded account string.
        int tSize = 16 + ProtoCodec.calcMarshallSize(this.userAccount);
        AppMethodBeat.o(28296);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28297);
        String result = "PCS_RegisterLocalUserAccountRes{resCode=" + this.resCode + ",seqId=" + this.seqId + ",uid=" + this.uid + ",userAccount=" + this.userAccount + "}";
        AppMethodBeat.o(28297);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28298);
        out.putInt(this.resCode);
        out.putInt(this.seqId);
        out.putLong(this.uid);
        ProtoCodec.marshall(out, this.userAccount);
        AppMethodBeat.o(28298);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28299);
        try {
            this.resCode = in.getInt();
            this.seqId = in.getInt();
            this.uid = in.getLong();
            // The string is the last field, so any bytes after it are left unread in the buffer.
            this.userAccount = ProtoCodec.unmarshallString(in);
            AppMethodBeat.o(28299);
        } catch (BufferUnderflowException e) {
            // Logging and then wrapping the underflow means callers see a checked protocol error,
            // while fields read before the failure keep their values.
            Logger.error("unmarshall", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28299);
            throw invalidProtocolData;
        }
    }

    @Override
    public int protocolId() {
        return 25999;
    }
}
