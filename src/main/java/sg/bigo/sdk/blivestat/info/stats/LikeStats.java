/*
 * Encodes and decodes a stats record that extends the shared device, app and session fields with
 * advertising ids, viewer gender, market source, a login state int and an install id. marshall
 * writes a fixed order, size measures it, and unmarshall reads it back. Fields after the event
 * list are accepted as optional trailing groups. All three methods must change together when
 * fields are added or reordered.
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
 * Adds six fields after the debug byte. loginState is the only fixed-width one among them.
 */
public class LikeStats extends BaseCommonStats {
    public String appsFlyerId;
    public String gaid;
    public String idfa;
    /**
     * Written as a 4-byte int between marketSource and appsFlyerId. On a fresh instance it stays 0
     * when the incoming record lacks its group.
     */
    public int loginState;
    public String marketSource;
    public String viewerGender;

    /**
     * After the common fields and debug, writes gaid, idfa, viewerGender, marketSource, loginState
     * and finally appsFlyerId. The buffer needs at least size() bytes remaining or the ByteBuffer
     * puts overflow.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(10767);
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
        ProtoHelper.marshall(buffer, this.viewerGender);
        ProtoHelper.marshall(buffer, this.marketSource);
        // loginState sits between two strings, so a decoder must read marketSource completely
        // before taking these 4 bytes.
        buffer.putInt(this.loginState);
        ProtoHelper.marshall(buffer, this.appsFlyerId);
        AppMethodBeat.o(10767);
        return buffer;
    }

    /**
     * The fixed part is 13 bytes: 4 for uid, 4 for dpi, 1 for debug and 4 for loginState. Each
     * string and the event list add their ProtoHelper size, following the same order marshall
     * uses.
     */
    @Override
    public int size() {
        AppMethodBeat.i(10766);
        int ret = (((((((((((((((((((((((((((((0 + 4) + ProtoHelper.calcMarshallSize(this.deviceId)) + ProtoHelper.calcMarshallSize(this.os)) + ProtoHelper.calcMarshallSize(this.osVersion)) + ProtoHelper.calcMarshallSize(this.imei)) + ProtoHelper.calcMarshallSize(this.imsi)) + ProtoHelper.calcMarshallSize(this.clientVersion)) + ProtoHelper.calcMarshallSize(this.sessionId)) + ProtoHelper.calcMarshallSize(this.tz)) + ProtoHelper.calcMarshallSize(this.locale)) + ProtoHelper.calcMarshallSize(this.country)) + ProtoHelper.calcMarshallSize(this.resolution)) + 4) + ProtoHelper.calcMarshallSize(this.isp)) + ProtoHelper.calcMarshallSize(this.channel)) + ProtoHelper.calcMarshallSize(this.model)) + ProtoHelper.calcMarshallSize(this.vendor)) + ProtoHelper.calcMarshallSize(this.sdkVersion)) + ProtoHelper.calcMarshallSize(this.appKey)) + ProtoHelper.calcMarshallSize(this.guid)) + ProtoHelper.calcMarshallSize(this.hdid)) + ProtoHelper.calcMarshallSize(this.mac)) + ProtoHelper.calcMarshallSize(this.events)) + 1) + ProtoHelper.calcMarshallSize(this.gaid)) + ProtoHelper.calcMarshallSize(this.idfa)) + ProtoHelper.calcMarshallSize(this.viewerGender)) + ProtoHelper.calcMarshallSize(this.marketSource)) + 4) + ProtoHelper.calcMarshallSize(this.appsFlyerId);
        AppMethodBeat.o(10766);
        return ret;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(10769);
        String str = "LikeCommonStats {uid='" + this.uid + "', deviceId='" + this.deviceId + "', os='" + this.os + "', os_version='" + this.osVersion + "', imei='" + this.imei + "', imsi='" + this.imsi + "', client_version='" + this.clientVersion + "', session_id='" + this.sessionId + "', tz=" + this.tz + ", locale='" + this.locale + "', country='" + this.country + "', resolution='" + this.resolution + "', dpi=" + this.dpi + ", isp='" + this.isp + "', channel='" + this.channel + "', model='" + this.model + "', vendor='" + this.vendor + "', sdk_version='" + this.sdkVersion + "', appkey='" + this.appKey + "', guid='" + this.guid + "', hdid='" + this.hdid + "', mac='" + this.mac + "', events=" + this.events + "', debug=" + this.debug + "', gaid=" + this.gaid + "', idfa=" + this.idfa + "', viewer_gender = " + this.viewerGender + "', market_source = " + this.marketSource + "', login_state = " + this.loginState + "', appsflyerId = " + this.appsFlyerId + "}";
        AppMethodBeat.o(10769);
        return str;
    }

    /**
     * Reads the common block strictly, then optional groups at the tail. For example, with a
     * record that ends right after idfa, the checks for the viewerGender group and for appsFlyerId
     * both see no bytes left. viewerGender, marketSource and appsFlyerId then stay null and
     * loginState stays 0 on a fresh instance, and no exception is thrown.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(10768);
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
            if (in.hasRemaining()) {
                this.gaid = ProtoHelper.unMarshallShortString(in);
                this.idfa = ProtoHelper.unMarshallShortString(in);
            }
            // viewerGender, marketSource and loginState are one all-or-nothing group. A record
            // that ends after marketSource fails on getInt rather than leaving loginState unset.
            if (in.hasRemaining()) {
                this.viewerGender = ProtoHelper.unMarshallShortString(in);
                this.marketSource = ProtoHelper.unMarshallShortString(in);
                this.loginState = in.getInt();
            }
            // appsFlyerId is read last, to match its final place in marshall.
            if (in.hasRemaining()) {
                this.appsFlyerId = ProtoHelper.unMarshallShortString(in);
            }
            AppMethodBeat.o(10768);
        } catch (BufferUnderflowException e) {
            // Converts the underflow into InvalidProtocolData after closing the trace. Fields
            // already read keep their decoded values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(10768);
            throw invalidProtocolData;
        }
    }

    @Override
    public int uri() {
        // Returns the same type code as the other two stats classes here.
        return ActionCodes.typeCodeE;
    }
}
