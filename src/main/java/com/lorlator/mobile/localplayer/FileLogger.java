/*
 * Process-wide singleton that appends timestamped text lines to a file in
 * SdkEnvironment.debugOutputDir. init() must run first; until then write, flush and close do
 * nothing. The file is opened lazily on the first write and named after the time of that open.
 * Every entry point is static and synchronized on the class, so calls never overlap. close()
 * flushes, closes and drops the instance, so logging stops until init() runs again.
 */
package com.lorlator.mobile.localplayer;

import android.util.Log;

import com.lorlator.mobile.util.SdkEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
    /**
     * SimpleDateFormat keeps mutable state, and these shared instances are used only inside the
     * class-synchronized static methods, so no two calls use them at once.
     */
    static final SimpleDateFormat fileNameFormat;
    static final SimpleDateFormat lineFormat;
    private static FileLogger instance;
    boolean opened;
    Writer writer;

    static {
        // The file-name pattern uses underscores instead of colons, so the name has only digits
        // and underscores after the prefix.
        fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        lineFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        instance = null;
    }

    public FileLogger() {
        this.opened = false;
    }

    /**
     * On failure the exception goes to logcat and opened stays false, so the next write tries to
     * open a new file. No charset is given, so the platform default encoding applies.
     */
    private boolean openFile() {
        try {
            this.writer = new OutputStreamWriter(new FileOutputStream(new File(SdkEnvironment.debugOutputDir,
                    String.valueOf("yylocalplayer_java") + "_" + FileLogger.fileNameFormat.format(new Date()) + ".txt")));
            this.opened = true;
            return true;
        } catch (Exception ex) {
            Log.w("FileLogger", "open file log failed", (Throwable)ex);
            return this.opened = false;
        }
    }

    public static synchronized void write(final String format, final String msg) {
        if (FileLogger.instance == null) {
            return;
        }
        if (!FileLogger.instance.opened) {
            // A failed open is retried on every write call rather than once.
            FileLogger.instance.openFile();
        }
        if (!FileLogger.instance.opened) {
            return;
        }
        try {
            // write("Tag", "hello") produces "[<time in lineFormat>:Tag]hello" plus a newline; the
            // first argument is plain text, not a format string. Output may stay in the writer's
            // buffer until flush() or close().
            FileLogger.instance.writer.write(String.format("[%s:%s]%s\n", FileLogger.lineFormat.format(new Date()), format, msg));
        }
        catch (Exception ex) {
            Log.w("FileLogger", "write log failed", (Throwable)ex);
        }
    }

    public static synchronized void init() {
        if (FileLogger.instance == null) {
            FileLogger.instance = new FileLogger();
        }
    }

    public static synchronized void close() {
        if (FileLogger.instance == null) {
            return;
        }
        if (FileLogger.instance.opened) {
            try {
                // The inner finally closes the writer even when flush throws; either exception
                // reaches the outer catch and is only logged.
                try {
                    FileLogger.instance.writer.flush();
                } finally {
                    FileLogger.instance.writer.close();
                }
            }
            catch (Exception ex) {
                Log.w("FileLogger", "close file logger failed", (Throwable)ex);
            }
            // Cleared even when closing threw, so no later call uses this writer again.
            FileLogger.instance.opened = false;
        }
        final FileLogger instance = null;
        // After this, write and flush are no-ops until init() creates a fresh instance, which
        // opens a new time-named file.
        FileLogger.instance = instance;
    }

    public static synchronized void flush() {
        if (FileLogger.instance == null) {
            return;
        }
        if (!FileLogger.instance.opened) {
            return;
        }
        try {
            FileLogger.instance.writer.flush();
        }
        catch (Exception ex) {
            Log.w("FileLogger", "close file logger failed", (Throwable)ex);
        }
    }
}
