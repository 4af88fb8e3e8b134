/*
 * Encrypts and decrypts whole ByteBuffers with a keyed stream cipher pair, and passes data through
 * unchanged until setKey is called. Keystreams carry state across calls, so buffers must be
 * processed in the same order as the peer processed them.
 */
package live.sg.bigo.sdk.network.util;

import java.nio.ByteBuffer;

public final class CipherBuffer {

    // 加密配置
    private byte[] key;

    private StreamCipherPair cipher;// 加密器

    public final void setKey(byte[] key) {
        this.key = key;
        // A new key resets both keystreams.
        cipher = new StreamCipherPair(this.key);
    }

    public final ByteBuffer encrypt(ByteBuffer in) {

        // 初始化的时候不带密码的
        if (key == null) {
            return in;
        }

        if (cipher == null) {
            return null;
        }

        byte[] arrayIn = new byte[in.limit()];
        // Reads limit() bytes from the current position, so the buffer must start at position 0.
        // rewind then leaves the input readable again.
        in.get(arrayIn, 0, in.limit());
        in.rewind();

        byte[] arrayOut = cipher.encrypt(arrayIn);
        // The cipher works on the copied array, so the input buffer keeps its plaintext.
        return ByteBuffer.wrap(arrayOut);
    }

    public final boolean decrypt(ByteBuffer in) {
        if (key == null) {
            return true;
        }

        if (cipher != null) {
            byte[] arrayIn = new byte[in.limit()];
            in.get(arrayIn);

            byte[] arrayOut = cipher.decrypt(arrayIn);

            // Writes the plaintext back in place. After flip, position is 0 and limit is the data
            // length.
            in.clear();
            in.put(arrayOut);
            in.flip();

            return true;
        }

        return false;
    }
}
