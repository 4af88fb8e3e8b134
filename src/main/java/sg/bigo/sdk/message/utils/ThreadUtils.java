package sg.bigo.sdk.message.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ThreadUtils {
    /**
     * The process a value names: 0 any other, 1 the main process, 2 the service process.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RunningProcess {
    }
}
