/*
 * Takes one message per call, appends any throwable's stack trace, cuts the text into pieces of at
 * most MAX_LEN characters and hands each piece to every added Logger at the matching level.
 * Loggers are added through addLogger and flushed together by flushAll.
 */
package sg.bigo.log;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多日志器（Logger）的组合器，负责将接收到的日志内容拆分并转发给所有子 Logger 去做实际输出，
 * 比如同时写 Log 到 Logcat 和 磁盘文件。
 */

final class ComposeLogger {

    private static final int MAX_LEN = 512;

    private ArrayList<Logger> mLoggerList;

    ComposeLogger() {
        mLoggerList = new ArrayList<>();
    }

    final void addLogger(Logger logger) {
        mLoggerList.add(logger);
    }

    /**
     * Returns 1 if any Logger reported a positive value for any piece, else 0; with no Loggers, or
     * an empty message and no throwable, it returns 0 at once.
     */
    final int log(int level, String tag, String tr, Throwable th) {
        if (mLoggerList.size() == 0) return 0;

        // Combining comes before the empty check, so an empty message with a throwable still logs
        // the trace.
        if (th != null) {
            tr = combine(tr, th);
        }

        if (TextUtils.isEmpty(tr)) return 0;

        // 将过长日志拆成多段输出
        if (tr.length() <= MAX_LEN) {
            return log(level, tag, tr);
        }

        int sum = 0;
        // Example: 1300 characters become pieces of 512, 512 and 276, each logged separately.
        List<String> logs = splitLog(tr);
        for (String log : logs) {
            sum += log(level, tag, log);
        }

        return sum > 0 ? 1 : 0;
    }

    final void flushAll() {
        for (Logger logger : mLoggerList) {
            logger.flush();
        }
    }

    /**
     * A level outside these five, such as ASSERT, reaches no Logger and returns 0.
     */
    private int log(int level, String tag, String tr) {
        int sum = 0;
        switch (level) {
            case android.util.Log.INFO:
                for (Logger logger : mLoggerList) {
                    sum += logger.i(tag, tr);
                }
                break;

            case android.util.Log.WARN:
                for (Logger logger : mLoggerList) {
                    sum += logger.w(tag, tr);
                }
                break;

            case android.util.Log.ERROR:
                for (Logger logger : mLoggerList) {
                    sum += logger.e(tag, tr);
                }
                break;

            case android.util.Log.DEBUG:
                for (Logger logger : mLoggerList) {
                    sum += logger.d(tag, tr);
                }
                break;

            case android.util.Log.VERBOSE:
                for (Logger logger : mLoggerList) {
                    sum += logger.v(tag, tr);
                }
                break;
        }
        return sum > 0 ? 1 : 0;
    }

    /**
     * Message, a newline, then the platform-formatted stack trace; Log also uses it so the XLog
     * text matches.
     */
    static String combine(String tr, Throwable th) {
        return new StringBuilder(128)
                .append(tr)
                .append("\n")
                .append(android.util.Log.getStackTraceString(th))
                .toString();
    }

    private List<String> splitLog(String log) {
        List<String> logs = new ArrayList<>();
        int offset = 0;
        while (offset < log.length()) {
            int nextOffset = offset + MAX_LEN;
            if (nextOffset < log.length()) {
                logs.add(log.substring(offset, nextOffset));
            } else {
                // The last piece takes whatever remains, so no piece is empty.
                logs.add(log.substring(offset));
            }
            offset = nextOffset;
        }
        return logs;
    }

}
