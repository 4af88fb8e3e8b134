/*
 * Lazily created singleton that receives log lines through the mobile util Logger's LogCallback
 * and writes each one to the SDK Logger.
 */
package sg.bigo.opensdk.audio;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.util.Logger;

/**
 * @description 打印日志
 */
public class LogPrinter implements com.ralbevan.mobile.util.Logger.LogCallback {
    private static com.ralbevan.mobile.util.Logger.LogCallback instance;

    public static com.ralbevan.mobile.util.Logger.LogCallback getInstance() {
        AppMethodBeat.i(29383);
        // The outer test skips locking once the instance exists; the inner test stops a second
        // creation by a thread that waited on the lock.
        if (instance == null) {
            synchronized (LogPrinter.class) {
                try {
                    if (instance == null) {
                        instance = new LogPrinter();
                    }
                } catch (Throwable throwable) {
                    AppMethodBeat.o(29383);
                    throw throwable;
                }
            }
        }
        com.ralbevan.mobile.util.Logger.LogCallback logPrinter = instance;
        AppMethodBeat.o(29383);
        return logPrinter;
    }

    @Override
    public final void print(String tag, String message) {
        AppMethodBeat.i(29384);
        // Every message is written at error level, with its tag unchanged.
        Logger.error(tag, message);
        AppMethodBeat.o(29384);
    }
}
