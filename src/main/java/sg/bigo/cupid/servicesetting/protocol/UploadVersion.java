/*
 * Request that reports the client's version code. It is four ints, 16 bytes in all, and the client
 * only encodes it.
 */
package sg.bigo.cupid.servicesetting.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class UploadVersion implements IProtocol {
    public int appId;
    public int os;
    public int seqId;
    public int versionCode;

    public final int uri() {
        return 158743;
    }

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
    }

    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int size() {
        // One 4-byte int each for seqId, os, appId and versionCode, matching what marshall writes.
        return 4 + 4 + 4 + 4;
    }

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(45319);
        // The wire order is seqId, os, appId, then versionCode.
        byteBuffer.putInt(this.seqId);
        byteBuffer.putInt(this.os);
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.versionCode);
        AppMethodBeat.o(45319);
        return byteBuffer;
    }

    public final String toString() {
        AppMethodBeat.i(45320);
        String str = "PCS_UploadVersion{seqId=" + this.seqId + ", os=" + this.os + ", appId=" + this.appId + ", versionCode=" + this.versionCode + '}';
        AppMethodBeat.o(45320);
        return str;
    }
}
