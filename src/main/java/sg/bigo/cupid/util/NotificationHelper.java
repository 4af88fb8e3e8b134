/*
 * Posts a notification through NotificationManagerCompat and chooses a small icon that is known to
 * load. showNotification builds the notification with a tap intent wrapped in a PendingIntent and
 * auto-cancel, then posts it under the given tag and id. getSmallIconId picks an icon by platform
 * version and, while the icon has not yet loaded successfully, checks whether the drawable can be
 * loaded whenever a context is given.
 */
package sg.bigo.cupid.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.common.AppResources;

public final class NotificationHelper {
    private static final long[] VIBRATE_PATTERN = new long[]{100, 200};
    /**
     * Set once the chosen icon has loaded; after that no further load check is made for the rest
     * of the process.
     */
    private static boolean iconResolved = false;

    public static void showNotification(Context context, String title, String ticker, String content, Intent intent, String tag, int id, String channelId, Bitmap largeIcon) {
        AppMethodBeat.i(49594);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(getSmallIconId(context)).setContentTitle(title).setTicker(ticker).setContentText(content);
        builder.setPriority(2);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // The notification id doubles as the request code, so notifications with different ids get
        // separate PendingIntents instead of sharing one.
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, 1207959552));
        builder.setAutoCancel(true);
        builder.setDefaults(-1);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        // A null or empty tag is posted as a null tag, so such notifications are identified by id
        // alone.
        if (TextUtils.isEmpty(tag)) {
            notificationManager.notify(null, id, notification);
            AppMethodBeat.o(49594);
            return;
        }
        notificationManager.notify(tag, id, notification);
        AppMethodBeat.o(49594);
    }

    public static int getSmallIconId(Context context) {
        AppMethodBeat.i(49595);
        StringBuilder stringBuilder = new StringBuilder("getNotifySmallIconId() called with: context = [");
        stringBuilder.append(context);
        stringBuilder.append("]");
        int iconId = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? AppResources.DrawableRes.notification_icon : AppResources.DrawableRes.notification_icon5;
        if (!(context == null || iconResolved)) {
            // Fall back to the app icon when the notification icon cannot be loaded
            iconResolved = (context.getResources() != null ? ContextCompat.getDrawable(context, iconId) : null) != null;
            // When the load fails the flag stays false, so every later call with a context repeats
            // the check and falls back to the application's icon again.
            if (!iconResolved) {
                iconId = context.getApplicationInfo().icon;
            }
        }
        AppMethodBeat.o(49595);
        return iconId;
    }
}
