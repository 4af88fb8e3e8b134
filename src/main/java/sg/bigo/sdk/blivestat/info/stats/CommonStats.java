/*
 * Holds one record of device, app and user fields plus a list of BigoCommonEvent, and writes it to
 * or reads it from a ByteBuffer in one fixed field order. size() sums the same fields that
 * marshall() writes, so a buffer of size() bytes is exactly filled by marshall(). unmarshall()
 * reads the fields back in the same order. The fields after the events (debug byte, advertising
 * id, idfa, appsflyerId, reserve map) are read only while bytes remain, so a payload that ends
 * right after the events still decodes.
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

public class CommonStats extends BaseCommonStats {
    public String advertisingId;
    public String idfa;
    public String appsflyerId;
    /**
     * Extra key/value pairs, written last. The constructor creates the map empty so that marshall,
     * size and unmarshall can use it without a null check.
     */
    public Map<String, String> reserve;

    public CommonStats() {
        AppMethodBeat.i(10744);
        this.reserve = new HashMap<>();
        AppMethodBeat.o(10744);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        AppMethodBeat.i(10746);
        // The order of these writes is the wire layout that unmarshall reads back. Adding or
        // moving a field means changing marshall, unmarshall and size together, or the reader will
        // take bytes from the wrong field.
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
        // debug is one raw byte, counted as the literal 1 in size().
        bb.put(this.debug);
        ProtoHelper.marshall(bb, this.advertisingId);
        ProtoHelper.marshall(bb, this.idfa);
        ProtoHelper.marshall(bb, this.appsflyerId);
        // The reserve map goes last so that an older reader that stops earlier can still parse
        // everything before it.
        ProtoHelper.marshall(bb, this.reserve, String.class);
        AppMethodBeat.o(10746);
        return bb;
    }

    @Override
    public int size() {
        AppMethodBeat.i(10745);
        // Adds one calcMarshallSize term for each string, list and map field, plus 4 for uid, 4
        // for dpi and 1 for debug. The terms are not in marshall order, but the sum is the same,
        // and the fixed-width part is 4 + 4 + 1 = 9 bytes.
        int size = ProtoHelper.calcMarshallSize(this.deviceId) + 4 + ProtoHelper.calcMarshallSize(this.os) + ProtoHelper.calcMarshallSize(this.osVersion) + ProtoHelper.calcMarshallSize(this.imei) + ProtoHelper.calcMarshallSize(this.imsi) + ProtoHelper.calcMarshallSize(this.clientVersion) + ProtoHelper.calcMarshallSize(this.sessionId) + ProtoHelper.calcMarshallSize(this.tz) + ProtoHelper.calcMarshallSize(this.locale) + ProtoHelper.calcMarshallSize(this.country) + ProtoHelper.calcMarshallSize(this.resolution) + 4 + ProtoHelper.calcMarshallSize(this.isp) + ProtoHelper.calcMarshallSize(this.channel) + ProtoHelper.calcMarshallSize(this.model) + ProtoHelper.calcMarshallSize(this.vendor) + ProtoHelper.calcMarshallSize(this.sdkVersion) + ProtoHelper.calcMarshallSize(this.appKey) + ProtoHelper.calcMarshallSize(this.guid) + ProtoHelper.calcMarshallSize(this.hdid) + ProtoHelper.calcMarshallSize(this.mac) + ProtoHelper.calcMarshallSize(this.events) + ProtoHelper.calcMarshallSize(this.advertisingId) + ProtoHelper.calcMarshallSize(this.idfa) + 1 + ProtoHelper.calcMarshallSize(this.appsflyerId) + ProtoHelper.calcMarshallSize(this.reserve);
        AppMethodBeat.o(10745);
        return size;
    }

    @Override
    public int uri() {
        // Type code reported for this record; CommonStatsExt returns the same code.
        return ActionCodes.typeCodeE;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(10748);
        String str = "BigoCommonStats{uid='" + this.uid + "', deviceId='" + this.deviceId + "', os='" + this.os + "', os_version='" + this.osVersion + "', imei='" + this.imei + "', imsi='" + this.imsi + "', client_version='" + this.clientVersion + "', session_id='" + this.sessionId + "', tz=" + this.tz + ", locale='" + this.locale + "', country='" + this.country + "', resolution='" + this.resolution + "', dpi=" + this.dpi + ", isp='" + this.isp + "', channel='" + this.channel + "', model='" + this.model + "', vendor='" + this.vendor + "', sdk_version='" + this.sdkVersion + "', appkey='" + this.appKey + "', guid='" + this.guid + "', hdid='" + this.hdid + "', mac='" + this.mac + "', events=" + this.events + "', debug=" + this.debug + "', gaid=" + this.advertisingId + "', idfa=" + this.idfa + ", appsflyerId=" + this.appsflyerId + ", reserve= " + this.reserve + '}';
        AppMethodBeat.o(10748);
        return str;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        AppMethodBeat.i(10747);
        try {
            // A getInt with fewer than 4 bytes left throws BufferUnderflowException, which the
            // catch below turns into InvalidProtocolData.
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
            // Decodes into the events collection this object already holds instead of assigning a
            // new one, so that collection must be non-null before unmarshall is called.
            ProtoHelper.unMarshall(bb, this.events, BigoCommonEvent.class);
            // Each trailing block runs only if bytes remain. A payload that stops after the events
            // leaves debug, the ids and reserve at their current values instead of failing.
            if (bb.hasRemaining()) {
                this.debug = bb.get();
            }
            // advertisingId and idfa share one check. A payload that holds advertisingId but ends
            // before idfa still fails inside this block.
            if (bb.hasRemaining()) {
                this.advertisingId = ProtoHelper.unMarshallShortString(bb);
                this.idfa = ProtoHelper.unMarshallShortString(bb);
            }
            if (bb.hasRemaining()) {
                this.appsflyerId = ProtoHelper.unMarshallShortString(bb);
            }
            if (bb.hasRemaining()) {
                // Entries are added to the existing reserve map, so any pairs it already held stay
                // alongside the decoded ones.
                ProtoHelper.unMarshall(bb, this.reserve, String.class, String.class);
            }
            AppMethodBeat.o(10747);
        } catch (BufferUnderflowException e) {
            // The exit trace is recorded before rethrowing so that it pairs with the entry trace.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(10747);
            throw invalidProtocolData;
        }
    }
}
