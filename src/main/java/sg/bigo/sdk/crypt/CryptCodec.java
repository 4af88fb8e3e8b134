/*
 * Versioned codec contract: produce and read key-exchange data, then encrypt and decrypt
 * ByteBuffers.
 */
package sg.bigo.sdk.crypt;

import java.nio.ByteBuffer;

public interface CryptCodec {
    /**
     * Returns version of this codec.
     */
    int getVersion();

    ByteBuffer getCryptKey() throws Exception;

    int readCryptKey(ByteBuffer source);

    ByteBuffer encrypt(ByteBuffer source);

    ByteBuffer decrypt(ByteBuffer source);
}
