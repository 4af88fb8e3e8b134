/*
 * Appends timestamped lines to a text file in SdkEnvironment.debugOutputDir through one static
 * instance, opening the file lazily inside writeLog; when no instance exists, writeLog does
 * nothing.
 */
package com.lorlator.mobile.util;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

final class FileLogger {
    /**
     * SimpleDateFormat keeps mutable state, and both formatters are used only under writeLog's
     * class lock.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static FileLogger instance = null;
    /**
     * Stays false after a failed open, so the next writeLog call tries to open the file again.
     */
    boolean opened;
    Writer writer;

    static {
        AppMethodBeat.i(32596);
        AppMethodBeat.o(32596);
    }

    private boolean openLogFile() {
        AppMethodBeat.i(32594);
        try {
            // The file name carries the open time to the second, so each successful open starts a
            // new file.
            String suffix = timeFormat.format(new Date());
            this.writer = new OutputStreamWriter(new FileOutputStream(new File(SdkEnvironment.debugOutputDir, "mediasdk_" + suffix + ".txt")));
            this.opened = true;
        } catch (Exception e) {
            Log.w("FileLogger", "open file log failed", e);
            this.opened = false;
        }
        boolean opened = this.opened;
        AppMethodBeat.o(32594);
        return opened;
    }

    public static synchronized void writeLog(String tag, String log) {
        AppMethodBeat.i(32595);
        if (instance != null) {
            if (!instance.opened) {
                instance.openLogFile();
            }
            if (instance.opened) {
                try {
                    instance.writer.write(String.format("[%s:%s]%s\n", new Object[]{logTimeFormat.format(new Date()), tag, log}));
                    // Flushing after every line puts each entry in the file at once instead of
                    // leaving it in the writer's buffer.
                    instance.writer.flush();
                } catch (Exception e) {
                    Log.w("FileLogger", "write log failed", e);
                }
            }
        }
        AppMethodBeat.o(32595);
    }
}
