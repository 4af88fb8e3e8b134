/*
 * Null check that throws a NullPointerException without a message, or returns its argument
 * unchanged so the call can wrap an expression inline.
 */
package sg.bigo.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class Preconditions2 {
    public static <T> T requireNonNull(T object) {
        AppMethodBeat.i(9177);
        if (object == null) {
            NullPointerException nullPointerException = new NullPointerException();
            AppMethodBeat.o(9177);
            throw nullPointerException;
        }
        AppMethodBeat.o(9177);
        return object;
    }
}
