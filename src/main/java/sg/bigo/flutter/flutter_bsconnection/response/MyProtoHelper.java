/*
 * Decodes count-prefixed lists and maps whose elements are nested records, copying a template so
 * every element uses the same action list. Both helpers read a 32-bit count and then decode that
 * many elements. An element whose decode throws is logged and skipped.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

class MyProtoHelper {
    public static void unMarshall(ByteBuffer bb, Collection children, ResponseInnerResult templete) throws InvalidProtocolData {
        try {
            int len = bb.getInt();

            for(int i = 0; i < len; i++) {
                try {
                    // Each element gets its own copy, so decoding it does not overwrite earlier
                    // elements' fields.
                    ResponseInnerResult obj = templete.copy();
                    if (obj instanceof Marshallable) {
                        ((Marshallable)obj).unmarshall(bb);
                    }
                    children.add(obj);
                } catch (Exception e) {
                    Log.w("ProtoHelper", "unmarshal failed", e);
                }
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static void unMarshall(ByteBuffer bb, Map children, Class keyClass, ResponseInnerResult templete) throws InvalidProtocolData {
        try {
            int len = bb.getInt();

            for(int i = 0; i < len; i++) {
                Object key;

                // The key is read at the width keyClass names, e.g. Short reads 2 bytes and Long
                // reads 8; byte arrays and strings go through ProtoHelper.
                if (keyClass == Short.class) {
                    key = bb.getShort();
                } else if (keyClass == Integer.class) {
                    key = bb.getInt();
                } else if (keyClass == Byte.class) {
                    key = bb.get();
                } else if (keyClass == Long.class) {
                    key = bb.getLong();
                } else if (keyClass == byte[].class) {
                    key = ProtoHelper.unMarshallByteArray(bb);
                } else if (keyClass == String.class) {
                    key = ProtoHelper.unMarshallShortString(bb);
                } else {
                    // Object.class, which elementType returns for unknown codes, ends here;
                    // neither catch handles IllegalStateException, so it leaves this method.
                    throw new IllegalStateException("unMarshall Map but unknown key type: " + keyClass.getName());
                }

                try {
                    ResponseInnerResult value = templete.copy();
                    value.unmarshall(bb);
                    children.put(key, value);
                } catch (Exception e) {
                    Log.w("ProtoHelper", "unmarshal failed", e);
                }
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
