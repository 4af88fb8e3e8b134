/*
 * Reads the server's reply to a multi-token update from a ByteBuffer: unmarshall fills the app id,
 * sequence, uid and result code, then the invalidTokens collection of TokenInfo3 entries. The
 * class only parses incoming data, since marshall always throws, yet size still gives the full
 * wire length and describe gives a log line.
 */
package sg.bigo.sdk.push.proto.multitoken;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import sg.bigo.sdk.push.token.TokenInfo3;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class UpdateMultiTokenRes implements IProtocol {
    int appId;
    int sequence;
    long uid;
    public int resCode;
    /**
     * Created empty in the constructor, so describe can loop over it even before unmarshall has
     * run.
     */
    public Collection<TokenInfo3> invalidTokens;

    public UpdateMultiTokenRes() {
        AppMethodBeat.i(25581);
        this.invalidTokens = new ArrayList();
        AppMethodBeat.o(25581);
    }

    public final int seq() {
        return this.sequence;
    }

    public final void setSeq(int seq) {
        this.sequence = seq;
    }

    public final int size() {
        AppMethodBeat.i(25582);
        // 4 bytes for appId, 4 + 8 for sequence and uid, 4 for resCode, 20 in all, in the same
        // order that unmarshall reads them; the token list adds its own size.
        int size = (4 + (4 + 8)) + 4;
        size += ProtoHelper.calcMarshallSize(this.invalidTokens);
        AppMethodBeat.o(25582);
        return size;
    }

    /**
     * Always throws UnsupportedOperationException, so callers must never try to send this message.
     */
    public final ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(25583);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("PCS_UpdateMultiTokenRes_64Bit not support marshall");
        AppMethodBeat.o(25583);
        throw unsupportedOperationException;
    }

    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(25584);
        // Fields are read in a fixed order, each moving the buffer position, so reordering these
        // reads shifts every later value; a short buffer makes ByteBuffer throw
        // BufferUnderflowException.
        this.appId = buffer.getInt();
        this.sequence = buffer.getInt();
        this.uid = buffer.getLong();
        this.resCode = buffer.getInt();
        ProtoHelper.unMarshall(buffer, this.invalidTokens, TokenInfo3.class);
        AppMethodBeat.o(25584);
    }

    public final String describe() {
        AppMethodBeat.i(25585);
        StringBuilder sb = new StringBuilder();
        sb.append("appId:");
        sb.append(this.appId);
        sb.append(", uid:");
        sb.append(this.uid);
        sb.append(", resCode:");
        sb.append(this.resCode);
        sb.append(", invalidTokens=[");
        for (TokenInfo3 tokenInfo3 : this.invalidTokens) {
            // Entries go in with no separator, null entries print as "null", and the sequence is
            // left out of the text.
            sb.append(tokenInfo3 != null ? tokenInfo3.describe() : "null");
        }
        String stringBuilder = sb.append("]").toString();
        AppMethodBeat.o(25585);
        return stringBuilder;
    }

    /**
     * Fixed message identifier for this type.
     */
    public final int uri() {
        return 4252;
    }
}
