package sg.bigo.crashreporter.base;

import androidx.annotation.RestrictTo;

import com.tencent.matrix.trace.core.AppMethodBeat;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LongFormat {
    /**
     * Formats value as an unsigned 64-bit value. Non-negative values print as usual.
     */
    public static String toUnsignedString(long value) {
        AppMethodBeat.i(14093);
        if (value >= 0) {
            String decimal = Long.toString(value, 10);
            AppMethodBeat.o(14093);
            return decimal;
        }
        // unsigned division by 10, then append the last digit
        long quotient = (value >>> 1) / 5;
        // For example, value = -1 is 2^64 - 1. Then quotient = 1844674407370955161, the last digit is 5, and
        // the result is "18446744073709551615".
        String digits = Long.toString(quotient) + Long.toString(value - (10 * quotient));
        AppMethodBeat.o(14093);
        return digits;
    }
}
