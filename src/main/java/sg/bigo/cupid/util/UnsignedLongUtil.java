/*
 * Converts between decimal strings and 64-bit values read as unsigned, and widens an int to its
 * unsigned long value. Values above Long.MAX_VALUE are kept in the long's bits as negative
 * numbers, so 18446744073709551615 is stored as -1.
 */
package sg.bigo.cupid.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class UnsignedLongUtil {
    public static long parseUnsignedLong(String str) throws NumberFormatException {
        AppMethodBeat.i(49576);
        if (str == null) {
            NumberFormatException numberFormatException = new NumberFormatException("null");
            AppMethodBeat.o(49576);
            throw numberFormatException;
        }
        int length = str.length();
        if (length <= 0) {
            NumberFormatException emptyException = new NumberFormatException(str);
            AppMethodBeat.o(49576);
            throw emptyException;
        }
        // A leading plus sign is not rejected here and is accepted by Long.parseLong.
        if (str.charAt(0) == '-') {
            NumberFormatException minusException = new NumberFormatException(String.format("Illegal leading minus sign on unsigned string %s.", str));
            AppMethodBeat.o(49576);
            throw minusException;
        }
        // Up to 18 digits always fit into a signed long
        if (length > 18) {
            int lastIndex = length - 1;
            // The prefix holds all but the last digit; a prefix beyond Long.MAX_VALUE, as with 21
            // or more digits, makes parseLong throw NumberFormatException itself.
            long prefix = Long.parseLong(str.substring(0, lastIndex), 10);
            int digit = Character.digit(str.charAt(lastIndex), 10);
            if (digit < 0) {
                NumberFormatException digitException = new NumberFormatException("Bad digit at end of ".concat(str));
                AppMethodBeat.o(49576);
                throw digitException;
            }
            long result = (prefix * 10) + ((long) digit);
            // A prefix above the unsigned maximum divided by ten, or (unsigned comparison) a result
            // below its prefix, has wrapped around
            if (prefix > (-1L >>> 1) / 5 || Long.compare(result + Long.MIN_VALUE, prefix + Long.MIN_VALUE) < 0) {
                NumberFormatException rangeException = new NumberFormatException(String.format("String value %s exceeds range of unsigned long.", str));
                AppMethodBeat.o(49576);
                throw rangeException;
            }
            AppMethodBeat.o(49576);
            return result;
        }
        long parseLong = Long.parseLong(str, 10);
        AppMethodBeat.o(49576);
        return parseLong;
    }

    public static String toUnsignedString(long value) {
        AppMethodBeat.i(49577);
        if (value >= 0) {
            String l = Long.toString(value, 10);
            AppMethodBeat.o(49577);
            return l;
        }
        // Unsigned division by 10: shift right once, then divide by 5
        long quotient = (value >>> 1) / 5;
        // Example: -1 shifts to 9223372036854775807 and divides to quotient 1844674407370955161;
        // the remainder -1 - quotient*10 wraps to 5, giving "18446744073709551615".
        String str = Long.toString(quotient) + (value - quotient * 10);
        AppMethodBeat.o(49577);
        return str;
    }

    public static Long intToUnsignedLong(int value) {
        AppMethodBeat.i(49578);
        // Masking keeps the low 32 bits without sign extension, so -1 becomes 4294967295.
        Long unsigned = Long.valueOf(((long) value) & 4294967295L);
        AppMethodBeat.o(49578);
        return unsigned;
    }
}
