/*
 * Stand-in for Tencent Mars xlog's appender (its real one is a native library that can't be had).
 * Plain Java: appenderOpen names a file in the log folder, and each line is appended to it.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;

    private static Writer writer;
    private static int minLevel;
    private static final String LEVELS = "VDIWEF";

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix) {
        minLevel = level;
        try {
            File dir = new File(logDir);
            dir.mkdirs();
            writer = new FileWriter(new File(dir, namePrefix + ".xlog"), true);
        } catch (IOException e) {
            writer = null;
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
    }

    @Override
    public void write(String level, String tag, String msg) {
        synchronized (Xlog.class) {
            if (writer == null || LEVELS.indexOf(level) < minLevel) {
                return;
            }
            try {
                writer.write(level + "/" + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void flush() {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
