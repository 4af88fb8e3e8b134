package io.encoding.base.codec;

import java.util.Base64;

/**
 * Stand-in for the byte encoder that the HTTP signing helper uses (its library is not served):
 * encodes bytes as Base64 text, the encoding its package names, by handing on to java.util.Base64.
 */
public final class ByteEncoder {
    public ByteEncoder(Options options) {
    }

    public byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    /** Encoder settings; the defaults give standard Base64 with padding. */
    public static final class Options {
        public static Options defaults() {
            return new Options();
        }
    }
}
