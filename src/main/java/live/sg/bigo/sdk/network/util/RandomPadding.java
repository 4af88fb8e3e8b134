/*
 * Generates random padding whose length is capped by a settable maximum.
 */
package live.sg.bigo.sdk.network.util;

import java.util.Random;

public final class RandomPadding {

    private static int maxLength = 4;

    public static void setMaxLength(int maxLength) {
        // Values outside 1–1023 are ignored, leaving the previous maximum.
        if (maxLength > 0 && maxLength < 1024) {
            RandomPadding.maxLength = maxLength;
        }
    }

    public static byte[] createRandomBytes() {
        // The seed is the current millisecond, so two calls in the same millisecond return
        // identical bytes.
        Random r = new Random(System.currentTimeMillis());
        // The length falls in 1..maxLength, which is 1–4 by default.
        byte[] bytes = new byte[r.nextInt(maxLength) + 1];
        r.nextBytes(bytes);
        return bytes;
    }
}
