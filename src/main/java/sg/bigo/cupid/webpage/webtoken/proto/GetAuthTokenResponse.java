/*
 * Incoming auth-token reply: unmarshall fills appId, seqId, authToken, status and resCode from a
 * ByteBuffer. marshall always throws, so this message is only ever decoded.
 */
package sg.bigo.cupid.webpage.webtoken.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetAuthTokenResponse implements IProtocol {
    public int appId;
    public String authToken;
    public int resCode;
    public int seqId;
    public int status;

    @Override
    public final int size() {
        AppMethodBeat.i(49660);
        // The 16 counts the four 4-byte ints: appId, seqId, status and resCode. The token's share
        // of the size comes from ProtoHelper.
        int size = (16 + ProtoHelper.calcMarshallSize(this.authToken));
        AppMethodBeat.o(49660);
        return size;
    }

    public final ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(49661);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(49661);
        throw unsupportedOperationException;
    }

    /**
     * Reads in a fixed order: two ints, the token string, then status and resCode. A buffer that
     * ends early raises BufferUnderflowException, which is rethrown as InvalidProtocolData. Fields
     * read before that point keep their new values.
     */
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(49662);
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.authToken = ProtoHelper.unMarshallShortString(in);
            this.status = in.getInt();
            this.resCode = in.getInt();
            AppMethodBeat.o(49662);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(49662);
            throw invalidProtocolData;
        }
    }

    @Override
    public final int uri() {
        // Fixed constant returned through IProtocol, different from the one the request returns.
        return 1313053;
    }

    /**
     * seq and setSeq expose seqId, the second int read by unmarshall.
     */
    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final String toString() {
        AppMethodBeat.i(49663);
        String str = "PCS_GetAuthTokenRes{appId=" + this.appId + ", seqId=" + this.seqId + ", authToken='" + this.authToken + '\'' + ", status=" + this.status + ", resCode=" + this.resCode + "}";
        AppMethodBeat.o(49663);
        return str;
    }
}
