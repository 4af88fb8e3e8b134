package live.sg.bigo.svcapi.util;

import android.content.Context;

/**
 * Which of the app's processes this is.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The UI process is the app's main one; the others carry a ":name" suffix. */
    public static boolean isUiProcess(Context context) {
        return sg.bigo.common.ProcessUtils.isMainProcess(sg.bigo.common.ProcessUtils.getProcessName());
    }
}
