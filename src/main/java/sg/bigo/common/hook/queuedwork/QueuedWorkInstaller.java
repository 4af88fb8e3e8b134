/*
 * Installs a single QueuedWork hook: ModernQueueHook from API level O upward, LegacyQueueHook
 * below it. If the application context is an Application, lifecycle callbacks turn pending on in
 * the foreground and off in the background, which releases withheld work then. A static flag makes
 * repeated calls return early.
 */
package sg.bigo.common.hook.queuedwork;

import android.app.Application;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.common.lifecycle.AppLifecycleCallbacks;

/**
 * QueueWork Hook
 */
public final class QueuedWorkInstaller {

    /**
     * Set only at the end, after the hook is installed and the callbacks are registered.
     */
    private static boolean installed = false;

    public static final void install() {
        AppMethodBeat.i(10099);
        if (installed) {
            AppMethodBeat.o(10099);
            return;
        }

        final QueuedWorkHook hook;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hook = new ModernQueueHook();
        } else {
            hook = new LegacyQueueHook();
        }

        hook.install();

        // Without an Application context no callbacks are registered, so pending keeps the value
        // that install left.
        if (AppContext.getApplicationContext() instanceof Application) {
            final QueuedWorkHook captured = hook;

            final Application app = (Application) AppContext.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks() {

                @Override
                public final void onForeground() {
                    AppMethodBeat.i(10097);
                    captured.setPending(true);
                    AppMethodBeat.o(10097);
                }

                @Override
                public final void onBackground() {
                    AppMethodBeat.i(10098);
                    captured.setPending(false);
                    AppMethodBeat.o(10098);
                }
            });
        }

        installed = true;
        AppMethodBeat.o(10099);
    }
}
