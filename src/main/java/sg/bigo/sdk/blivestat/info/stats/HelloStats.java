/*
 * Encodes a stats record made of device, app and session fields plus an event list into a
 * fixed-order binary layout, and decodes it back. marshall writes the inherited fields and then
 * province, size adds up the bytes that layout takes, and unmarshall reads the same sequence back.
 * The three methods must list the same fields in the same order. Any change to one without the
 * others shifts every later field on the wire.
 */
package sg.bigo.sdk.blivestat.info.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Adds only a province string to the inherited fields. It is placed last on the wire, so records
 * that end before it can still be decoded.
 */
public class HelloStats extends BaseCommonStats {
    /**
     * Last field in the layout. When an incoming record ends before it, unmarshall leaves it
     * unchanged, which is null on a fresh instance.
     */
    public String province;

    /**
     * Writes uid and dpi as 4-byte ints, each string through ProtoHelper, then the event list, the
     * debug byte and province, in that order. The buffer needs at least size() bytes remaining,
     * otherwise the ByteBuffer puts overflow partway through.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // Matrix trace hooks: i marks entry and o marks exit with the same id. Every return or
        // throw path calls o once to keep them paired.
        AppMethodBeat.i(10758);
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
        // Events come before the debug byte and province. unmarshall relies on this so it can
        // treat the two trailing fields as optional.
        ProtoHelper.marshall(buffer, this.events, BigoCommonEvent.class);
        buffer.put(this.debug);
        ProtoHelper.marshall(buffer, this.province);
        AppMethodBeat.o(10758);
        return buffer;
    }

    /**
     * The fixed part is 9 bytes: 4 for uid, 4 for dpi and 1 for debug, added to the ProtoHelper
     * size of each string, the event list and province. The debug byte is counted at the end
     * rather than in wire order, which leaves the total the same.
     */
    @Override
    public int size() {
        AppMethodBeat.i(10757);
        int ret = ((((((((((((((((((((((((0 + 4) + ProtoHelper.calcMarshallSize(this.deviceId)) + ProtoHelper.calcMarshallSize(this.os)) + ProtoHelper.calcMarshallSize(this.osVersion)) + ProtoHelper.calcMarshallSize(this.imei)) + ProtoHelper.calcMarshallSize(this.imsi)) + ProtoHelper.calcMarshallSize(this.clientVersion)) + ProtoHelper.calcMarshallSize(this.sessionId)) + ProtoHelper.calcMarshallSize(this.tz)) + ProtoHelper.calcMarshallSize(this.locale)) + ProtoHelper.calcMarshallSize(this.country)) + ProtoHelper.calcMarshallSize(this.resolution)) + 4) + ProtoHelper.calcMarshallSize(this.isp)) + ProtoHelper.calcMarshallSize(this.channel)) + ProtoHelper.calcMarshallSize(this.model)) + ProtoHelper.calcMarshallSize(this.vendor)) + ProtoHelper.calcMarshallSize(this.sdkVersion)) + ProtoHelper.calcMarshallSize(this.appKey)) + ProtoHelper.calcMarshallSize(this.guid)) + ProtoHelper.calcMarshallSize(this.hdid)) + ProtoHelper.calcMarshallSize(this.mac)) + ProtoHelper.calcMarshallSize(this.events)) + ProtoHelper.calcMarshallSize(this.province)) + 1;
        AppMethodBeat.o(10757);
        return ret;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(10760);
        String str = "HelloCommonStats{uid='" + this.uid + "', deviceId='" + this.deviceId + "', os='" + this.os + "', os_version='" + this.osVersion + "', imei='" + this.imei + "', imsi='" + this.imsi + "', client_version='" + this.clientVersion + "', session_id='" + this.sessionId + "', tz=" + this.tz + ", locale='" + this.locale + "', country='" + this.country + "', resolution='" + this.resolution + "', dpi=" + this.dpi + ", isp='" + this.isp + "', channel='" + this.channel + "', model='" + this.model + "', vendor='" + this.vendor + "', sdk_version='" + this.sdkVersion + "', appkey='" + this.appKey + "', guid='" + this.guid + "', hdid='" + this.hdid + "', mac='" + this.mac + "', events=" + this.events + "', debug=" + this.debug + "', province=" + this.province + "'}";
        AppMethodBeat.o(10760);
        return str;
    }

    /**
     * Reads the fields in exactly the order marshall writes them, into this object's own fields.
     * If the data runs short, the BufferUnderflowException is wrapped in InvalidProtocolData, and
     * fields read before the failure keep their new values.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(10759);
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
            // Fills the inherited events container instead of assigning a new one.
            ProtoHelper.unMarshall(in, this.events, BigoCommonEvent.class);
            // Trailing fields are optional and read only when present
            if (in.hasRemaining()) {
                this.debug = in.get();
            }
            // The check only needs one byte to remain, so a record cut off inside the province
            // string still underflows and throws.
            if (in.hasRemaining()) {
                this.province = ProtoHelper.unMarshallShortString(in);
            }
            AppMethodBeat.o(10759);
        } catch (BufferUnderflowException e) {
            // Closes the trace before rethrowing so the i/o pair stays balanced on the failure
            // path.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(10759);
            throw invalidProtocolData;
        }
    }

    @Override
    public int uri() {
        // Returns the same type code as the other two stats classes here.
        return ActionCodes.typeCodeE;
    }
}
