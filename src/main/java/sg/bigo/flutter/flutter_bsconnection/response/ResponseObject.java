/*
 * Decodes a response body by running a list of action maps, each naming a read in its opt key, and
 * collecting the values into fields. A subclass named ResponseObject_N finds its task by the
 * class-name suffix N, then takes the response URI and action list from TaskManager's shared
 * instance. Nested lists and maps of records are passed to MyProtoHelper with a
 * ResponseInnerResult template. Each element's fields are then gathered back as lists.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.flutter.flutter_bsconnection.TaskEntity;
import sg.bigo.flutter.flutter_bsconnection.TaskManager;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class ResponseObject implements IProtocol {
    int seqID = 0;
    public List<Object> fields = new ArrayList<>();

    @Override
    public int uri() {
        // The URI is looked up from the task on every call; with no task it is 0.
        TaskEntity task = getTask();
        return task != null ? task.resURI : 0;
    }

    @Override
    public int seq() {
        return seqID;
    }

    @Override
    public void setSeq(int seq) {
        seqID = seq;
    }

    /**
     * Any decode exception is printed and thrown as InvalidProtocolData. fields is replaced only
     * on success, so on failure it keeps its earlier value.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // With no task nothing is read, and fields keeps its old contents.
        TaskEntity task = getTask();
        if (task != null) {
            try {
                fields = unmarshall(in, task.resActions);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new InvalidProtocolData(e);
            }
        }
    }

    /**
     * Actions run in order against src; an opt matching no branch reads and adds nothing, so the
     * result can be shorter than actions. Example: actions getInt32 then getInt16 over an int and
     * a short give an Integer and a Short.
     */
    protected List<Object> unmarshall(ByteBuffer src, List<Map<String, Object>> actions) throws InvalidProtocolData {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            Map<String, Object> action = actions.get(i);
            // An empty buffer appends the marker __EOD__ and drops the remaining actions, so a
            // short body gives a truncated list; a value only partly present still underflows.
            if (!src.hasRemaining()) {
                result.add("__EOD__");
                break;
            } else if ("getInt8".equals(action.get("opt"))) {
                result.add(src.get());
            } else if ("getInt16".equals(action.get("opt"))) {
                result.add(src.getShort());
            } else if ("getInt32".equals(action.get("opt"))) {
                result.add(src.getInt());
            } else if ("getSeqID".equals(action.get("opt"))) {
                // Reading the sequence also overwrites seqID, so seq() then reports the value
                // taken from the body.
                seqID = src.getInt();
                result.add(seqID);
            } else if ("getSeqID64".equals(action.get("opt"))) {
                // The cast keeps the low 32 bits, e.g. 0x100000005 becomes 5.
                seqID = (int) src.getLong();
                result.add(seqID);
            } else if ("getInt64".equals(action.get("opt"))) {
                result.add(src.getLong());
            } else if ("getFloat".equals(action.get("opt"))) {
                result.add(src.getFloat());
            } else if ("getList".equals(action.get("opt"))) {
                Object elementType = action.get("elementType");
                Object subActions = action.get("actions");
                // If elementType is present, the elements are primitives read by ProtoHelper;
                // otherwise nested actions describe record elements. With neither key, nothing is
                // read or added.
                if (elementType != null) {
                    List<Object> list = new ArrayList<>();
                    ProtoHelper.unMarshall(src, (ArrayList) list, elementType(((int) elementType)));
                    result.add(list);
                } else if (subActions != null) {
                    List<ResponseInnerResult> children = new ArrayList<>();
                    ResponseInnerResult templete = new ResponseInnerResult();
                    templete.actions = (List<Map<String, Object>>) subActions;
                    MyProtoHelper.unMarshall(src, children, templete);
                    // Each child gives only its fields list, so the result is a list of lists in
                    // element order.
                    List<List<Object>> ll = new ArrayList<>();
                    for (int j = 0; j < children.size(); j++) {
                        ll.add(children.get(j).fields);
                    }
                    result.add(ll);
                }
            } else if ("getBytes".equals(action.get("opt"))) {
                byte[] bytes = ProtoHelper.unMarshallByteArray(src);
                result.add(bytes);
            } else if ("getMap".equals(action.get("opt"))) {
                // keyType must be present as an Integer, or unboxing throws; a missing valueType
                // stays 0, which elementType maps to Object.class.
                int keyType = (int) action.get("keyType");
                int valueType = 0;
                if (action.containsKey("valueType")) {
                    valueType = (int) action.get("valueType");
                }

                Object subActions = action.get("actions");
                if (subActions != null) {
                    Map<Object, ResponseInnerResult> children = new HashMap<>();
                    ResponseInnerResult templete = new ResponseInnerResult();
                    templete.actions = (List<Map<String, Object>>) subActions;
                    MyProtoHelper.unMarshall(src, children, elementType(keyType), templete);
                    Map<Object, List<Object>> ll = new HashMap<>();
                    for (Map.Entry<Object, ResponseInnerResult> entry : children.entrySet()) {
                        ll.put(entry.getKey(), entry.getValue().fields);
                    }
                    result.add(ll);
                } else {
                    Map m = new HashMap<>();
                    ProtoHelper.unMarshall(src, m, elementType(keyType), elementType(valueType));
                    result.add(m);
                }
            }
        }

        return result;
    }

    private TaskEntity getTask() {
        try {
            // Example: ResponseObject_12 leaves "12", which decodes to task 12. Any other name,
            // such as the base class, makes decode throw and null is returned, so uri() gives 0.
            String pkName = getClass().getCanonicalName().replace("sg.bigo.flutter.flutter_bsconnection.response.ResponseObject_", "");
            int taskID = Integer.decode(pkName);
            TaskEntity task = TaskManager.shared.taskWithID(taskID);
            return task;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Maps a protocol type code to the class used to unmarshall keys and elements.
    static Class<?> elementType(int type) {
        // Codes 3, 7 and any other unlisted value give Object.class, which MyProtoHelper's map
        // reader rejects.
        switch (type) {
            case 1:
                return Short.class;
            case 2:
                return Integer.class;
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

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public int size() {
        return 0;
    }
}
