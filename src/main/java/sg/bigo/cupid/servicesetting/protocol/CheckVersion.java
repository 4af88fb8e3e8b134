/*
 * Version-check request built by UpgradeUtil.checkVersion; the client only encodes it, so
 * unmarshall does nothing. size() adds up the same fields that marshall writes. A field added to
 * one must also be added to the other, or the computed size and the bytes written will differ.
 */
package sg.bigo.cupid.servicesetting.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CheckVersion implements IProtocol {
    public String channel;
    public Map<String, String> extInfo;
    public String lang;
    public int os;
    public String osVersion;
    public String phoneBrand;
    public int seqId;
    public short language;
    public int appId;
    public int versionCode;
    public String versionName;

    public CheckVersion() {
        AppMethodBeat.i(45280);
        // extInfo starts as an empty map, so callers can put entries without a null check.
        this.extInfo = new HashMap<>();
        AppMethodBeat.o(45280);
    }

    public final int uri() {
        return 156183;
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
        AppMethodBeat.i(45281);
        // The fixed parts are 4 bytes for seqId, 4 for os, 2 for the short language, and 4 each
        // for appId and versionCode. The four strings and extInfo are sized by ProtoHelper.
        int size = 4 + ProtoHelper.calcMarshallSize(this.lang) + 4 + ProtoHelper.calcMarshallSize(this.channel) + 2 + 4 + 4 + ProtoHelper.calcMarshallSize(this.versionName) + ProtoHelper.calcMarshallSize(this.phoneBrand) + ProtoHelper.calcMarshallSize(this.osVersion) + ProtoHelper.calcMarshallSize(this.extInfo);
        AppMethodBeat.o(45281);
        return size;
    }

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(45282);
        // The field order here is the wire layout: seqId, lang, os, channel, language, appId,
        // versionCode, versionName, phoneBrand, osVersion, then extInfo.
        byteBuffer.putInt(this.seqId);
        ProtoHelper.marshall(byteBuffer, this.lang);
        byteBuffer.putInt(this.os);
        ProtoHelper.marshall(byteBuffer, this.channel);
        byteBuffer.putShort(this.language);
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.versionCode);
        ProtoHelper.marshall(byteBuffer, this.versionName);
        ProtoHelper.marshall(byteBuffer, this.phoneBrand);
        ProtoHelper.marshall(byteBuffer, this.osVersion);
        ProtoHelper.marshall(byteBuffer, this.extInfo, String.class);
        AppMethodBeat.o(45282);
        return byteBuffer;
    }

    public final String toString() {
        AppMethodBeat.i(45283);
        String str = "PCS_CheckVersion{seqId=" + this.seqId + ", lang='" + this.lang + '\'' + ", os=" + this.os + ", channel='" + this.channel + '\'' + ", language=" + this.language + ", appId=" + this.appId + ", versionCode=" + this.versionCode + ", versionName='" + this.versionName + '\'' + ", phoneBrand='" + this.phoneBrand + '\'' + ", osVersion='" + this.osVersion + '\'' + ", extInfo=" + this.extInfo + '}';
        AppMethodBeat.o(45283);
        return str;
    }
}
