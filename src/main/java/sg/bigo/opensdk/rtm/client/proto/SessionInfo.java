/*
 * Session record of five ints and two length-prefixed strings, encoded with the private
 * writeString and readString helpers. Both size and writeString use the platform default charset,
 * so the computed length matches the bytes actually written.
 */
package sg.bigo.opensdk.rtm.client.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public final class SessionInfo implements Marshallable {
    public int version;
    public String token;
    public int flags;
    public int timeout;
    public String nickname;
    public int sequence;
    public int status;

    /**
     * A null string becomes a 4-byte zero prefix, which readString turns back into null.
     */
    private static void writeString(ByteBuffer buffer, String str) {
        if (str != null) {
            byte[] bytes = str.getBytes();
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        } else {
            buffer.putInt(0);
        }
    }

    private static String readString(ByteBuffer buffer) throws InvalidProtocolData {
        int length = buffer.getInt();
        // A zero or negative length yields null, so an empty string comes back as null rather than
        // "".
        if (length <= 0) {
            return null;
        }
        // Rejects a length that runs past the buffer end before allocating, so a corrupt prefix
        // cannot request an oversized array.
        if (length > buffer.remaining()) {
            throw new InvalidProtocolData("error_len");
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes);
    }

    @Override
    public final int size() {
        // five ints and two length prefixes, plus the string bytes
        int base = 24;
        base += token != null ? token.getBytes().length : 0;
        // This is the nickname's length prefix; with token "abc" and nickname null the total is 24
        // + 3 + 4 = 31.
        base += 4;
        base += nickname != null ? nickname.getBytes().length : 0;
        return base;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(version);
        writeString(buffer, token);
        buffer.putInt(flags);
        buffer.putInt(timeout);
        writeString(buffer, nickname);
        buffer.putInt(sequence);
        buffer.putInt(status);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            version = buffer.getInt();
            token = readString(buffer);
            flags = buffer.getInt();
            timeout = buffer.getInt();
            nickname = readString(buffer);
            sequence = buffer.getInt();
            status = buffer.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }

    }
}
