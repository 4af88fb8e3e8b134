/*
 * Closes a possibly null resource and swallows any IOException from close, so it can run in
 * finally blocks without replacing the main result.
 */
package live.sg.bigo.svcapi.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        AppMethodBeat.i(16827);
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AppMethodBeat.o(16827);
                return;
            }
        }
        AppMethodBeat.o(16827);
    }
}
