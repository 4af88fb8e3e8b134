/*
 * One log sink; ComposeLogger treats a positive return as written, and flush pushes out buffered
 * output.
 */
package sg.bigo.log;

/**
 * 负责日志输出的具体实现。
 * 特定的子类将负责将日志内容输出到指定的目的地，比如 Logcat、文件。
 */

interface Logger {

    int v(String tag, String msg);

    int i(String tag, String msg);

    int d(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);
    
    void flush();
}
