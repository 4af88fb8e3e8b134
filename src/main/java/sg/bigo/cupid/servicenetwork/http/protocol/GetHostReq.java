/*
 * Request message carrying a list of domain strings with the caller's app id, uid, client IP as an
 * int, platform and client version code. It is only encoded: marshall writes the fields in a fixed
 * order and size gives the byte count of that encoding. unmarshall refuses to decode by throwing
 * UnsupportedOperationException.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetHostReq implements IProtocol {
    public static int URI = 921885;
    public int appId;
    public int clientIp;
    public int clientVersionCode;
    public ArrayList<String> domains = new ArrayList<>();
    /**
     * Written to the wire as a two-byte short.
     */
    public short platform = 1;
    public int seqId;
    public long uid;

    public GetHostReq() {
        AppMethodBeat.i(47475);
        AppMethodBeat.o(47475);
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(47476);
        // 26 fixed bytes: appId, seqId and clientIp at 4 each, uid at 8, platform at 2 and
        // clientVersionCode at 4, plus ProtoHelper's count for the domain list; this must stay in
        // step with marshall.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.domains) + 4 + 4 + 8 + 4 + 2 + 4;
        AppMethodBeat.o(47476);
        return calcMarshallSize;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(47477);
        String str = "PGetHostReq{appId=" + this.appId + ", seqId=" + this.seqId + ", uid=" + this.uid + ", clientIP=" + this.clientIp + ", domains=" + this.domains + ", platform=" + this.platform + ", clientVersionCode=" + this.clientVersionCode + "}";
        AppMethodBeat.o(47477);
        return str;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(47478);
        // Wire order is appId, seqId, uid, clientIp, domains, platform, clientVersionCode; the
        // buffer needs at least size() bytes left, or ByteBuffer throws on overflow.
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.clientIp);
        ProtoHelper.marshall(byteBuffer, this.domains, String.class);
        byteBuffer.putShort(this.platform);
        byteBuffer.putInt(this.clientVersionCode);
        AppMethodBeat.o(47478);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(47479);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(47479);
        throw unsupportedOperationException;
    }
}
