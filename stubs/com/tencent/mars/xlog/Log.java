/*
 * Stand-in for Tencent Mars xlog's Log facade (not served on Maven Central; its appender is a native
 * library). Only the members that the project calls. Calls go to the installed LogImp; with none
 * installed they are dropped.
 */
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void write(String level, String tag, String msg);

        void flush();
    }

    private static volatile LogImp imp;

    public static void setLogImp(LogImp logImp) {
        imp = logImp;
    }

    private static void write(String level, String tag, String msg) {
        LogImp current = imp;
        if (current != null) {
            current.write(level, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void f(String tag, String msg) {
        write("F", tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
        LogImp current = imp;
        if (current != null) {
            current.flush();
        }
    }
}
