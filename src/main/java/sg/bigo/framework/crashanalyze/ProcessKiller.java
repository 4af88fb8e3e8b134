/*
 * Runnable that waits a fixed delay and then destroys a process, bounding how long another thread
 * can block reading that process's output; an interrupted sleep is caught and skips the destroy.
 */
package sg.bigo.framework.crashanalyze;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class ProcessKiller implements Runnable {
    final long delayMillis;
    final Process process;

    ProcessKiller(long delay, Process process) {
        this.delayMillis = delay;
        this.process = process;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(14136);
        try {
            Thread.sleep(this.delayMillis);
            this.process.destroy();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        AppMethodBeat.o(14136);
    }
}
