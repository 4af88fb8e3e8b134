/*
 * Sends a one-time boot event the first time the main process comes to the foreground. It does
 * this through a ForegroundTracker registered on ApplicationHolder.application, which must be set
 * before registerBootReporter runs or nothing is registered.
 */
package sg.bigo.crashreporter.base;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.LinkedHashMap;

import sg.bigo.common.ProcessUtils;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class BootReporter {
    /**
     * Volatile so that isBooted, called on another thread, sees the flag set by the lifecycle
     * callback.
     */
    private static volatile boolean booted = false;

    public static void registerBootReporter() {
        AppMethodBeat.i(14092);
        ForegroundTracker tracker = new ForegroundTracker() {
            @Override
            protected final void onForeground() {
                AppMethodBeat.i(14091);
                // Outside the main process booted stays false and nothing is reported, on this and
                // every later foreground transition.
                if (!BootReporter.booted && ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
                    HashMap hashMap = new LinkedHashMap();
                    hashMap.put("boot_flag", "true");
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101999", hashMap);
                    // Set after the report, so later foreground transitions send nothing.
                    BootReporter.booted = true;
                }
                super.onForeground();
                AppMethodBeat.o(14091);
            }
        };
        if (ApplicationHolder.application != null) {
            ApplicationHolder.application.registerActivityLifecycleCallbacks(tracker);
        }
        AppMethodBeat.o(14092);
    }

    public static boolean isBooted() {
        return booted;
    }
}
