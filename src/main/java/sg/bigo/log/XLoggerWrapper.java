package sg.bigo.log;

/**
 * Hands each call on to the xlog-backed logger.
 */
final class XLoggerWrapper implements Logger {
    private final Logger logger;

    XLoggerWrapper(Logger logger) {
        this.logger = logger;
    }

    @Override
    public int v(String tag, String msg) {
        return logger.v(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return logger.i(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return logger.d(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return logger.w(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return logger.e(tag, msg);
    }

    @Override
    public void flush() {
        logger.flush();
    }
}
