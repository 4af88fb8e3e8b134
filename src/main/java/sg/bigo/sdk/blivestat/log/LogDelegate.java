/*
 * Forwards the SDK's debug, info, warn and error messages to one IStatLog held in a static field
 * and installed by setDelegate; while no delegate is set, messages are dropped.
 */
package sg.bigo.sdk.blivestat.log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class LogDelegate {
    private static IStatLog delegate;

    public static void debug(String tag, String msg) {
        AppMethodBeat.i(10861);
        // The field is read once into a local so that a concurrent setDelegate(null) between the
        // null check and the call cannot cause a NullPointerException.
        IStatLog l = delegate;
        if (l != null) {
            l.d(tag, msg);
        }
        AppMethodBeat.o(10861);
    }

    public static void error(String tag, String msg) {
        AppMethodBeat.i(10864);
        IStatLog l = delegate;
        if (l != null) {
            l.e(tag, msg);
        }
        AppMethodBeat.o(10864);
    }

    public static void info(String tag, String msg) {
        AppMethodBeat.i(10862);
        IStatLog l = delegate;
        if (l != null) {
            l.i(tag, msg);
        }
        AppMethodBeat.o(10862);
    }

    public static void setDelegate(IStatLog l) {
        delegate = l;
    }

    public static void warn(String tag, String msg) {
        AppMethodBeat.i(10863);
        IStatLog l = delegate;
        if (l != null) {
            l.w(tag, msg);
        }
        AppMethodBeat.o(10863);
    }
}
