/*
 * Defines a longer record that reuses the shared identifiers of BaseStaticsInfo and adds time,
 * device, network and session strings, in an order of its own that starts with time. Its marshall,
 * size and unmarshall replace the parent's versions instead of calling them, so netType,
 * countryCode, model and osVersion are not in this layout. Subclasses that need countryCode append
 * it after calling these methods. toString prints every field here together with the type code
 * from uri(), which subclasses override.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class StaticsInfo extends BaseStaticsInfo {

    private static final long serialVersionUID = 7764709510413947500L;
    public String time;
    public String imei;
    public String mac;
    public String net;
    public String sjp;

    public String sjm;
    public String mbos;
    public String mbl;
    public String sr;
    public String ntm;
    public String aid;
    public String sessionid;
    public String opid;
    public String deviceid;

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        // This write order is the wire contract: time first, then shared and added fields
        // interleaved, ending with alpha and the event map. size() and unmarshall follow it step
        // for step.
        ProtoHelper.marshall(buf, time);
        ProtoHelper.marshall(buf, appkey);
        ProtoHelper.marshall(buf, ver);
        ProtoHelper.marshall(buf, from);
        ProtoHelper.marshall(buf, guid);
        ProtoHelper.marshall(buf, imei);
        ProtoHelper.marshall(buf, mac);
        ProtoHelper.marshall(buf, net);
        ProtoHelper.marshall(buf, sys);
        ProtoHelper.marshall(buf, sjp);
        ProtoHelper.marshall(buf, sjm);
        ProtoHelper.marshall(buf, mbos);
        ProtoHelper.marshall(buf, mbl);
        ProtoHelper.marshall(buf, sr);
        ProtoHelper.marshall(buf, ntm);
        ProtoHelper.marshall(buf, aid);
        ProtoHelper.marshall(buf, sessionid);
        ProtoHelper.marshall(buf, opid);
        ProtoHelper.marshall(buf, hdid);
        ProtoHelper.marshall(buf, deviceid);
        ProtoHelper.marshall(buf, uid);
        ProtoHelper.marshall(buf, alpha);
        // The map comes last, so subclasses can add their own fields right after it.
        ProtoHelper.marshall(buf, eventMap, String.class);
        return buf;
    }


    @Override
    public int size() {
        // Uses the same field list as marshall with no fixed-width extras, since every field here
        // is a string or the map. A subclass that adds countryCode computes super.size() plus that
        // string's size.
        int size = ProtoHelper.calcMarshallSize(time)
                + ProtoHelper.calcMarshallSize(appkey)
                + ProtoHelper.calcMarshallSize(ver)
                + ProtoHelper.calcMarshallSize(from)
                + ProtoHelper.calcMarshallSize(guid)
                + ProtoHelper.calcMarshallSize(imei)
                + ProtoHelper.calcMarshallSize(mac)
                + ProtoHelper.calcMarshallSize(net)
                + ProtoHelper.calcMarshallSize(sys)
                + ProtoHelper.calcMarshallSize(sjp)
                + ProtoHelper.calcMarshallSize(sjm)
                + ProtoHelper.calcMarshallSize(mbos)
                + ProtoHelper.calcMarshallSize(mbl)
                + ProtoHelper.calcMarshallSize(sr)
                + ProtoHelper.calcMarshallSize(ntm)
                + ProtoHelper.calcMarshallSize(aid)
                + ProtoHelper.calcMarshallSize(sessionid)
                + ProtoHelper.calcMarshallSize(opid)
                + ProtoHelper.calcMarshallSize(hdid)
                + ProtoHelper.calcMarshallSize(deviceid)
                + ProtoHelper.calcMarshallSize(uid)
                + ProtoHelper.calcMarshallSize(alpha)
                + ProtoHelper.calcMarshallSize(eventMap);
        return size;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // Fields are read back in marshall's order. A short buffer fails at the first read that
        // runs out and is reported as InvalidProtocolData, and any fields read before that point
        // stay assigned.
        try {
            time = ProtoHelper.unMarshallShortString(buf);
            appkey = ProtoHelper.unMarshallShortString(buf);
            ver = ProtoHelper.unMarshallShortString(buf);
            from = ProtoHelper.unMarshallShortString(buf);
            guid = ProtoHelper.unMarshallShortString(buf);
            imei = ProtoHelper.unMarshallShortString(buf);
            mac = ProtoHelper.unMarshallShortString(buf);
            net = ProtoHelper.unMarshallShortString(buf);
            sys = ProtoHelper.unMarshallShortString(buf);
            sjp = ProtoHelper.unMarshallShortString(buf);
            sjm = ProtoHelper.unMarshallShortString(buf);
            mbos = ProtoHelper.unMarshallShortString(buf);
            mbl = ProtoHelper.unMarshallShortString(buf);
            sr = ProtoHelper.unMarshallShortString(buf);
            ntm = ProtoHelper.unMarshallShortString(buf);
            aid = ProtoHelper.unMarshallShortString(buf);
            sessionid = ProtoHelper.unMarshallShortString(buf);
            opid = ProtoHelper.unMarshallShortString(buf);
            hdid = ProtoHelper.unMarshallShortString(buf);
            deviceid = ProtoHelper.unMarshallShortString(buf);
            uid = ProtoHelper.unMarshallShortString(buf);
            alpha = ProtoHelper.unMarshallShortString(buf);
            // Entries go into the existing eventMap object as String keys and values, matching the
            // String.class given to marshall.
            ProtoHelper.unMarshall(buf, eventMap, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        // Zero is the default for this general layout; the typed subclasses override it.
        return 0;
    }

    @Override
    public String toString() {
        // uri() dispatches on the runtime class, so a subclass whose toString calls super.toString
        // prints its own type code here.
        return "StaticsInfo{" +
                "time='" + time + '\'' +
                ", appkey='" + appkey + '\'' +
                ", ver='" + ver + '\'' +
                ", from='" + from + '\'' +
                ", guid='" + guid + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", net='" + net + '\'' +
                ", sys='" + sys + '\'' +
                ", sjp='" + sjp + '\'' +
                ", sjm='" + sjm + '\'' +
                ", mbos='" + mbos + '\'' +
                ", mbl='" + mbl + '\'' +
                ", sr='" + sr + '\'' +
                ", ntm='" + ntm + '\'' +
                ", aid='" + aid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", opid='" + opid + '\'' +
                ", hdid='" + hdid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", uid='" + uid + '\'' +
                ", alpha='" + alpha + '\'' +
                ", eventMap=" + eventMap +
                ",uri:" + uri() +
                '}';
    }
}
