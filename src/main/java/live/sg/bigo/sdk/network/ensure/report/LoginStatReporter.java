package live.sg.bigo.sdk.network.ensure.report;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.TraceLog;

/**
 * Counts the linkd login results the connection reports, for the network statistics.
 */
public final class LoginStatReporter {
    private static final LoginStatReporter instance = new LoginStatReporter();
    private final AtomicInteger results = new AtomicInteger();

    public static LoginStatReporter getInstance() {
        return instance;
    }

    public void reportLoginResult() {
        TraceLog.i("LoginStatReporter", "login result #" + results.incrementAndGet());
    }
}
