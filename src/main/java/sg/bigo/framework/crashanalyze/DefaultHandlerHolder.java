/*
 * Shares the uncaught-exception handler that AcraCrashInitializer.init saves before installing its
 * own.
 */
package sg.bigo.framework.crashanalyze;

public final class DefaultHandlerHolder {
    static Thread.UncaughtExceptionHandler previousHandler;
}
