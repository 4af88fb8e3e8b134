/*
 * Routes the statistics SDK's info, warning and error messages to TraceLog unchanged. Debug and
 * verbose messages are discarded.
 */
package sg.bigo.cupid.statis;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.log.IStatLog;

public final class TraceStatLog implements IStatLog {
    /**
     * Empty body: debug messages are dropped, and so are verbose ones below.
     */
    @Override
    public final void d(String tag, String msg) {

    }

    @Override
    public final void v(String tag, String msg) {

    }

    /**
     * Passes the tag and message straight to TraceLog at the matching level, as w and e do too.
     */
    @Override
    public final void i(String tag, String msg) {
        AppMethodBeat.i(49116);
        TraceLog.i(tag, msg);
        AppMethodBeat.o(49116);
    }

    @Override
    public final void w(String tag, String msg) {
        AppMethodBeat.i(49117);
        TraceLog.w(tag, msg);
        AppMethodBeat.o(49117);
    }

    @Override
    public final void e(String tag, String msg) {
        AppMethodBeat.i(49118);
        TraceLog.e(tag, msg);
        AppMethodBeat.o(49118);
    }
}
