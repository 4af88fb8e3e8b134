/*
 * Takes log messages at an integer level, with or without a Throwable.
 */
package sg.bigo.framework.http2;

public interface LogSink {

    void log(int logLevel, String msg);

    void log(int logLevel, String msg, Throwable e);

}
