/*
 * Short-lived helper that DaemonService starts on API 18 to 24. It posts the shared foreground
 * notification (id 1044) and stops itself at once. Its onDestroy then calls stopForeground(true),
 * which removes its notification. Because it uses the same id as DaemonService, that removal acts
 * on the shared id.
 */
package sg.bigo.alive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.alive.helper.ForegroundHelper;
import sg.bigo.log.Log;

public final class InnerService extends Service {
    @Override
    public final void onCreate() {
        AppMethodBeat.i(10078);
        super.onCreate();
        try {
            // A failure here is logged and ignored, so stopSelf still runs and the service never
            // lingers.
            ForegroundHelper.startForegroundNotification(this);
        } catch (Exception e) {
            Log.e("daemon_alive", "startForeground exception: " + e);
            e.printStackTrace();
        }
        stopSelf();
        AppMethodBeat.o(10078);
    }

    @Override
    public final void onDestroy() {
        AppMethodBeat.i(10079);
        try {
            stopForeground(true);
        } catch (Exception e) {
            Log.e("daemon_alive", "stopForeground exception: " + e);
        }
        super.onDestroy();
        AppMethodBeat.o(10079);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported: it is only ever started.
        return null;
    }
}
