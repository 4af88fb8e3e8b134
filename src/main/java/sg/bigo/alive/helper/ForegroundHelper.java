/*
 * Puts a service into the foreground with an ongoing, default-priority notification on channel
 * "system" under notification id 1044. DaemonService and InnerService both call this, so they
 * share that id.
 */
package sg.bigo.alive.helper;

import android.app.Service;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.alive.DaemonResources;

public final class ForegroundHelper {

    public static void startForegroundNotification(Service service) {
        AppMethodBeat.i(10082);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "system").setSmallIcon(getNotificationIcon());
        builder.setOngoing(true);
        builder.setPriority(0);
        service.startForeground(1044, builder.build());
        AppMethodBeat.o(10082);
    }

    /**
     * Picks the small icon by API level: notification_icon below API 21 and notification_icon5
     * from API 21 on.
     */
    private static int getNotificationIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return DaemonResources.DrawableIds.notification_icon;
        }
        return DaemonResources.DrawableIds.notification_icon5;
    }
}
