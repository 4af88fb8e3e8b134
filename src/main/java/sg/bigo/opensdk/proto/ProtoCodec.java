/*
 * Gives the message classes static helpers for packets, sizes, writing and reading, each of which
 * forwards to ProtoHelper. Many names are aliases of one operation, so code written against any of
 * them behaves the same. The writers and size helpers pass straight through, while the string and
 * byte-array readers swap ProtoHelper's InvalidProtocolData for an unchecked
 * BufferUnderflowException. That lets a message's unmarshall read strings beside plain ByteBuffer
 * gets inside one try block and catch a single exception type.
 */
package sg.bigo.opensdk.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The SDK's message classes call the wire helpers under these names; the work is ProtoHelper's
 * (a 10-byte packet header, little-endian fields, short-length strings and byte arrays, counted
 * collections and maps). A string or byte array that runs past the buffer throws
 * BufferUnderflowException, which the message classes turn into InvalidProtocolData.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ProtoCodec {
    // Mirrors ProtoHelper.HEADER_LENGTH, so code that sizes or skips a packet header through this
    // class stays in step with ProtoHelper.
    public static final int HEADER_SIZE = ProtoHelper.HEADER_LENGTH;

    // Private so the class cannot be instantiated; every member is static.
    private ProtoCodec() {
    }

    // ---- packets

    public static ByteBuffer encode(int uri, Marshallable body) { return ProtoHelper.protoToByteBuffer(uri, body); }
    // The same call as encode: both wrap ProtoHelper.protoToByteBuffer with the given uri and
    // body.
    public static ByteBuffer protoToByteBuffer(int uri, Marshallable body) { return ProtoHelper.protoToByteBuffer(uri, body); }
    /** The uri of a whole packet, read without moving the buffer. */
    public static int getUri(ByteBuffer packet) { return ProtoHelper.peekUri(packet); }
    // peekUri and parseUri are further names for getUri and return the same result from
    // ProtoHelper.peekUri.
    public static int peekUri(ByteBuffer packet) { return ProtoHelper.peekUri(packet); }
    public static int parseUri(ByteBuffer packet) { return ProtoHelper.peekUri(packet); }
    public static int peekVersion(ByteBuffer packet) { return ProtoHelper.peekUri(packet); }

    // ---- sizes

    public static int calcMarshallSize(String s) { return ProtoHelper.calcMarshallSize(s); }
    public static int calcMarshallSize(byte[] b) { return ProtoHelper.calcMarshallSize(b); }
    public static int calcMarshallSize(Collection<?> c) { return ProtoHelper.calcMarshallSize(c); }
    public static int calcMarshallSize(Map<?, ?> m) { return ProtoHelper.calcMarshallSize(m); }
    // The sizeOf, size and calc aliases below each end in one of the four calcMarshallSize
    // overloads. Java picks the overload from the argument's declared type, so a List goes through
    // the Collection form and a HashMap through the Map form.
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

    // ---- writing

    public static ByteBuffer marshall(ByteBuffer bb, String s) { return ProtoHelper.marshall(bb, s); }
    public static ByteBuffer marshall(ByteBuffer bb, byte[] b) { return ProtoHelper.marshall(bb, b); }
    // elemClass names the element type for ProtoHelper; the map form below likewise takes the
    // value class.
    public static ByteBuffer marshall(ByteBuffer bb, Collection c, Class elemClass) { return ProtoHelper.marshall(bb, c, elemClass); }
    public static ByteBuffer marshall(ByteBuffer bb, Map m, Class valueClass) { return ProtoHelper.marshall(bb, m, valueClass); }
    // Write aliases: each returns whatever the matching marshall overload returns.
    public static ByteBuffer marshallString(ByteBuffer bb, String s) { return marshall(bb, s); }
    public static ByteBuffer writeString(ByteBuffer bb, String s) { return marshall(bb, s); }
    public static ByteBuffer putString(ByteBuffer bb, String s) { return marshall(bb, s); }
    public static ByteBuffer writeBytes(ByteBuffer bb, byte[] b) { return marshall(bb, b); }
    public static ByteBuffer marshallCollection(ByteBuffer bb, Collection c, Class cls) { return marshall(bb, c, cls); }
    public static ByteBuffer marshallList(ByteBuffer bb, Collection c, Class cls) { return marshall(bb, c, cls); }
    public static ByteBuffer writeList(ByteBuffer bb, Collection c, Class cls) { return marshall(bb, c, cls); }
    public static ByteBuffer marshallMap(ByteBuffer bb, Map m, Class cls) { return marshall(bb, m, cls); }

    // ---- reading

    public static byte[] unmarshallBytes(ByteBuffer bb) {
        // ProtoHelper signals a truncated byte array with the checked InvalidProtocolData. It is
        // rethrown as BufferUnderflowException, without the original as its cause, so the message
        // classes' single catch block handles it.
        try {
            return ProtoHelper.unMarshallByteArray(bb);
        } catch (InvalidProtocolData e) {
            throw new BufferUnderflowException();
        }
    }

    public static String unmarshallString(ByteBuffer bb) {
        // Uses ProtoHelper's short-string reader, the read side of marshall(bb, String); a failure
        // is converted the same way as for byte arrays.
        try {
            return ProtoHelper.unMarshallShortString(bb);
        } catch (InvalidProtocolData e) {
            throw new BufferUnderflowException();
        }
    }

    // Read aliases for the two converting readers above.
    public static byte[] readBytes(ByteBuffer bb) { return unmarshallBytes(bb); }
    public static String readString(ByteBuffer bb) { return unmarshallString(bb); }
    public static String getString(ByteBuffer bb) { return unmarshallString(bb); }

    // Unlike the string and byte readers, the collection and map readers let InvalidProtocolData
    // through unchanged, so a caller gets the checked exception directly. out is filled in place,
    // and elemClass or keyClass and valueClass tell ProtoHelper what to build.
    public static void unmarshall(ByteBuffer bb, Collection out, Class elemClass) throws InvalidProtocolData { ProtoHelper.unMarshall(bb, out, elemClass); }
    public static void unmarshall(ByteBuffer bb, Map out, Class keyClass, Class valueClass) throws InvalidProtocolData { ProtoHelper.unMarshall(bb, out, keyClass, valueClass); }
    // Further names for the two readers above; unMarshall differs from unmarshall only by case.
    public static void unMarshall(ByteBuffer bb, Collection out, Class c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static void unmarshallCollection(ByteBuffer bb, Collection out, Class c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static void unmarshallList(ByteBuffer bb, Collection out, Class c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static void readList(ByteBuffer bb, Collection out, Class c) throws InvalidProtocolData { unmarshall(bb, out, c); }
    public static void unmarshallMap(ByteBuffer bb, Map out, Class k, Class v) throws InvalidProtocolData { unmarshall(bb, out, k, v); }
}
