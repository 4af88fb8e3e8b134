/*
 * Produces MD5 digests of strings as lowercase hex after encoding the string as UTF-8, so the
 * result is always 32 characters.
 */
package sg.bigo.sdk.blivestat.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class HashUtil {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String md5(String str) throws Exception {
        AppMethodBeat.i(10893);
        String toHex = toHex(MessageDigest.getInstance("MD5").digest(toUtf8Bytes(str)));
        AppMethodBeat.o(10893);
        return toHex;
    }

    public static String toHex(byte[] bArr) throws UnsupportedEncodingException {
        AppMethodBeat.i(10894);
        StringBuilder stringBuilder = new StringBuilder();
        if (bArr != null) {
            for (byte b : bArr) {
                // Adding 256 to the unsigned byte gives a value from 256 to 511, which is always
                // three hex digits; dropping the leading 1 leaves two digits with any leading zero
                // kept. Byte -1 gives 1ff and then ff, and byte 10 gives 10a and then 0a.
                stringBuilder.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
        }
        String stringBuilder2 = stringBuilder.toString();
        AppMethodBeat.o(10894);
        return stringBuilder2;
    }

    public static byte[] toUtf8Bytes(String str) throws UnsupportedEncodingException {
        AppMethodBeat.i(10895);
        byte[] bytes = str.getBytes("UTF-8");
        AppMethodBeat.o(10895);
        return bytes;
    }
}
