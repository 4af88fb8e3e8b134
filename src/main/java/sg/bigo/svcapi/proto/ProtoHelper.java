package sg.bigo.svcapi.proto;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Little-endian wire helpers shared by every protocol class.
 * <p>
 * A String is a 2-byte length then its UTF-8 bytes; a byte[] is a 2-byte length then the bytes
 * (marshall32 uses a 4-byte length). A collection is a 4-byte count then its elements; a map is a
 * 4-byte count then key, value pairs. Elements, keys and values are Short (2), Integer (4),
 * Byte (1), Long (8), String, byte[] or Marshallable. A null String, array, collection or map is
 * written as empty.
 * <p>
 * A packet is a 10-byte header, then the body: the total length (header included, 4 bytes), the
 * uri (4 bytes) and a result code (2 bytes).
 */
public class ProtoHelper {
    private static final String TAG = "ProtoHelper";

    public static final int HEADER_LENGTH = 10;

    /** The result code written into the header of an outgoing packet. */
    public static final short RES_CODE_OK = 200;

    private ProtoHelper() {
    }

    /**
     * Writes the header and the marshalled proto into a new little-endian buffer, flipped for
     * reading. Returns null when the proto does not fit the size it reports.
     */
    public static ByteBuffer protoToByteBuffer(int uri, Marshallable proto) {
        int length = HEADER_LENGTH + proto.size();
        ByteBuffer bb = ByteBuffer.allocate(length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(length);
        bb.putInt(uri);
        bb.putShort(RES_CODE_OK);
        try {
            proto.marshall(bb);
        } catch (RuntimeException e) {
            Log.e(TAG, "protoToByteBuffer failed, uri=" + uri, e);
            return null;
        }
        bb.flip();
        return bb;
    }

    /** The total packet length, read at offset 0 whatever the buffer's position. */
    public static int peekLength(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt(0);
    }

    public static int peekUri(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt(4);
    }

    public static short peekResCode(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getShort(8);
    }

    /** Moves the position to the body, just after the header. */
    public static void skipHeader(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.position(HEADER_LENGTH);
    }

    // ---- String and byte[]

    public static ByteBuffer marshall(ByteBuffer bb, String str) {
        return marshall(bb, str == null ? null : str.getBytes(StandardCharsets.UTF_8));
    }

    public static ByteBuffer marshall(ByteBuffer bb, byte[] data) {
        if (data == null) {
            bb.putShort((short) 0);
        } else {
            bb.putShort((short) data.length);
            bb.put(data);
        }
        return bb;
    }

    public static ByteBuffer marshall32(ByteBuffer bb, byte[] data) {
        if (data == null) {
            bb.putInt(0);
        } else {
            bb.putInt(data.length);
            bb.put(data);
        }
        return bb;
    }

    public static String unMarshallShortString(ByteBuffer bb) throws InvalidProtocolData {
        return new String(unMarshallByteArray(bb), StandardCharsets.UTF_8);
    }

    public static byte[] unMarshallByteArray(ByteBuffer bb) throws InvalidProtocolData {
        try {
            return read(bb, bb.getShort() & 0xFFFF);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static byte[] unMarshall32ByteArray(ByteBuffer bb) throws InvalidProtocolData {
        try {
            int length = bb.getInt();
            if (length < 0) {
                throw new InvalidProtocolData("negative byte array length " + length);
            }
            return read(bb, length);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    private static byte[] read(ByteBuffer bb, int length) throws InvalidProtocolData {
        if (length > bb.remaining()) {
            throw new InvalidProtocolData("length " + length + " exceeds the " + bb.remaining() + " bytes left");
        }
        byte[] data = new byte[length];
        bb.get(data);
        return data;
    }

    public static int calcMarshallSize(String str) {
        return str == null ? 2 : 2 + str.getBytes(StandardCharsets.UTF_8).length;
    }

    public static int calcMarshallSize(byte[] data) {
        return data == null ? 2 : 2 + data.length;
    }

    // ---- collections and maps

    public static <T> ByteBuffer marshall(ByteBuffer bb, Collection<T> data, Class<T> elemClass) {
        if (data == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(data.size());
        for (T item : data) {
            putItem(bb, item);
        }
        return bb;
    }

    /** Keys are written by their own type, values by theirs; valueClass is not needed to write. */
    public static <K, V> ByteBuffer marshall(ByteBuffer bb, Map<K, V> data, Class<V> valueClass) {
        if (data == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(data.size());
        for (Map.Entry<K, V> entry : data.entrySet()) {
            putItem(bb, entry.getKey());
            putItem(bb, entry.getValue());
        }
        return bb;
    }

    public static <T> void unMarshall(ByteBuffer bb, Collection<T> data, Class<T> elemClass) throws InvalidProtocolData {
        try {
            int count = bb.getInt();
            for (int i = 0; i < count; i++) {
                data.add(getItem(bb, elemClass));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static <K, V> void unMarshall(ByteBuffer bb, Map<K, V> data, Class<K> keyClass, Class<V> valueClass) throws InvalidProtocolData {
        try {
            int count = bb.getInt();
            for (int i = 0; i < count; i++) {
                K key = getItem(bb, keyClass);
                data.put(key, getItem(bb, valueClass));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int calcMarshallSize(Collection<?> data) {
        int size = 4;
        if (data != null) {
            for (Object item : data) {
                size += itemSize(item);
            }
        }
        return size;
    }

    public static int calcMarshallSize(Map<?, ?> data) {
        int size = 4;
        if (data != null) {
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                size += itemSize(entry.getKey()) + itemSize(entry.getValue());
            }
        }
        return size;
    }

    private static void putItem(ByteBuffer bb, Object item) {
        if (item instanceof Integer) {
            bb.putInt((Integer) item);
        } else if (item instanceof Short) {
            bb.putShort((Short) item);
        } else if (item instanceof Byte) {
            bb.put((Byte) item);
        } else if (item instanceof Long) {
            bb.putLong((Long) item);
        } else if (item instanceof String) {
            marshall(bb, (String) item);
        } else if (item instanceof byte[]) {
            marshall(bb, (byte[]) item);
        } else if (item instanceof Marshallable) {
            ((Marshallable) item).marshall(bb);
        } else {
            throw new IllegalStateException("marshall unknown type: " + (item == null ? "null" : item.getClass().getName()));
        }
    }

    private static int itemSize(Object item) {
        if (item instanceof Integer) {
            return 4;
        } else if (item instanceof Short) {
            return 2;
        } else if (item instanceof Byte) {
            return 1;
        } else if (item instanceof Long) {
            return 8;
        } else if (item instanceof String) {
            return calcMarshallSize((String) item);
        } else if (item instanceof byte[]) {
            return calcMarshallSize((byte[]) item);
        } else if (item instanceof Marshallable) {
            return ((Marshallable) item).size();
        }
        throw new IllegalStateException("calcMarshallSize unknown type: " + (item == null ? "null" : item.getClass().getName()));
    }

    /** Reads one element of the given class; a Marshallable is created by its no-argument constructor. */
    @SuppressWarnings("unchecked")
    private static <T> T getItem(ByteBuffer bb, Class<T> clazz) throws InvalidProtocolData {
        Object item;
        if (clazz == Integer.class || clazz == int.class) {
            item = bb.getInt();
        } else if (clazz == Short.class || clazz == short.class) {
            item = bb.getShort();
        } else if (clazz == Byte.class || clazz == byte.class) {
            item = bb.get();
        } else if (clazz == Long.class || clazz == long.class) {
            item = bb.getLong();
        } else if (clazz == String.class) {
            item = unMarshallShortString(bb);
        } else if (clazz == byte[].class) {
            item = unMarshallByteArray(bb);
        } else if (clazz != null && Marshallable.class.isAssignableFrom(clazz)) {
            Marshallable m;
            try {
                java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                m = (Marshallable) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            m.unmarshall(bb);
            item = m;
        } else {
            throw new IllegalStateException("unMarshall unknown type: " + (clazz == null ? "null" : clazz.getName()));
        }
        return (T) item;
    }
}
