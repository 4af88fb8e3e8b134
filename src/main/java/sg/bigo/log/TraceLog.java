/*
 * Static logging front end: one composite logger is built when the class loads, and each level
 * method passes its tag, message and optional throwable to it with the matching android.util.Log
 * priority, returning whatever the composite returns. In debug mode the composite holds three
 * loggers, otherwise only the xlog-backed one; flush calls flushAll on the composite.
 */
package sg.bigo.log;

import sg.bigo.common.AppContext;

public class TraceLog {

  /**
   * Set only by init; every method below reads it, so it must exist before the first log call,
   * which the static block ensures.
   */
  private static ComposeLogger sTraceLog;

  static {
    init();
  }

  /**
   * In debug mode the debug-file and Android loggers are added first and XLogger last. Otherwise
   * only XLogger is added.
   */
  static void init() {
    sTraceLog = new ComposeLogger();
    if (AppContext.isDebugMode()) {
      sTraceLog.addLogger(DebugFileLogger.getInstance());
      sTraceLog.addLogger(AndroidLogger.getInstance());
    }
    sTraceLog.addLogger(XLogger.getInstance());
  }

  /**
   * Private so the class is used only through its static methods.
   */
  private TraceLog() {

  }

  public static int v(String tag, String message) {
    return sTraceLog.log(android.util.Log.VERBOSE, tag, message, null);
  }

  public static int v(String tag, String message, Throwable throwable) {
    return sTraceLog.log(android.util.Log.VERBOSE, tag, message, throwable);
  }

  public static int i(String tag, String message) {
    return sTraceLog.log(android.util.Log.INFO, tag, message, null);
  }

  public static int i(String tag, String message, Throwable throwable) {
    return sTraceLog.log(android.util.Log.INFO, tag, message, throwable);
  }

  public static int d(String tag, String message) {
    return sTraceLog.log(android.util.Log.DEBUG, tag, message, null);
  }

  public static int d(String tag, String message, Throwable throwable) {
    return sTraceLog.log(android.util.Log.DEBUG, tag, message, throwable);
  }

  public static int w(String tag, String message) {
    return sTraceLog.log(android.util.Log.WARN, tag, message, null);
  }

  public static int w(String tag, String message, Throwable throwable) {
    return sTraceLog.log(android.util.Log.WARN, tag, message, throwable);
  }

  public static int e(String tag, String message) {
    return sTraceLog.log(android.util.Log.ERROR, tag, message, null);
  }

  public static int e(String tag, String message, Throwable throwable) {
    return sTraceLog.log(android.util.Log.ERROR, tag, message, throwable);
  }

  public static void flush() {
    sTraceLog.flushAll();
  }

}
