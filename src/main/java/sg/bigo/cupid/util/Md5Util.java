/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters, encoding the text as
 * UTF-8 first; md5 handles the text and md5Hex digests the raw bytes and formats them. Any
 * failure, including a null input, is printed and yields null instead of an exception.
 */
package sg.bigo.cupid.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class Md5Util {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String text) {
        AppMethodBeat.i(49579);
        try {
            String hex = md5Hex(text.getBytes(Charset.forName("UTF-8")));
            AppMethodBeat.o(49579);
            return hex;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(49579);
            return null;
        }
    }

    private static String md5Hex(byte[] bytes) {
        int charIndex = 0;
        AppMethodBeat.i(49580);
        String hex;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            bytes = digest.digest();
            char[] hexChars = new char[32];
            // Each of the 16 digest bytes becomes two characters, high nibble first; a byte 0xAB
            // is read as -85, and masking with 15 gives 10 after the shift and 11 without it, so
            // 'a' then 'b'.
            for (int byteIndex = 0; byteIndex < 16; byteIndex++) {
                int value = bytes[byteIndex];
                int nextIndex = charIndex + 1;
                hexChars[charIndex] = HEX_DIGITS[(value >>> 4) & 15];
                charIndex = nextIndex + 1;
                hexChars[nextIndex] = HEX_DIGITS[value & 15];
            }
            hex = new String(hexChars);
            AppMethodBeat.o(49580);
            return hex;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(49580);
            return null;
        }
    }
}
