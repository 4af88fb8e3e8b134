/*
 * Reports whether a non-empty string fully matches one character-class regex; null or empty gives
 * false.
 */
package sg.bigo.opensdk.rtm.util;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.regex.Pattern;

public final class AsciiValidator {
    private static Pattern pattern;

    public static boolean isPrintable(String s) {
        AppMethodBeat.i(29235);
        if (TextUtils.isEmpty(s)) {
            AppMethodBeat.o(29235);
            return false;
        }
        if (pattern == null) {
            // Compiled on first use and kept in a static field; in the class, +-: is the range '+'
            // to ':', so "a/b" matches but "a*b" does not.
            pattern = Pattern.compile("[A-Za-z0-9!#$%&()+-:;<=.>?@\\[\\]^_{}|~, ]+");
        }
        boolean matches = pattern.matcher(s).matches();
        AppMethodBeat.o(29235);
        return matches;
    }
}
