/*
 * Holds a set of string identifiers, a network-type byte and a string-to-string event map, and
 * moves them to and from a ByteBuffer through ProtoHelper. marshall, size and unmarshall all walk
 * one fixed order: eight strings, the event map, the netType byte, then countryCode, model and
 * osVersion. A caller sizes the buffer with size(), fills it with marshall, and a reader rebuilds
 * the record with unmarshall in that same order.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class BaseStaticsInfo implements Serializable, IInfo {
    private static final long serialVersionUID = 7809043098568245983L;
    public String appkey;
    public String ver;
    public String from;
    public String guid;
    public String sys;
    public String hdid;
    public String uid;
    public String alpha;
    /**
     * Package-private and created empty for each instance; it is written after alpha, and
     * unmarshall reads into this same map object instead of replacing it.
     */
    Map<String, String> eventMap = new HashMap<String, String>();

    public byte netType;
    public String countryCode;
    public String model;
    public String osVersion;

    @Override
    public String toString() {
        return "BaseStaticsInfo{" +
                "appkey='" + appkey + '\'' +
                ", ver='" + ver + '\'' +
                ", from='" + from + '\'' +
                ", guid='" + guid + '\'' +
                ", sys='" + sys + '\'' +
                ", hdid='" + hdid + '\'' +
                ", uid='" + uid + '\'' +
                ", alpha='" + alpha + '\'' +
                ", eventMap=" + eventMap +
                ", netType=" + netType +
                ", countryCode='" + countryCode + '\'' +
                ", model='" + model + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }

    /**
     * The uid parameter is only the map key and shadows the uid field without changing it. A null
     * oid is stored as an empty string, so stored values are never null, and a repeated key
     * overwrites the earlier value as HashMap.put does.
     */
    public void putEventMap(String uid, String oid) {
        if (oid == null) {
            oid = "";
        }
        eventMap.put(uid, oid);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        ProtoHelper.marshall(buf, appkey);
        ProtoHelper.marshall(buf, ver);
        ProtoHelper.marshall(buf, from);
        ProtoHelper.marshall(buf, guid);
        ProtoHelper.marshall(buf, sys);
        ProtoHelper.marshall(buf, hdid);
        ProtoHelper.marshall(buf, uid);
        ProtoHelper.marshall(buf, alpha);
        ProtoHelper.marshall(buf, eventMap, String.class);
        // netType goes out as one raw byte, which is why size() counts a literal 1 for it.
        buf.put(netType);
        ProtoHelper.marshall(buf, countryCode);
        ProtoHelper.marshall(buf, model);
        ProtoHelper.marshall(buf, osVersion);

        return buf;
    }

    @Override
    public int size() {
        // Adds up the same fields in the same order as marshall, so a buffer of this many bytes
        // fits one record. A field added to marshall but not here leaves that buffer too small.
        int size = ProtoHelper.calcMarshallSize(appkey)
                + ProtoHelper.calcMarshallSize(ver)
                + ProtoHelper.calcMarshallSize(from)
                + ProtoHelper.calcMarshallSize(guid)
                + ProtoHelper.calcMarshallSize(sys)
                + ProtoHelper.calcMarshallSize(hdid)
                + ProtoHelper.calcMarshallSize(uid)
                + ProtoHelper.calcMarshallSize(alpha)
                + ProtoHelper.calcMarshallSize(eventMap)
                + 1
                + ProtoHelper.calcMarshallSize(countryCode)
                + ProtoHelper.calcMarshallSize(model)
                + ProtoHelper.calcMarshallSize(osVersion);
        return size;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        // Reads follow marshall's order exactly, because no field carries a tag. A read past the
        // end of the buffer is rethrown as InvalidProtocolData.
        try {
            appkey = ProtoHelper.unMarshallShortString(buf);
            ver = ProtoHelper.unMarshallShortString(buf);
            from = ProtoHelper.unMarshallShortString(buf);
            guid = ProtoHelper.unMarshallShortString(buf);
            sys = ProtoHelper.unMarshallShortString(buf);
            hdid = ProtoHelper.unMarshallShortString(buf);
            uid = ProtoHelper.unMarshallShortString(buf);
            alpha = ProtoHelper.unMarshallShortString(buf);
            ProtoHelper.unMarshall(buf, eventMap, String.class, String.class);
            netType = buf.get();
            countryCode = ProtoHelper.unMarshallShortString(buf);
            model = ProtoHelper.unMarshallShortString(buf);
            osVersion = ProtoHelper.unMarshallShortString(buf);

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        // Zero marks the plain base record, and subclasses return their own type code.
        return 0;
    }
}
