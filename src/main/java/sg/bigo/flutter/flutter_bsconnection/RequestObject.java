/*
 * Turns a request described in Dart into wire bytes. The map holds a request URI and a list of
 * actions, each {"opt", "value", ...}, where each action writes one field; it also holds a
 * response URI and response actions, which the plugin passes to TaskManager. size() and marshall()
 * walk the same action list with matching branches, so the bytes counted and the bytes written
 * must change together. Nested lists and maps of action lists recurse through the list and map
 * helpers. Parsing swallows every error, leaving zero or null for any missing or mistyped part.
 */
package sg.bigo.flutter.flutter_bsconnection;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class RequestObject implements IProtocol {
    int uri;
    int seqId;
    int resUri;
    /**
     * Actions to marshall, in order; they are also scanned once at parse time for the sequence id.
     */
    List<Map<String, Object>> actions;
    List<Map<String, Object>> resActions;

    /**
     * Defaults are set before parsing, so any key that fails to parse stays zero.
     */
    public RequestObject(Map<String, Object> args) {
        uri = 0;
        seqId = 0;
        resUri = 0;
        parseParams(args);
    }

    // Params
    private void parseParams(Map<String, Object> args) {
        try{
            // A missing key fails when the null is unboxed, and a non-Integer value fails the
            // cast; both are caught, leaving 0.
            uri = (Integer) args.get("reqURI");
        }
        catch(Exception e){}
        try{
            actions = (List<Map<String, Object>>) args.get("reqActions");
            // The last putSeqID or putSeqID64 action wins. A record that throws, e.g. one without
            // "opt", stops the scan, but actions keeps the whole list.
            for (int i=0; i<actions.size(); i++) {
                Map record = actions.get(i);
                if (record.get("opt").equals("putSeqID")) {
                    // putSeqID needs an Integer here, while putSeqID64 accepts any Number and
                    // keeps only its low 32 bits.
                    seqId = (int) record.get("value");
                }

                if (record.get("opt").equals("putSeqID64")) {
                    seqId = ((Number) record.get("value")).intValue();
                }
            }

        }
        catch(Exception e){}
        try{
            resUri = (Integer) args.get("resURI");
        }
        catch(Exception e){}
        try{
            resActions = (List<Map<String, Object>>) args.get("resActions");
        }
        catch(Exception e){
        }
    }

    // Request
    @Override
    public int uri() {
        return this.uri;
    }

    @Override
    public int seq() {
        // Marshalling writes each sequence id from its action record, not from this field, so
        // setSeq only changes what seq() reports.
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    // Marshall
    @Override
    public int size() {
        return size(actions);
    }

    /**
     * Sums fixed widths: int8 1, int16 2, int32, seqID and float 4, seqID64 and int64 8; unknown
     * opts add 0, just as marshallActions writes nothing for them. Example: [putInt32, putSeqID64,
     * putInt8] gives 4 + 8 + 1 = 13. A record that throws adds nothing.
     */
    private int size(List<Map<String, Object>> actions) {
        int res = 0;

        for (int i = 0; i < actions.size(); ++i) {
            Map<String, Object> record = actions.get(i);

            try{
                String opt = (String) record.get("opt");
                if (opt.equals("putInt8")) {
                    res += 1;
                } else if (opt.equals("putInt16")) {
                    res += 2;
                } else if (opt.equals("putInt32")) {
                    res += 4;
                } else if (opt.equals("putSeqID")) {
                    res += 4;
                } else if (opt.equals("putSeqID64")) {
                    res += 8;
                } else if (opt.equals("putInt64")) {
                    res += 8;
                } else if (opt.equals("putFloat")) {
                    res += 4;
                } else if (opt.equals("putList")) {
                    // Type code 3 means the value is a list of nested action lists, sized
                    // recursively; any other code is sized by ProtoHelper.
                    Class clazz = elementType((int) record.get("elementType"));
                    List list = (List) record.get("value");
                    if(clazz == Marshallable.class)
                    {
                        res += calcListActionsSize(list);
                    }
                    else
                    {
                        res += ProtoHelper.calcMarshallSize(list);
                    }
                } else if (opt.equals("putBytes")) {
                    byte[] data = (byte[]) record.get("value");
                    res += ProtoHelper.calcMarshallSize(data);
                } else if (opt.equals("putMap")) {
                    // For maps, valueType picks the same split: code 3 means every map value is an
                    // action list.
                    Class clazz = elementType((int) record.get("valueType"));
                    Map map = (Map)record.get("value");
                    if(clazz == Marshallable.class)
                    {
                        res += calcMapActionsSize(map);
                    }
                    else
                    {
                        res += ProtoHelper.calcMarshallSize(map);
                    }
                }
            }
            catch(Exception e){
            }
        }

        return res;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        marshallActions(out, actions);
        return out;
    }

    /**
     * Writes records in list order. A record that throws is logged and skipped, and the loop goes
     * on with the next one.
     */
    private ByteBuffer marshallActions(ByteBuffer out, List<Map<String, Object>> actions) {
        for (int i = 0; i < actions.size(); ++i) {
            Map<String, Object> record = actions.get(i);

            try{
                String opt = (String) record.get("opt");
                Object value = record.get("value");
                if (opt.equals("putInt8")) {
                    // putInt8 and putInt16 need Integer values and keep only the low 8 or 16 bits,
                    // e.g. 300 becomes byte 44.
                    out.put(((Integer) value).byteValue());
                } else if (opt.equals("putInt16")) {
                    out.putShort(((Integer) value).shortValue());
                } else if (opt.equals("putInt32")) {
                    out.putInt(((Number) value).intValue());
                } else if (opt.equals("putSeqID")) {
                    // Unlike putInt32, which takes any Number, putSeqID needs an Integer.
                    out.putInt((Integer) value);
                } else if (opt.equals("putSeqID64")) {
                    out.putLong(((Number) value).longValue());
                } else if (opt.equals("putInt64")) {
                    // putInt64 takes its value as a decimal string or, as putSeqID64 does, any
                    // Number.
                    out.putLong(value instanceof String ? Long.valueOf((String) value) : ((Number) value).longValue());
                } else if (opt.equals("putFloat")) {
                    // The value must be a Double; it is narrowed to a 4-byte float, which matches
                    // the 4 counted in size().
                    out.putFloat(((Double) value).floatValue());
                } else if (opt.equals("putList")) {
                    Class clazz = elementType((int) record.get("elementType"));
                    if(clazz == Marshallable.class)
                    {
                        marshallListActions(out, (Collection) value);
                    }
                    else
                    {
                        ProtoHelper.marshall(out, (List) value, clazz);
                    }
                } else if (opt.equals("putBytes")) {
                    ProtoHelper.marshall(out, (byte[]) value);
                } else if (opt.equals("putMap")) {
                    Class clazz = elementType((int) record.get("valueType"));
                    if(clazz == Marshallable.class)
                    {
                        marshallMapActions(out, (Map) value);
                    }
                    else
                    {
                        ProtoHelper.marshall(out, (Map) value, clazz);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Example: two items, each [putInt32], give 4 + 4 + 4 = 12. A null collection gives 4,
     * matching the lone zero count written by marshallListActions.
     */
    int calcListActionsSize(Collection coll) {
        // 4 bytes for the element count
        int res = 4;
        if (null != coll) {
            Iterator<List<Map<String, Object>>> iter = coll.iterator();
            while (iter.hasNext()) {
                List<Map<String, Object>> item = (List<Map<String, Object>>) iter.next();
                res += size(item);
            }
        }

        return res;
    }

    ByteBuffer marshallListActions(ByteBuffer out, Collection coll) {
        // A null or empty collection writes only a zero count, the 4 bytes calcListActionsSize
        // reserves.
        if (null == coll || coll.size() == 0) {
            out.putInt(0);
            return out;
        }

        out.putInt(coll.size());
        Iterator<List<Map<String, Object>>> iter = coll.iterator();
        while (iter.hasNext()) {
            List<Map<String, Object>> item = (List<Map<String, Object>>) iter.next();
            marshallActions(out, item);
        }

        return out;
    }

    /**
     * Each entry adds its key width plus the size of its action list. Example: {1 (Integer):
     * [putInt16]} gives 4 + 4 + 2 = 10. An unknown key type throws IllegalStateException, which
     * the per-record catch in size() absorbs, so that putMap record counts 0.
     */
    int calcMapActionsSize(Map map) {
        // 4 bytes for the entry count
        int res = 4;
        if (null != map) {
            final Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry entry = (Map.Entry) iter.next();
                final Object key = entry.getKey();
                if (key instanceof Short) {
                    res = res + 2;
                } else if (key instanceof Integer) {
                    res = res + 4;
                } else if (key instanceof Long) {
                    res = res + 8;
                } else if (key instanceof byte[]) {
                    res = res + ProtoHelper.calcMarshallSize((byte[]) key);
                } else if (key instanceof String) {
                    res = res + ProtoHelper.calcMarshallSize((String) key);
                } else if (key instanceof Byte) {
                    res = res + 1;
                } else {
                    throw new IllegalStateException(
                            "calcMarshallSize Map but unknown key type: " + key.getClass().getName());
                }

                List<Map<String, Object>> item = (List<Map<String, Object>>) entry.getValue();
                res += size(item);
            }
        }
        return res;
    }

    /**
     * Entries are written in the map's iteration order: the key in its natural width, then its
     * action list. The key branches must stay in step with calcMapActionsSize.
     */
    ByteBuffer marshallMapActions(ByteBuffer out, final Map map) {
        if (null == map || map.size() == 0) {
            out.putInt(0);
            return out;
        }

        out.putInt(map.size());
        final Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final Object key = entry.getKey();
            if (key instanceof Short) {
                out.putShort((Short) key);
            } else if (key instanceof Integer) {
                out.putInt((Integer) key);
            } else if (key instanceof Byte) {
                out.put((Byte) key);
            } else if (key instanceof Long) {
                out.putLong((Long) key);
            } else if (key instanceof String) {
                ProtoHelper.marshall(out, (String) key);
            } else if (key instanceof byte[]) {
                ProtoHelper.marshall(out, (byte[]) key);
            } else {
                throw new IllegalStateException(
                        "marshall Map but unknown key type: " + key.getClass().getName());
            }

            List<Map<String, Object>> item = (List<Map<String, Object>>) entry.getValue();
            marshallActions(out, item);
        }
        return out;
    }

    /**
     * Maps the Dart-side type codes to classes. Code 3 selects the nested action-list handling;
     * code 7 and any unknown code map to Object.class.
     */
    static Class<?> elementType(int typeCode) {
        switch (typeCode) {
            case 1:
                return Short.class;
            case 2:
                return Integer.class;
            case 3:
                return Marshallable.class;
            case 4:
                return Long.class;
            case 5:
                return byte[].class;
            case 6:
                return Byte.class;
            case 8:
                return String.class;
            default:
                return Object.class;
        }
    }
}
