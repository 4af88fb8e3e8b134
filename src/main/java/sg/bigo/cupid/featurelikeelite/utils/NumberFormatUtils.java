/*
 * Formats integer counts for display: values below 10000 are printed unchanged, and larger values
 * are divided by 10000 and suffixed "w".
 */
package sg.bigo.cupid.featurelikeelite.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class NumberFormatUtils {
    // Formats counts of 10000 and above in units of ten thousand ("w").
    public static String formatCount(int num, RoundingMode roundingMode) {
        AppMethodBeat.i(46650);
        DecimalFormat df1 = new DecimalFormat("#.#");
        DecimalFormat df2 = new DecimalFormat("#");
        // A null mode leaves DecimalFormat at its default HALF_EVEN rounding.
        if (roundingMode != null) {
            df1.setRoundingMode(roundingMode);
            df2.setRoundingMode(roundingMode);
        }
        String format;
        // At ten million and above no decimal is shown: 12,345,678 gives 1234.5678, which prints
        // as "1235w".
        if (num >= 10000000) {
            double value;
            if (roundingMode == null) {
                double d = (double) num;
                value = d / 10000.0d;
            } else {
                value = divide2((double) num, 10000.0d, roundingMode);
            }
            format = df2.format(value) + "w";
        } else if (num >= 10000) {
            double value;
            if (roundingMode == null) {
                double d2 = (double) num;
                value = d2 / 10000.0d;
            } else {
                // With a mode, both the division and the formatting use it: 19999 with FLOOR gives
                // 1.9999 and then "1.9w", while a null mode gives "2w".
                value = divide2((double) num, 10000.0d, roundingMode);
            }
            format = df1.format(value) + "w";
        } else {
            // Negative numbers also fall here and print unchanged.
            format = Integer.toString(num);
        }
        AppMethodBeat.o(46650);
        return format;
    }

    private static double divide2(double d, double d2, RoundingMode roundingMode) {
        AppMethodBeat.i(46651);
        // The exact BigDecimal quotient is cut to 10 decimal places with the given mode before
        // going back to double.
        d = new BigDecimal(d).divide(new BigDecimal(d2), 10, roundingMode).doubleValue();
        AppMethodBeat.o(46651);
        return d;
    }
}
