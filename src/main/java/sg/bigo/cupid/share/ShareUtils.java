/*
 * Two helpers for the share channels: PNG-encoding a bitmap into a byte array, and building a
 * time-based transaction id.
 */
package sg.bigo.cupid.share;

import android.graphics.Bitmap;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;

public final class ShareUtils {
    /**
     * Compresses before recycling, so the returned bytes are complete; when recycle is true the
     * caller must not use the bitmap afterwards.
     */
    public static byte[] compressToPngBytes(Bitmap bitmap, boolean recycle) {
        AppMethodBeat.i(49048);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(49048);
        return toByteArray;
    }

    /**
     * Appends System.currentTimeMillis to the prefix, for example "img" followed by the
     * millisecond digits. A null prefix yields the digits alone, and two calls in the same
     * millisecond with the same prefix return the same id.
     */
    public static String createTransactionId(String prefix) {
        AppMethodBeat.i(49049);
        String transactionId;
        if (prefix == null) {
            transactionId = String.valueOf(System.currentTimeMillis());
            AppMethodBeat.o(49049);
            return transactionId;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(prefix);
        stringBuilder.append(System.currentTimeMillis());
        transactionId = stringBuilder.toString();
        AppMethodBeat.o(49049);
        return transactionId;
    }
}
