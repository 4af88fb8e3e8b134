/*
 * Integer-keyed map of string values that each call message embeds as its last field. Sizing and
 * encoding are handed to ProtoCodec's map helpers, and decoding names Integer keys and String
 * values explicitly.
 */
package sg.bigo.opensdk.rtm.call2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoCodec;

/**
 * 消息附带的键值信息
 */

public final class UserDetail implements Marshallable{
    public HashMap<Integer, String> details;

    /**
     * The map exists from construction, so an empty UserDetail can still be sized, encoded and
     * printed.
     */
    public UserDetail(){
        AppMethodBeat.i(28440);
        details = new HashMap<>();
        AppMethodBeat.o(28440);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28441);
        // HashMap iteration order is unspecified, so the pairs can print in any order; an empty
        // map yields an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> it = details.keySet().iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            String value = details.get(key);
            sb.append("(" + key + "," + value + ") ");
        }
        String res = sb.toString();

        AppMethodBeat.o(28441);
        return res;
    }

    @Override
    public int size() {
        AppMethodBeat.i(28442);
        int size = ProtoCodec.calcMarshallSize(details);
        AppMethodBeat.o(28442);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28443);
        ByteBuffer result = ProtoCodec.marshall(out, details, String.class);
        AppMethodBeat.o(28443);
        return result;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28444);
        // Decodes into the existing map instance; a BufferUnderflowException escaping here is
        // caught and wrapped by the enclosing message's unmarshall.
        ProtoCodec.unmarshall(in, details, Integer.class, String.class);
        AppMethodBeat.o(28444);
    }
}
