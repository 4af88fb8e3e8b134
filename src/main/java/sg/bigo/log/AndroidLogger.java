package sg.bigo.log;

/**
 * Writes to Logcat through android.util.Log.
 */
final class AndroidLogger implements Logger {
    private static final AndroidLogger INSTANCE = new AndroidLogger();

    static AndroidLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public int v(String tag, String msg) {
        return android.util.Log.v(tag, msg) > 0 ? 1 : 0;
    }

    @Override
    public int i(String tag, String msg) {
        return android.util.Log.i(tag, msg) > 0 ? 1 : 0;
    }

    @Override
    public int d(String tag, String msg) {
        return android.util.Log.d(tag, msg) > 0 ? 1 : 0;
    }

    @Override
    public int w(String tag, String msg) {
        return android.util.Log.w(tag, msg) > 0 ? 1 : 0;
    }

    @Override
    public int e(String tag, String msg) {
        return android.util.Log.e(tag, msg) > 0 ? 1 : 0;
    }

    @Override
    public void flush() {
    }
}
