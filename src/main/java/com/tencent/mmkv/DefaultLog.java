/*
 * Sends info, warning and error messages to Android's Log under the caller's tag, while debug and
 * verbose messages are dropped.
 */
package com.tencent.mmkv;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class DefaultLog implements ILog {

    @Override
    public void d(String tag, String log) {
    }

    @Override
    public void i(String tag, String log) {
        // Each forwarding method brackets its Log call with AppMethodBeat.i and o using the same
        // id.
        AppMethodBeat.i(10257);
        Log.i(tag, log);
        AppMethodBeat.o(10257);
    }

    @Override
    public void w(String tag, String log) {
        AppMethodBeat.i(10258);
        Log.w(tag, log);
        AppMethodBeat.o(10258);
    }

    @Override
    public void e(String tag, String log) {
        AppMethodBeat.i(10259);
        Log.e(tag, log);
        AppMethodBeat.o(10259);
    }

    @Override
    public void v(String tag, String log) {
    }
}
