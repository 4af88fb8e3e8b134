package sg.bigo.common;

import java.nio.charset.StandardCharsets;

/**
 * A stable 64-bit hash of a text (FNV-1a over its UTF-8 bytes), to tell repeated records apart.
 */
public final class HttpRecord {
    private HttpRecord() {
    }

    public static long hash(String text) {
        long hash = 0xcbf29ce484222325L;
        if (text != null) {
            for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
                hash ^= b & 0xff;
                hash *= 0x100000001b3L;
            }
        }
        return hash;
    }
}
