/*
 * Holds three boxed Integer levels set once at class load: noneLevel 0, primaryLevel 2,
 * secondaryLevel 2.
 */
package sg.bigo.cupid.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class CommonConstants {
    public static final Integer primaryLevel;
    public static final Integer noneLevel;
    public static final Integer secondaryLevel;

    static {
        AppMethodBeat.i(48408);
        primaryLevel = 2;
        noneLevel = 0;
        secondaryLevel = 2;
        AppMethodBeat.o(48408);
    }
}
