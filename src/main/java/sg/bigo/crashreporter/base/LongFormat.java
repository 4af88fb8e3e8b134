package sg.bigo.crashreporter.base;

import androidx.annotation.RestrictTo;

import com.tencent.matrix.trace.core.AppMethodBeat;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LongFormat {
    /**
     * Formats j as an unsigned 64-bit value. Non-negative values print as usual.
     */
    public static String toUnsignedString(long j) {
        AppMethodBeat.i(14093);
        if (j >= 0) {
            String l = Long.toString(j, 10);
            AppMethodBeat.o(14093);
            return l;
        }
        // unsigned division by 10, then append the last digit
        long j2 = (j >>> 1) / 5;
        // For example, j = -1 is 2^64 - 1. Then j2 = 1844674407370955161, the last digit is 5, and
        // the result is "18446744073709551615".
        String str = Long.toString(j2) + Long.toString(j - (10 * j2));
        AppMethodBeat.o(14093);
        return str;
    }
}
