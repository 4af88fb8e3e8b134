/*
 * Closes a resource, ignoring a null argument and any IOException; other exceptions still reach
 * the caller.
 */
package sg.bigo.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        AppMethodBeat.i(9149);
        if (closeable != null) {
            try {
                closeable.close();
                AppMethodBeat.o(9149);
                return;
            } catch (IOException ignored) {
            }
        }
        AppMethodBeat.o(9149);
    }
}
