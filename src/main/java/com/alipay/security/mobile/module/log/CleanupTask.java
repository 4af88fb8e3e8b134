/*
 * Runnable that runs one LogFileManager cleanup pass on the thread that starts it. Any exception
 * goes to Logger instead of ending that thread.
 */
package com.alipay.security.mobile.module.log;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class CleanupTask implements Runnable {
    final LogFileManager manager;

    CleanupTask(LogFileManager lm) {
        manager = lm;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(664);
        try {
            manager.cleanupOldLogs();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        AppMethodBeat.o(664);
    }
}
