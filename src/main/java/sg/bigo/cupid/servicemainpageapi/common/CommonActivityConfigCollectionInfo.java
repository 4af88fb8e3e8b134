/*
 * Wraps a list of activity config entries for the ProtoHelper wire format. size reports how many
 * bytes marshall will write for the list, marshall writes it, and unmarshall reads the same layout
 * back into the list, decoding each entry as a CommonActivityConfigInfo. Serializable lets the
 * whole collection also travel as a Java serialized object.
 */
package sg.bigo.cupid.servicemainpageapi.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 运营活动配置列表
 */

public class CommonActivityConfigCollectionInfo implements Serializable, Marshallable {
    public ArrayList<CommonActivityConfigInfo> activityConfigs; //活动列表

    public CommonActivityConfigCollectionInfo() {
        AppMethodBeat.i(40905);
        // Created up front because unmarshall fills this list in place, so a null list would fail
        // on decode.
        activityConfigs = new ArrayList<>();
        AppMethodBeat.o(40905);
    }

    @Override
    public int size() {
        AppMethodBeat.i(40906);
        int result = ProtoHelper.calcMarshallSize(activityConfigs);
        AppMethodBeat.o(40906);
        return result;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(40907);
        ProtoHelper.marshall(out, activityConfigs, CommonActivityConfigInfo.class);
        AppMethodBeat.o(40907);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(40908);
        ProtoHelper.unMarshall(in, activityConfigs, CommonActivityConfigInfo.class);
        AppMethodBeat.o(40908);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(40909);
        String toString = activityConfigs.toString();
        AppMethodBeat.o(40909);
        return toString;
    }
}
