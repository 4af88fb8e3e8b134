package live.sg.bigo.svcapi.options;

/**
 * The network SDK's log level, set once at start.
 */
public final class LogConfig {
    private static volatile int logLevel;

    private LogConfig() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
