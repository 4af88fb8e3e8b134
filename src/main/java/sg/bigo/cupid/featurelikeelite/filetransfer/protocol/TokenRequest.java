/*
 * Builds a request message that is only ever sent, never read back. The framework stamps a
 * sequence number through setSeq and reads it through seq. marshall writes every field into the
 * buffer in a fixed order, and size reports how many bytes that takes. unmarshall always throws
 * UnsupportedOperationException.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class TokenRequest implements IProtocol {
    public static int KIND_FIRST = 1;
    public static int KIND_SECOND = 2;
    public int appId;
    public int seqId;
    public int clientIp;
    public String countryCode;
    public int kind;
    public long taskId;
    public int uid;
    public long uid64;
    public int version;

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final int uri() {
        return 17930498;
    }

    @Override
    public final void setSeq(int i) {
        this.seqId = i;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(45482);
        // The 40 bytes cover the fixed-width fields that marshall writes: six 4-byte ints (seqId,
        // uid, clientIp, kind, appId, version) make 24, and two 8-byte longs (taskId, uid64) make
        // 16. The country code's encoded length is added on top.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.countryCode) + 40;
        AppMethodBeat.o(45482);
        return calcMarshallSize;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(45483);
        // This write order is the wire layout. Moving a line changes what the receiver parses, and
        // any added field also needs the constant in size updated.
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.clientIp);
        ProtoHelper.marshall(byteBuffer, this.countryCode);
        byteBuffer.putInt(this.kind);
        byteBuffer.putLong(this.taskId);
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid64);
        byteBuffer.putInt(this.version);
        AppMethodBeat.o(45483);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(45484);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(45484);
        throw unsupportedOperationException;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(45485);
        // kind is printed under the label type.
        String str = "PRequestFileServerReq{seqId=" + this.seqId + ", uid=" + this.uid + ", ip=" + this.clientIp + ", countryCode='" + this.countryCode + '\'' + ", type=" + this.kind + ", taskId=" + this.taskId + ", appId=" + this.appId + ", uid64=" + this.uid64 + ", version=" + this.version + '}';
        AppMethodBeat.o(45485);
        return str;
    }
}
