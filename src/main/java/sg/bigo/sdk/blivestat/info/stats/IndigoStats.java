/*
 * Encodes and decodes a larger stats record: the shared device, app and session fields, then
 * advertising and install ids, user and link descriptors, two country codes, a string map and a
 * 64-bit uid. marshall fixes the byte order, size totals it, and unmarshall reads it back.
 * Everything after the event list is optional on input and is read in guarded groups. The
 * constructor seeds abExtra so marshall always has a map to write even if nothing was ever
 * decoded.
 */
package sg.bigo.sdk.blivestat.info.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Extends the base layout with ten extra fields, all written after the debug byte.
 */
public class IndigoStats extends BaseCommonStats {
    public String accountCc;
    /**
     * String-to-string map written as a whole near the end of the record. It starts with one
     * entry, initialize=false, until a decoded record replaces it.
     */
    public Map<String, String> abExtra;
    public String appsFlyerId;
    public String gaid;
    public String idfa;
    public String linkType;
    public String simCc;
    /**
     * Written as an 8-byte long at the very end, after abExtra.
     */
    public long uid64;
    public String userId;
    public String userType;

    /**
     * Sets up the default abExtra before any encode or decode. A newly built instance therefore
     * writes a one-entry map instead of an absent one.
     */
    public IndigoStats() {
        AppMethodBeat.i(10761);
        this.abExtra = new HashMap<>();
        this.abExtra.put("initialize", "false");
        AppMethodBeat.o(10761);
    }

    /**
     * After the common fields and the debug byte, writes gaid, idfa, appsFlyerId, userId,
     * userType, linkType, accountCc, simCc, the abExtra map and uid64. unmarshall reads them back
     * in that same order, so reordering here breaks decoding of every later field.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(10763);
        buffer.putInt(this.uid);
        ProtoHelper.marshall(buffer, this.deviceId);
        ProtoHelper.marshall(buffer, this.os);
        ProtoHelper.marshall(buffer, this.osVersion);
        ProtoHelper.marshall(buffer, this.imei);
        ProtoHelper.marshall(buffer, this.imsi);
        ProtoHelper.marshall(buffer, this.clientVersion);
        ProtoHelper.marshall(buffer, this.sessionId);
        ProtoHelper.marshall(buffer, this.tz);
        ProtoHelper.marshall(buffer, this.locale);
        ProtoHelper.marshall(buffer, this.country);
        ProtoHelper.marshall(buffer, this.resolution);
        buffer.putInt(this.dpi);
        ProtoHelper.marshall(buffer, this.isp);
        ProtoHelper.marshall(buffer, this.channel);
        ProtoHelper.marshall(buffer, this.model);
        ProtoHelper.marshall(buffer, this.vendor);
        ProtoHelper.marshall(buffer, this.sdkVersion);
        ProtoHelper.marshall(buffer, this.appKey);
        ProtoHelper.marshall(buffer, this.guid);
        ProtoHelper.marshall(buffer, this.hdid);
        ProtoHelper.marshall(buffer, this.mac);
        ProtoHelper.marshall(buffer, this.events, BigoCommonEvent.class);
        buffer.put(this.debug);
        ProtoHelper.marshall(buffer, this.gaid);
        ProtoHelper.marshall(buffer, this.idfa);
        ProtoHelper.marshall(buffer, this.appsFlyerId);
        ProtoHelper.marshall(buffer, this.userId);
        ProtoHelper.marshall(buffer, this.userType);
        ProtoHelper.marshall(buffer, this.linkType);
        ProtoHelper.marshall(buffer, this.accountCc);
        ProtoHelper.marshall(buffer, this.simCc);
        // The map is encoded with String as the value class, and unmarshall decodes it with String
        // for both key and value.
        ProtoHelper.marshall(buffer, this.abExtra, String.class);
        buffer.putLong(this.uid64);
        AppMethodBeat.o(10763);
        return buffer;
    }

    /**
     * The fixed part is 17 bytes: 4 for uid, 4 for dpi, 1 for debug and 8 for uid64. The rest are
     * ProtoHelper sizes for the strings, the event list and the map. Debug's byte sits after idfa
     * in the sum, not in wire order, which doesn't change the total.
     */
    @Override
    public int size() {
        AppMethodBeat.i(10762);
        int ret = (((((((((((((((((((((((((((((((((0 + 4) + ProtoHelper.calcMarshallSize(this.deviceId)) + ProtoHelper.calcMarshallSize(this.os)) + ProtoHelper.calcMarshallSize(this.osVersion)) + ProtoHelper.calcMarshallSize(this.imei)) + ProtoHelper.calcMarshallSize(this.imsi)) + ProtoHelper.calcMarshallSize(this.clientVersion)) + ProtoHelper.calcMarshallSize(this.sessionId)) + ProtoHelper.calcMarshallSize(this.tz)) + ProtoHelper.calcMarshallSize(this.locale)) + ProtoHelper.calcMarshallSize(this.country)) + ProtoHelper.calcMarshallSize(this.resolution)) + 4) + ProtoHelper.calcMarshallSize(this.isp)) + ProtoHelper.calcMarshallSize(this.channel)) + ProtoHelper.calcMarshallSize(this.model)) + ProtoHelper.calcMarshallSize(this.vendor)) + ProtoHelper.calcMarshallSize(this.sdkVersion)) + ProtoHelper.calcMarshallSize(this.appKey)) + ProtoHelper.calcMarshallSize(this.guid)) + ProtoHelper.calcMarshallSize(this.hdid)) + ProtoHelper.calcMarshallSize(this.mac)) + ProtoHelper.calcMarshallSize(this.events)) + ProtoHelper.calcMarshallSize(this.gaid)) + ProtoHelper.calcMarshallSize(this.idfa)) + 1) + ProtoHelper.calcMarshallSize(this.appsFlyerId)) + ProtoHelper.calcMarshallSize(this.userId)) + ProtoHelper.calcMarshallSize(this.userType)) + ProtoHelper.calcMarshallSize(this.linkType)) + ProtoHelper.calcMarshallSize(this.accountCc)) + ProtoHelper.calcMarshallSize(this.simCc)) + ProtoHelper.calcMarshallSize(this.abExtra)) + 8;
        AppMethodBeat.o(10762);
        return ret;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(10765);
        String str = "IndigoCommonStats{uid='" + this.uid + "', deviceId='" + this.deviceId + "', os='" + this.os + "', os_version='" + this.osVersion + "', imei='" + this.imei + "', imsi='" + this.imsi + "', client_version='" + this.clientVersion + "', session_id='" + this.sessionId + "', tz=" + this.tz + ", locale='" + this.locale + "', country='" + this.country + "', resolution='" + this.resolution + "', dpi=" + this.dpi + ", isp='" + this.isp + "', channel='" + this.channel + "', model='" + this.model + "', vendor='" + this.vendor + "', sdk_version='" + this.sdkVersion + "', appkey='" + this.appKey + "', guid='" + this.guid + "', hdid='" + this.hdid + "', mac='" + this.mac + "', events=" + this.events + "', debug=" + this.debug + "', gaid=" + this.gaid + "', idfa=" + this.idfa + ", appsflyerId=" + this.appsFlyerId + ", userId=" + this.userId + ",userType=" + this.userType + ",linkType=" + this.linkType + ",accountCC=" + this.accountCc + ",simCC=" + this.simCc + ",abExtra=" + this.abExtra + ",uid64=" + this.uid64 + "}";
        AppMethodBeat.o(10765);
        return str;
    }

    /**
     * Reads the common block strictly, then each trailing group only if bytes remain. A record
     * that stops between groups decodes cleanly and leaves the missing fields as they were. A
     * record that stops inside a group underflows and becomes InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(10764);
        try {
            this.uid = in.getInt();
            this.deviceId = ProtoHelper.unMarshallShortString(in);
            this.os = ProtoHelper.unMarshallShortString(in);
            this.osVersion = ProtoHelper.unMarshallShortString(in);
            this.imei = ProtoHelper.unMarshallShortString(in);
            this.imsi = ProtoHelper.unMarshallShortString(in);
            this.clientVersion = ProtoHelper.unMarshallShortString(in);
            this.sessionId = ProtoHelper.unMarshallShortString(in);
            this.tz = ProtoHelper.unMarshallShortString(in);
            this.locale = ProtoHelper.unMarshallShortString(in);
            this.country = ProtoHelper.unMarshallShortString(in);
            this.resolution = ProtoHelper.unMarshallShortString(in);
            this.dpi = in.getInt();
            this.isp = ProtoHelper.unMarshallShortString(in);
            this.channel = ProtoHelper.unMarshallShortString(in);
            this.model = ProtoHelper.unMarshallShortString(in);
            this.vendor = ProtoHelper.unMarshallShortString(in);
            this.sdkVersion = ProtoHelper.unMarshallShortString(in);
            this.appKey = ProtoHelper.unMarshallShortString(in);
            this.guid = ProtoHelper.unMarshallShortString(in);
            this.hdid = ProtoHelper.unMarshallShortString(in);
            this.mac = ProtoHelper.unMarshallShortString(in);
            // Fills the inherited events container in place.
            ProtoHelper.unMarshall(in, this.events, BigoCommonEvent.class);
            // Trailing fields are optional and read only when present
            if (in.hasRemaining()) {
                this.debug = in.get();
            }
            // gaid and idfa are read as a pair on a single remaining-bytes check. If a record
            // holds gaid but ends before idfa, it throws instead of decoding partially.
            if (in.hasRemaining()) {
                this.gaid = ProtoHelper.unMarshallShortString(in);
                this.idfa = ProtoHelper.unMarshallShortString(in);
            }
            if (in.hasRemaining()) {
                this.appsFlyerId = ProtoHelper.unMarshallShortString(in);
            }
            if (in.hasRemaining()) {
                this.userId = ProtoHelper.unMarshallShortString(in);
            }
            // userType and linkType form one group, and so do accountCc and simCc below. Each pair
            // is all or nothing in the same way as gaid and idfa.
            if (in.hasRemaining()) {
                this.userType = ProtoHelper.unMarshallShortString(in);
                this.linkType = ProtoHelper.unMarshallShortString(in);
            }
            if (in.hasRemaining()) {
                this.accountCc = ProtoHelper.unMarshallShortString(in);
                this.simCc = ProtoHelper.unMarshallShortString(in);
            }
            if (in.hasRemaining()) {
                // A fresh map is created before decoding so incoming entries don't mix with the
                // constructor's initialize=false entry. When this group is absent, that default
                // map stays.
                this.abExtra = new HashMap<>();
                ProtoHelper.unMarshall(in, this.abExtra, String.class, String.class);
            }
            if (in.hasRemaining()) {
                // uid64 is the final field. If only 1 to 7 bytes remain here, getLong underflows
                // and the whole decode fails.
                this.uid64 = in.getLong();
            }
            AppMethodBeat.o(10764);
        } catch (BufferUnderflowException e) {
            // Wraps the underflow in InvalidProtocolData after closing the trace so the i/o pair
            // stays balanced.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(10764);
            throw invalidProtocolData;
        }
    }

    @Override
    public int uri() {
        // Returns the same type code as the other two stats classes here.
        return ActionCodes.typeCodeE;
    }
}
