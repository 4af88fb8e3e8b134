/*
 * Nested record decoded by replaying its own action list; when actions is null, fields keeps its
 * current contents.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class ResponseInnerResult extends ResponseObject {
    List<Map<String, Object>> actions;

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        if (actions != null) {
            fields = unmarshall(in, actions);
        }
    }

    ResponseInnerResult copy() {
        ResponseInnerResult result = new ResponseInnerResult();
        // The copy shares the action list reference; only fields differs between copies.
        result.actions = actions;
        return result;
    }
}
