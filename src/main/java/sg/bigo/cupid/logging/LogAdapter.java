package sg.bigo.cupid.logging;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.ILog;

import sg.bigo.log.Log;

/**
 * Forwards MMKV warnings and errors to the app log; debug, info and verbose output is dropped.
 */
public final class LogAdapter implements ILog {

    @Override
    public final void d(String tag, String msg) {
    }

    @Override
    public final void i(String tag, String msg) {
    }

    @Override
    public final void w(String tag, String msg) {
        // Each method passes the same number to AppMethodBeat.i on entry and to AppMethodBeat.o on
        // exit, so keep the two calls paired when editing.
        AppMethodBeat.i(47296);
        Log.w(tag, msg);
        AppMethodBeat.o(47296);
    }

    @Override
    public final void e(String tag, String msg) {
        AppMethodBeat.i(47297);
        Log.e(tag, msg);
        AppMethodBeat.o(47297);
    }

    @Override
    public final void v(String tag, String msg) {
    }
}
