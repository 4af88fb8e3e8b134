/*
 * Gzips a string's UTF-8 bytes and returns them as Base64 text, or an empty string when the input
 * is null or empty.
 */
package sg.bigo.apm.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class GzipCompressor {
    private static final String TAG = "c";

    public static String compressToBase64(String input) {
        byte[] bytes = gzipCompress(input, "UTF-8");
        if (bytes == null) {
            return "";
        }
        // Base64.DEFAULT wraps output lines and ends with a newline, so the result can contain
        // line breaks.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static byte[] gzipCompress(String input, String encoding) {
        if (input == null || input.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(input.getBytes(encoding));
            gzip.close();
        } catch (IOException e) {
            Log.e(TAG, "compressToByte error : " + e.getMessage());
        }

        return out.toByteArray();
    }
}
