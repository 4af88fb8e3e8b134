/*
 * Compresses and decompresses whole byte arrays in the zlib format. Each call pulls output through
 * a 1024-byte buffer into a byte stream that grows as needed. If either method raises an
 * exception, it logs the error and returns the same array it was given.
 */
package live.sg.bigo.svcapi.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import sg.bigo.log.Log;

public final class CompressUtil {
    public static byte[] inflate(byte[] information) {
        AppMethodBeat.i(16820);
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(information);
        // The input length only sets the starting capacity, since inflated output is usually
        // larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(information.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Zero output while the inflater still wants more input or a preset dictionary
                // means the data ended early or needs a dictionary. Throwing here ends what would
                // otherwise be an endless loop and sends control to the fallback.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                bos.write(buf, 0, i);
            }
            information = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CompressUtil", "zlib uncompress failed");
        } finally {
            IoUtil.closeQuietly(bos);
            // end() releases the inflater's native memory, and running it in finally makes that
            // happen on both the success and the failure path.
            decompresser.end();
            AppMethodBeat.o(16820);
        }
        return information;
    }

    public static byte[] deflate(byte[] information) {
        AppMethodBeat.i(16821);
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(information);
        // finish() has to come before the loop, or finished() would never become true.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(information.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            information = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CompressUtil", "zlib compress failed");
        } finally {
            IoUtil.closeQuietly(bos);
            compresser.end();
            AppMethodBeat.o(16821);
        }
        return information;
    }
}
