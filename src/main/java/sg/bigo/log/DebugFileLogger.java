package sg.bigo.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import sg.bigo.common.AppContext;

/**
 * Appends each line, with its level and tag, to debug.log in the app's files folder.
 */
final class DebugFileLogger implements Logger {
    private static final DebugFileLogger INSTANCE = new DebugFileLogger();
    private Writer writer;

    static DebugFileLogger getInstance() {
        return INSTANCE;
    }

    private synchronized int write(char level, String tag, String msg) {
        try {
            if (writer == null) {
                Context context = AppContext.getApplicationContext();
                if (context == null) {
                    return 0;
                }
                writer = new FileWriter(new File(context.getFilesDir(), "debug.log"), true);
            }
            writer.write(level + "/" + tag + ": " + msg + "\n");
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int v(String tag, String msg) {
        return write('V', tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return write('I', tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return write('D', tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return write('W', tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return write('E', tag, msg);
    }

    @Override
    public synchronized void flush() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
