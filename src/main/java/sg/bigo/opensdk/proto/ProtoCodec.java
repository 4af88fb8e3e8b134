package sg.bigo.opensdk.proto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * The SDK's wire format, little-endian. A packet is a 10-byte header (int total length, int uri,
 * short result code 200) and the body. In a body, a string or byte array is a short length and its
 * bytes; a collection is an int count and its elements; a map is an int count and its key/value
 * pairs. An element is an Integer, Short, Long, Byte, String, byte[] or a Marshallable. The same
 * operation goes under several names in the callers; each name below is one of them.
 */
public final class ProtoCodec {
    public static final int HEADER_SIZE = 10;
    public static final short RES_OK = 200;

    private ProtoCodec() {
    }

    // ---- packets ----

    public static ByteBuffer encode(int uri, Marshallable body) {
        int len = HEADER_SIZE + (body == null ? 0 : body.size());
        ByteBuffer bb = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(len).putInt(uri).putShort(RES_OK);
        if (body != null) {
            body.marshall(bb);
        }
        bb.flip();
        return bb;
    }

    public static ByteBuffer protoToByteBuffer(int uri, Marshallable body) {
        return encode(uri, body);
    }

    /** The uri of a whole packet, read without moving the buffer. */
    public static int getUri(ByteBuffer packet) {
        return packet.order(ByteOrder.LITTLE_ENDIAN).getInt(4);
    }

    public static int peekUri(ByteBuffer packet) {
        return getUri(packet);
    }

    public static int parseUri(ByteBuffer packet) {
        return getUri(packet);
    }

    public static int peekVersion(ByteBuffer packet) {
        return getUri(packet);
    }

    // ---- sizes ----

    public static int calcMarshallSize(String s) {
        return 2 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
    }

    public static int calcMarshallSize(byte[] b) {
        return 2 + (b == null ? 0 : b.length);
    }

    public static int calcMarshallSize(Collection<?> c) {
        int size = 4;
        if (c != null) {
            for (Object o : c) {
                size += elemSize(o);
            }
        }
        return size;
    }

    public static int calcMarshallSize(Map<?, ?> m) {
        int size = 4;
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                size += elemSize(e.getKey()) + elemSize(e.getValue());
            }
        }
        return size;
    }

    public static int sizeOf(String s) { return calcMarshallSize(s); }
    public static int sizeOf(byte[] b) { return calcMarshallSize(b); }
    public static int sizeOf(Collection<?> c) { return calcMarshallSize(c); }
    public static int sizeOf(Map<?, ?> m) { return calcMarshallSize(m); }
    public static int calcStringSize(String s) { return calcMarshallSize(s); }
    public static int stringSize(String s) { return calcMarshallSize(s); }
    public static int bytesSize(byte[] b) { return calcMarshallSize(b); }
    public static int collectionSize(Collection<?> c) { return calcMarshallSize(c); }
    public static int calcListSize(Collection<?> c) { return calcMarshallSize(c); }
    public static int listSize(Collection<?> c) { return calcMarshallSize(c); }
    public static int calcMapSize(Map<?, ?> m) { return calcMarshallSize(m); }

    private static int elemSize(Object o) {
        if (o instanceof Integer) return 4;
        if (o instanceof Short) return 2;
        if (o instanceof Long) return 8;
        if (o instanceof Byte) return 1;
        if (o instanceof String) return calcMarshallSize((String) o);
        if (o instanceof byte[]) return calcMarshallSize((byte[]) o);
        if (o instanceof Marshallable) return ((Marshallable) o).size();
        throw new IllegalArgumentException("can't marshall " + o);
    }

    // ---- writing ----

    public static ByteBuffer marshall(ByteBuffer bb, String s) {
        return marshall(bb, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    public static ByteBuffer marshall(ByteBuffer bb, byte[] b) {
        if (b == null) {
            bb.putShort((short) 0);
        } else {
            bb.putShort((short) b.length);
            bb.put(b);
        }
        return bb;
    }

    public static ByteBuffer marshall(ByteBuffer bb, Collection<?> c, Class<?> elemClass) {
        bb.putInt(c == null ? 0 : c.size());
        if (c != null) {
            for (Object o : c) {
                writeElem(bb, o);
            }
        }
        return bb;
    }

    public static ByteBuffer marshall(ByteBuffer bb, Map<?, ?> m, Class<?> valueClass) {
        bb.putInt(m == null ? 0 : m.size());
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                writeElem(bb, e.getKey());
                writeElem(bb, e.getValue());
            }
        }
        return bb;
    }

    public static ByteBuffer marshallString(ByteBuffer bb, String s) { return marshall(bb, s); }
    public static ByteBuffer writeString(ByteBuffer bb, String s) { return marshall(bb, s); }
    public static ByteBuffer putString(ByteBuffer bb, String s) { return marshall(bb, s); }
    public static ByteBuffer writeBytes(ByteBuffer bb, byte[] b) { return marshall(bb, b); }
    public static ByteBuffer marshallCollection(ByteBuffer bb, Collection<?> c, Class<?> cls) { return marshall(bb, c, cls); }
    public static ByteBuffer marshallList(ByteBuffer bb, Collection<?> c, Class<?> cls) { return marshall(bb, c, cls); }
    public static ByteBuffer writeList(ByteBuffer bb, Collection<?> c, Class<?> cls) { return marshall(bb, c, cls); }
    public static ByteBuffer marshallMap(ByteBuffer bb, Map<?, ?> m, Class<?> cls) { return marshall(bb, m, cls); }

    private static void writeElem(ByteBuffer bb, Object o) {
        if (o instanceof Integer) bb.putInt((Integer) o);
        else if (o instanceof Short) bb.putShort((Short) o);
        else if (o instanceof Long) bb.putLong((Long) o);
        else if (o instanceof Byte) bb.put((Byte) o);
        else if (o instanceof String) marshall(bb, (String) o);
        else if (o instanceof byte[]) marshall(bb, (byte[]) o);
        else if (o instanceof Marshallable) ((Marshallable) o).marshall(bb);
        else throw new IllegalArgumentException("can't marshall " + o);
    }

    // ---- reading ----

    public static byte[] unmarshallBytes(ByteBuffer bb) {
        int len = bb.getShort() & 0xFFFF;
        byte[] b = new byte[len];
        bb.get(b);
        return b;
    }

    public static String unmarshallString(ByteBuffer bb) {
        return new String(unmarshallBytes(bb), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(ByteBuffer bb) { return unmarshallBytes(bb); }
    public static String readString(ByteBuffer bb) { return unmarshallString(bb); }
    public static String getString(ByteBuffer bb) { return unmarshallString(bb); }

    public static <T> void unmarshall(ByteBuffer bb, Collection<T> out, Class<T> elemClass) throws InvalidProtocolData {
        int n = bb.getInt();
        for (int i = 0; i < n; i++) {
            out.add(readElem(bb, elemClass));
        }
    }

    public static <K, V> void unmarshall(ByteBuffer bb, Map<K, V> out, Class<K> keyClass, Class<V> valueClass)
            throws InvalidProtocolData {
        int n = bb.getInt();
        for (int i = 0; i < n; i++) {
            K k = readElem(bb, keyClass);
            out.put(k, readElem(bb, valueClass));
        }
    }

    public static <T> void unMarshall(ByteBuffer bb, Collection<T> out, Class<T> c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static <T> void unmarshallCollection(ByteBuffer bb, Collection<T> out, Class<T> c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static <T> void unmarshallList(ByteBuffer bb, Collection<T> out, Class<T> c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static <T> void readList(ByteBuffer bb, Collection<T> out, Class<T> c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static <K, V> void unmarshallMap(ByteBuffer bb, Map<K, V> out, Class<K> k, Class<V> v) throws InvalidProtocolData { unmarshall(bb, out, k, v); }

    @SuppressWarnings("unchecked")
    private static <T> T readElem(ByteBuffer bb, Class<T> cls) throws InvalidProtocolData {
        if (cls == Integer.class) return (T) Integer.valueOf(bb.getInt());
        if (cls == Short.class) return (T) Short.valueOf(bb.getShort());
        if (cls == Long.class) return (T) Long.valueOf(bb.getLong());
        if (cls == Byte.class) return (T) Byte.valueOf(bb.get());
        if (cls == String.class) return (T) unmarshallString(bb);
        if (cls == byte[].class) return (T) unmarshallBytes(bb);
        try {
            T t = cls.getDeclaredConstructor().newInstance();
            ((Marshallable) t).unmarshall(bb);
            return t;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
