/*
 * Reply to the version check, which the client only decodes. unmarshall reads the fields in a
 * fixed order, and UpgradeUtil.applyVersion copies them into an AppVersion.
 */
package sg.bigo.cupid.servicesetting.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CheckVersionRes implements IProtocol {
    public String url;
    public String lang;
    public int minimum;
    /**
     * Holds JSON text; applyVersion reads its VersionName, Explain and md5 keys.
     */
    public String jsonData;
    private int reserved;
    public int seqId;
    public short language;
    public int versionCode;

    public final int uri() {
        return 156439;
    }

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    public final int seq() {
        return this.seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int size() {
        return 0;
    }

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(45284);
        // The read order must match the sender: three ints, then three short-prefixed strings
        // (url, lang, jsonData), then an int kept in reserved, and finally a short. Reading any
        // field out of order would shift every field after it.
        this.seqId = byteBuffer.getInt();
        this.versionCode = byteBuffer.getInt();
        this.minimum = byteBuffer.getInt();
        this.url = ProtoHelper.unMarshallShortString(byteBuffer);
        this.lang = ProtoHelper.unMarshallShortString(byteBuffer);
        this.jsonData = ProtoHelper.unMarshallShortString(byteBuffer);
        this.reserved = byteBuffer.getInt();
        this.language = byteBuffer.getShort();
        AppMethodBeat.o(45284);
    }

    public final String toString() {
        AppMethodBeat.i(45285);
        String str = "PCS_CheckVersionRes{seqId=" + this.seqId + ", versionCode=" + this.versionCode + ", minimum=" + this.minimum + ", url='" + this.url + '\'' + ", lang='" + this.lang + '\'' + ", jsonData='" + this.jsonData + '\'' + ", reserved=" + this.reserved + ", language=" + this.language + '}';
        AppMethodBeat.o(45285);
        return str;
    }
}
