/*
 * Same record and wire layout as CommonStats, with an 8-byte uid64 appended after the reserve map.
 * marshall writes the fields in a fixed order, size() sums their encoded lengths, and unmarshall
 * reads them back in that order. Every field after the events is optional on read, including
 * uid64, so a payload that ends before uid64 decodes with uid64 left unchanged. The class extends
 * BaseCommonStats directly, not CommonStats, so code that checks for CommonStats does not match
 * it.
 */
package sg.bigo.sdk.blivestat.info.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class CommonStatsExt extends BaseCommonStats {
    public String advertisingId;
    /**
     * Declared in a different order from the wire layout, which writes advertisingId, idfa, then
     * appsflyerId. The declaration order has no effect on the bytes.
     */
    public String appsflyerId;
    public String idfa;
    /**
     * 64-bit user id, written as the final 8 bytes of the record.
     */
    public long uid64;
    public Map<String, String> reserve;

    public CommonStatsExt() {
        AppMethodBeat.i(10749);
        // Reserve starts empty and non-null so that the map writes and reads need no null check.
        this.reserve = new HashMap<>();
        AppMethodBeat.o(10749);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        AppMethodBeat.i(10751);
        // Writes the same field order as CommonStats up to the reserve map. Keep both classes in
        // step if the shared prefix changes, since both report the same uri.
        bb.putInt(this.uid);
        ProtoHelper.marshall(bb, this.deviceId);
        ProtoHelper.marshall(bb, this.os);
        ProtoHelper.marshall(bb, this.osVersion);
        ProtoHelper.marshall(bb, this.imei);
        ProtoHelper.marshall(bb, this.imsi);
        ProtoHelper.marshall(bb, this.clientVersion);
        ProtoHelper.marshall(bb, this.sessionId);
        ProtoHelper.marshall(bb, this.tz);
        ProtoHelper.marshall(bb, this.locale);
        ProtoHelper.marshall(bb, this.country);
        ProtoHelper.marshall(bb, this.resolution);
        bb.putInt(this.dpi);
        ProtoHelper.marshall(bb, this.isp);
        ProtoHelper.marshall(bb, this.channel);
        ProtoHelper.marshall(bb, this.model);
        ProtoHelper.marshall(bb, this.vendor);
        ProtoHelper.marshall(bb, this.sdkVersion);
        ProtoHelper.marshall(bb, this.appKey);
        ProtoHelper.marshall(bb, this.guid);
        ProtoHelper.marshall(bb, this.hdid);
        ProtoHelper.marshall(bb, this.mac);
        ProtoHelper.marshall(bb, this.events, BigoCommonEvent.class);
        bb.put(this.debug);
        ProtoHelper.marshall(bb, this.advertisingId);
        ProtoHelper.marshall(bb, this.idfa);
        ProtoHelper.marshall(bb, this.appsflyerId);
        ProtoHelper.marshall(bb, this.reserve, String.class);
        // Written last so that a reader that stops after reserve still parses the shared prefix.
        bb.putLong(this.uid64);
        AppMethodBeat.o(10751);
        return bb;
    }

    @Override
    public int size() {
        AppMethodBeat.i(10750);
        // Matches marshall term for term: 4 for uid, 4 for dpi, 1 for debug and 8 for uid64, plus
        // calcMarshallSize of every string, list and map. The fixed-width part is 4 + 4 + 1 + 8 =
        // 17 bytes.
        int size = ProtoHelper.calcMarshallSize(this.deviceId) + 4 + ProtoHelper.calcMarshallSize(this.os) + ProtoHelper.calcMarshallSize(this.osVersion) + ProtoHelper.calcMarshallSize(this.imei) + ProtoHelper.calcMarshallSize(this.imsi) + ProtoHelper.calcMarshallSize(this.clientVersion) + ProtoHelper.calcMarshallSize(this.sessionId) + ProtoHelper.calcMarshallSize(this.tz) + ProtoHelper.calcMarshallSize(this.locale) + ProtoHelper.calcMarshallSize(this.country) + ProtoHelper.calcMarshallSize(this.resolution) + 4 + ProtoHelper.calcMarshallSize(this.isp) + ProtoHelper.calcMarshallSize(this.channel) + ProtoHelper.calcMarshallSize(this.model) + ProtoHelper.calcMarshallSize(this.vendor) + ProtoHelper.calcMarshallSize(this.sdkVersion) + ProtoHelper.calcMarshallSize(this.appKey) + ProtoHelper.calcMarshallSize(this.guid) + ProtoHelper.calcMarshallSize(this.hdid) + ProtoHelper.calcMarshallSize(this.mac) + ProtoHelper.calcMarshallSize(this.events) + ProtoHelper.calcMarshallSize(this.advertisingId) + ProtoHelper.calcMarshallSize(this.idfa) + 1 + ProtoHelper.calcMarshallSize(this.appsflyerId) + ProtoHelper.calcMarshallSize(this.reserve) + 8;
        AppMethodBeat.o(10750);
        return size;
    }

    @Override
    public int uri() {
        // Same type code as CommonStats, so the code alone does not tell the two layouts apart.
        return ActionCodes.typeCodeE;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(10753);
        // Prints the same "BigoCommonStats" label as CommonStats; only the trailing uid64 entry
        // distinguishes the output.
        String str = "BigoCommonStats{uid='" + this.uid + "', deviceId='" + this.deviceId + "', os='" + this.os + "', os_version='" + this.osVersion + "', imei='" + this.imei + "', imsi='" + this.imsi + "', client_version='" + this.clientVersion + "', session_id='" + this.sessionId + "', tz=" + this.tz + ", locale='" + this.locale + "', country='" + this.country + "', resolution='" + this.resolution + "', dpi=" + this.dpi + ", isp='" + this.isp + "', channel='" + this.channel + "', model='" + this.model + "', vendor='" + this.vendor + "', sdk_version='" + this.sdkVersion + "', appkey='" + this.appKey + "', guid='" + this.guid + "', hdid='" + this.hdid + "', mac='" + this.mac + "', events=" + this.events + "', debug=" + this.debug + "', gaid=" + this.advertisingId + "', idfa=" + this.idfa + ", appsflyerId=" + this.appsflyerId + ", reserve= " + this.reserve + ", uid64=" + this.uid64 + '}';
        AppMethodBeat.o(10753);
        return str;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        AppMethodBeat.i(10752);
        try {
            // Required prefix: any field here that runs past the end of the buffer raises
            // BufferUnderflowException and ends up as InvalidProtocolData.
            this.uid = bb.getInt();
            this.deviceId = ProtoHelper.unMarshallShortString(bb);
            this.os = ProtoHelper.unMarshallShortString(bb);
            this.osVersion = ProtoHelper.unMarshallShortString(bb);
            this.imei = ProtoHelper.unMarshallShortString(bb);
            this.imsi = ProtoHelper.unMarshallShortString(bb);
            this.clientVersion = ProtoHelper.unMarshallShortString(bb);
            this.sessionId = ProtoHelper.unMarshallShortString(bb);
            this.tz = ProtoHelper.unMarshallShortString(bb);
            this.locale = ProtoHelper.unMarshallShortString(bb);
            this.country = ProtoHelper.unMarshallShortString(bb);
            this.resolution = ProtoHelper.unMarshallShortString(bb);
            this.dpi = bb.getInt();
            this.isp = ProtoHelper.unMarshallShortString(bb);
            this.channel = ProtoHelper.unMarshallShortString(bb);
            this.model = ProtoHelper.unMarshallShortString(bb);
            this.vendor = ProtoHelper.unMarshallShortString(bb);
            this.sdkVersion = ProtoHelper.unMarshallShortString(bb);
            this.appKey = ProtoHelper.unMarshallShortString(bb);
            this.guid = ProtoHelper.unMarshallShortString(bb);
            this.hdid = ProtoHelper.unMarshallShortString(bb);
            this.mac = ProtoHelper.unMarshallShortString(bb);
            // Fills the events collection already held by this object in place.
            ProtoHelper.unMarshall(bb, this.events, BigoCommonEvent.class);
            // Optional tail: each block is read only if bytes remain, and an absent block keeps
            // the field's current value.
            if (bb.hasRemaining()) {
                this.debug = bb.get();
            }
            if (bb.hasRemaining()) {
                this.advertisingId = ProtoHelper.unMarshallShortString(bb);
                this.idfa = ProtoHelper.unMarshallShortString(bb);
            }
            if (bb.hasRemaining()) {
                this.appsflyerId = ProtoHelper.unMarshallShortString(bb);
            }
            if (bb.hasRemaining()) {
                // Decoded pairs are added into the existing reserve map.
                ProtoHelper.unMarshall(bb, this.reserve, String.class, String.class);
            }
            // If 1 to 7 bytes remain here, getLong underflows and the whole decode fails with
            // InvalidProtocolData. If none remain, uid64 keeps its current value.
            if (bb.hasRemaining()) {
                this.uid64 = bb.getLong();
            }
            AppMethodBeat.o(10752);
        } catch (BufferUnderflowException e) {
            // The exit trace is recorded before the rethrow so that it pairs with the entry trace.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(10752);
            throw invalidProtocolData;
        }
    }
}
