/*
 * Models a request carrying client, device, network and location details, encoded with no field
 * tags, so position alone identifies each value. marshall writes a 32-byte block of fixed-width
 * numbers, then 22 strings through ProtoHelper, then the extra map. unmarshall reads the same
 * sequence back, and size() adds up the same pieces. Adding, removing or reordering a field means
 * changing all three methods together, or the peer decodes shifted data. hashCode, toString and
 * seq()/setSeq() work on the fields alone and take no part in the encoding.
 */
package sg.bigo.cupid.servicepush.clientinfo;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PushClientInfoReq implements IProtocol {
    /**
     * These six strings are declared first but encoded last, after wifiSSID; the wire order is the
     * one in marshall, not this declaration order.
     */
    public String cityName;
    public String netMCC;
    public String netMNC;
    public String regionCode;
    public String appVersion;
    public String userAgent;
    /**
     * Stored as 64 bits on the wire, but seq() exposes only its low 32 bits and setSeq()
     * sign-extends an int into it.
     */
    public long seqId;
    public int clientVersionCode;
    /**
     * Each of these four fields takes exactly one byte in the fixed block.
     */
    public byte protoVersion;
    public byte platform;
    public byte loginType;
    public byte netType;
    /**
     * These four 4-byte ints are encoded right after the byte fields and complete the 32-byte
     * fixed block.
     */
    public int clientIP;
    public int latitude;
    public int longitude;
    public int locType;
    public String countryCode;
    public String gpsCountryCode;
    public String language;
    public String model;
    public String osRom;
    public String osVersion;
    public String channel;
    public String deviceId;
    public String imei;
    public String imei2;
    public String mcc;
    public String mnc;
    public String simOperator;
    public String networkOperator;
    public String wifiMac;
    public String wifiSSID;
    /**
     * The constructor creates this map non-null, so size(), marshall and unmarshall can use it
     * without a null check; unmarshall fills this same instance rather than replacing it.
     */
    public HashMap<String, String> extra;

    public PushClientInfoReq() {
        AppMethodBeat.i(41610);
        this.extra = new HashMap<>();
        AppMethodBeat.o(41610);
    }

    @Override
    public final int hashCode() {
        AppMethodBeat.i(41611);
        // Folds the numeric fields with multiplier 31, with protoVersion entering both as the seed
        // and after clientVersionCode. Each string is then folded in, with null counting as 0, and
        // int overflow wraps silently. seqId, simOperator, networkOperator, regionCode,
        // appVersion, userAgent and extra are left out, so objects differing only in those hash
        // alike. With every field zero or null the result is 0.
        byte proto = this.protoVersion;
        int hash = (((((((((proto * 31 + this.clientVersionCode) * 31 + proto) * 31 + this.platform) * 31
                + this.loginType) * 31 + this.netType) * 31 + this.clientIP) * 31 + this.latitude) * 31
                + this.longitude) * 31 + this.locType) * 31;
        hash = (hash + (this.gpsCountryCode != null ? this.gpsCountryCode.hashCode() : 0)) * 31;
        hash = (hash + (this.countryCode != null ? this.countryCode.hashCode() : 0)) * 31;
        hash = (hash + (this.language != null ? this.language.hashCode() : 0)) * 31;
        hash = (hash + (this.model != null ? this.model.hashCode() : 0)) * 31;
        hash = (hash + (this.osRom != null ? this.osRom.hashCode() : 0)) * 31;
        hash = (hash + (this.osVersion != null ? this.osVersion.hashCode() : 0)) * 31;
        hash = (hash + (this.channel != null ? this.channel.hashCode() : 0)) * 31;
        hash = (hash + (this.deviceId != null ? this.deviceId.hashCode() : 0)) * 31;
        hash = (hash + (this.imei != null ? this.imei.hashCode() : 0)) * 31;
        hash = (hash + (this.imei2 != null ? this.imei2.hashCode() : 0)) * 31;
        hash = (hash + (this.mcc != null ? this.mcc.hashCode() : 0)) * 31;
        hash = (hash + (this.mnc != null ? this.mnc.hashCode() : 0)) * 31;
        hash = (hash + (this.wifiMac != null ? this.wifiMac.hashCode() : 0)) * 31;
        hash = (hash + (this.wifiSSID != null ? this.wifiSSID.hashCode() : 0)) * 31;
        hash = (hash + (this.cityName != null ? this.cityName.hashCode() : 0)) * 31;
        hash = (hash + (this.netMCC != null ? this.netMCC.hashCode() : 0)) * 31;
        int result = hash + (this.netMNC != null ? this.netMNC.hashCode() : 0);
        AppMethodBeat.o(41611);
        return result;
    }

    @Override
    public final int seq() {
        return (int) this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(41612);
        // The 32 covers the fixed block: 8 for seqId, 4 for clientVersionCode, 4 single bytes and
        // 4 more ints (16). Each string and the map add whatever ProtoHelper reports for them, so
        // these terms must name the same fields that marshall writes.
        int size = ProtoHelper.calcMarshallSize(this.countryCode) + 32
                + ProtoHelper.calcMarshallSize(this.gpsCountryCode) + ProtoHelper.calcMarshallSize(this.language)
                + ProtoHelper.calcMarshallSize(this.model) + ProtoHelper.calcMarshallSize(this.osRom)
                + ProtoHelper.calcMarshallSize(this.osVersion) + ProtoHelper.calcMarshallSize(this.channel)
                + ProtoHelper.calcMarshallSize(this.deviceId) + ProtoHelper.calcMarshallSize(this.imei)
                + ProtoHelper.calcMarshallSize(this.imei2) + ProtoHelper.calcMarshallSize(this.mcc)
                + ProtoHelper.calcMarshallSize(this.mnc) + ProtoHelper.calcMarshallSize(this.simOperator)
                + ProtoHelper.calcMarshallSize(this.networkOperator) + ProtoHelper.calcMarshallSize(this.wifiMac)
                + ProtoHelper.calcMarshallSize(this.wifiSSID) + ProtoHelper.calcMarshallSize(this.cityName)
                + ProtoHelper.calcMarshallSize(this.netMCC) + ProtoHelper.calcMarshallSize(this.netMNC)
                + ProtoHelper.calcMarshallSize(this.regionCode) + ProtoHelper.calcMarshallSize(this.appVersion)
                + ProtoHelper.calcMarshallSize(this.userAgent) + ProtoHelper.calcMarshallSize(this.extra);
        AppMethodBeat.o(41612);
        return size;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(41613);
        // Leaves out simOperator, networkOperator, regionCode, appVersion and userAgent; extra
        // prints through HashMap's own toString.
        String str = "PCS_PushClientInfoReq{seqId=" + this.seqId + ",clientVersionCode=" + this.clientVersionCode + ",protoVersion=" + (int) this.protoVersion + ",platform=" + (int) this.platform + ",loginType=" + (int) this.loginType + ",netType=" + (int) this.netType + ",clientIP=" + this.clientIP + ",latitude=" + this.latitude + ",longitude=" + this.longitude + ",locType=" + this.locType + ",countryCode=" + this.countryCode + ",gpsCountryCode=" + this.gpsCountryCode + ",language=" + this.language + ",model=" + this.model + ",osRom=" + this.osRom + ",osVersion=" + this.osVersion + ",channel=" + this.channel + ",deviceId=" + this.deviceId + ",imei=" + this.imei + ",imei2=" + this.imei2 + ",mcc=" + this.mcc + ",mnc=" + this.mnc + ",wifiMac=" + this.wifiMac + ",wifiSSID=" + this.wifiSSID + ",cityName=" + this.cityName + ",netMCC=" + this.netMCC + ",netMNC=" + this.netMNC + ",extra=" + this.extra + "}";
        AppMethodBeat.o(41613);
        return str;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(41614);
        // Writes use the buffer's current byte order and advance its position. Nothing checks the
        // remaining space, so the buffer needs at least size() bytes left, or a ByteBuffer put
        // throws BufferOverflowException.
        byteBuffer.putLong(this.seqId);
        byteBuffer.putInt(this.clientVersionCode);
        byteBuffer.put(this.protoVersion);
        byteBuffer.put(this.platform);
        byteBuffer.put(this.loginType);
        byteBuffer.put(this.netType);
        byteBuffer.putInt(this.clientIP);
        byteBuffer.putInt(this.latitude);
        byteBuffer.putInt(this.longitude);
        byteBuffer.putInt(this.locType);
        // Strings are written in the exact order unmarshall reads them; swapping two lines here
        // without the matching swap there silently mixes up values of the same type.
        ProtoHelper.marshall(byteBuffer, this.countryCode);
        ProtoHelper.marshall(byteBuffer, this.gpsCountryCode);
        ProtoHelper.marshall(byteBuffer, this.language);
        ProtoHelper.marshall(byteBuffer, this.model);
        ProtoHelper.marshall(byteBuffer, this.osRom);
        ProtoHelper.marshall(byteBuffer, this.osVersion);
        ProtoHelper.marshall(byteBuffer, this.channel);
        ProtoHelper.marshall(byteBuffer, this.deviceId);
        ProtoHelper.marshall(byteBuffer, this.imei);
        ProtoHelper.marshall(byteBuffer, this.imei2);
        ProtoHelper.marshall(byteBuffer, this.mcc);
        ProtoHelper.marshall(byteBuffer, this.mnc);
        ProtoHelper.marshall(byteBuffer, this.simOperator);
        ProtoHelper.marshall(byteBuffer, this.networkOperator);
        ProtoHelper.marshall(byteBuffer, this.wifiMac);
        ProtoHelper.marshall(byteBuffer, this.wifiSSID);
        ProtoHelper.marshall(byteBuffer, this.cityName);
        ProtoHelper.marshall(byteBuffer, this.netMCC);
        ProtoHelper.marshall(byteBuffer, this.netMNC);
        ProtoHelper.marshall(byteBuffer, this.regionCode);
        ProtoHelper.marshall(byteBuffer, this.appVersion);
        ProtoHelper.marshall(byteBuffer, this.userAgent);
        // The map comes last, after every string, matching the final read in unmarshall.
        ProtoHelper.marshall(byteBuffer, this.extra, String.class);
        AppMethodBeat.o(41614);
        // Returns the same buffer, now positioned just past this message.
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(41615);
        try {
            // Reads mirror marshall field for field; if a later read fails, the fields read before
            // it stay overwritten.
            this.seqId = byteBuffer.getLong();
            this.clientVersionCode = byteBuffer.getInt();
            this.protoVersion = byteBuffer.get();
            this.platform = byteBuffer.get();
            this.loginType = byteBuffer.get();
            this.netType = byteBuffer.get();
            this.clientIP = byteBuffer.getInt();
            this.latitude = byteBuffer.getInt();
            this.longitude = byteBuffer.getInt();
            this.locType = byteBuffer.getInt();
            // Strings are read with unMarshallShortString while marshall writes them with
            // ProtoHelper.marshall; both must agree on the string format for the positions to line
            // up.
            this.countryCode = ProtoHelper.unMarshallShortString(byteBuffer);
            this.gpsCountryCode = ProtoHelper.unMarshallShortString(byteBuffer);
            this.language = ProtoHelper.unMarshallShortString(byteBuffer);
            this.model = ProtoHelper.unMarshallShortString(byteBuffer);
            this.osRom = ProtoHelper.unMarshallShortString(byteBuffer);
            this.osVersion = ProtoHelper.unMarshallShortString(byteBuffer);
            this.channel = ProtoHelper.unMarshallShortString(byteBuffer);
            this.deviceId = ProtoHelper.unMarshallShortString(byteBuffer);
            this.imei = ProtoHelper.unMarshallShortString(byteBuffer);
            this.imei2 = ProtoHelper.unMarshallShortString(byteBuffer);
            this.mcc = ProtoHelper.unMarshallShortString(byteBuffer);
            this.mnc = ProtoHelper.unMarshallShortString(byteBuffer);
            this.simOperator = ProtoHelper.unMarshallShortString(byteBuffer);
            this.networkOperator = ProtoHelper.unMarshallShortString(byteBuffer);
            this.wifiMac = ProtoHelper.unMarshallShortString(byteBuffer);
            this.wifiSSID = ProtoHelper.unMarshallShortString(byteBuffer);
            this.cityName = ProtoHelper.unMarshallShortString(byteBuffer);
            this.netMCC = ProtoHelper.unMarshallShortString(byteBuffer);
            this.netMNC = ProtoHelper.unMarshallShortString(byteBuffer);
            this.regionCode = ProtoHelper.unMarshallShortString(byteBuffer);
            this.appVersion = ProtoHelper.unMarshallShortString(byteBuffer);
            this.userAgent = ProtoHelper.unMarshallShortString(byteBuffer);
            // Entries are added into the map made by the constructor, with keys and values both
            // decoded as String.
            ProtoHelper.unMarshall(byteBuffer, this.extra, String.class, String.class);
        } catch (BufferUnderflowException e) {
            // A BufferUnderflowException from any read becomes InvalidProtocolData, and the trace
            // exit call is made before throwing so it stays paired with the entry call.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(41615);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(41615);
    }

    @Override
    public final int uri() {
        // Fixed message id, different from PushClientInfoAck's, returned whatever the field
        // contents are.
        return 64029;
    }
}
