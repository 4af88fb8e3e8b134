/*
 * Runnable that reads and discards a process's error stream in 4096-byte chunks until end of
 * stream. This keeps the process from stalling on a full stderr pipe while its stdout is read on
 * another thread.
 */
package sg.bigo.framework.crashanalyze;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.InputStream;

final class StreamDrainer implements Runnable {
    final Process process;

    StreamDrainer(Process process) {
        this.process = process;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(14135);
        try {
            InputStream is = this.process.getErrorStream();
            byte[] buffer = new byte[4096];
            do {
            } while (is.read(buffer) >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(14135);
    }
}
