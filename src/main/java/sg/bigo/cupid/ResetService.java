package sg.bigo.cupid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once by the main process's start (ResetServiceStartJob); it binds nothing and stops
 * itself after each start.
 */
public final class ResetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
