/*
 * Writes log lines to a timestamped text file in SdkEnvironment.debugOutputDir. init() only
 * creates the instance; the first write() opens the file, and each write() while it is unopened
 * tries to open it again. close() flushes and closes the writer and drops the instance, so writes
 * are ignored until init() runs again. The shared SimpleDateFormat fields are used only inside
 * these synchronized static methods.
 */
package com.ralbevan.mobile.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

final class FileLogger {
    final static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    final static SimpleDateFormat LINE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    Writer writer;
    boolean opened = false;

    private static FileLogger instance = null;

    private boolean openFile() {
        try {
            String date = FILE_NAME_FORMAT.format(new Date());
            File file = new File(SdkEnvironment.debugOutputDir, "mediasdk_" + date + ".txt");
            OutputStream os = new FileOutputStream(file);
            writer = new OutputStreamWriter(os);
            opened = true;
        } catch (Exception e) {
            Log.w("FileLogger", "open file log failed", e);
            opened = false;
            return false;
        }
        return true;
    }

    public synchronized static void write(String tag, String msg) {
        // Returns without writing when init() has not run or the file cannot be opened.
        if (instance == null ||
            (!instance.opened && !instance.openFile()) ||
            !instance.opened) {
            return;
        }

        try {
            // Each line is "[time:tag]message"; nothing is flushed until close().
            instance.writer.write(String.format("[%s:%s]%s\n", LINE_TIME_FORMAT.format(new Date()), tag, msg));
        } catch (Exception e) {
            Log.w("FileLogger", "write log failed", e);
        }
    }

    public synchronized static void init() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return;
    }

    public synchronized static void close() {
        if (instance == null) {
            return;
        }

        if (instance.opened) {
            try {
                try {
                    // The nested finally closes the writer even if flush throws.
                    instance.writer.flush();
                } finally {
                    instance.writer.close();
                }
            } catch (Exception e) {
                Log.w("FileLogger", "close file logger failed", e);
            }
            instance.opened = false;
        }
        // Clearing the instance after close means a later init() builds a fresh logger and opens a
        // new file.
        instance = null;
    }
}
