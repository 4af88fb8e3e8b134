/*
 * Returns the locale of a context's current configuration, falling back to Locale.US when the
 * context, its resources or the configuration locale is null.
 */
package sg.bigo.cupid.util;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

public final class LocaleUtil {
    private static Locale DEFAULT_LOCALE = Locale.US;
    private static String DEFAULT_LANGUAGE = "en";

    public static Locale getLocale(Context context) {
        AppMethodBeat.i(49575);
        Locale locale;
        if (context == null) {
            locale = DEFAULT_LOCALE;
            AppMethodBeat.o(49575);
            return locale;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            locale = DEFAULT_LOCALE;
            AppMethodBeat.o(49575);
            return locale;
        }
        // Reads the single-locale configuration field, so with a multi-locale setting only the
        // primary locale is returned.
        locale = resources.getConfiguration().locale;
        if (locale != null) {
            AppMethodBeat.o(49575);
            return locale;
        }
        locale = DEFAULT_LOCALE;
        AppMethodBeat.o(49575);
        return locale;
    }
}
