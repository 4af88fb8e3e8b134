/*
 * Reports whether the app may post notifications and opens the matching system settings page.
 * getNotificationStatus asks NotificationManagerCompat from Android N, queries AppOpsManager by
 * reflection on KitKat through M, and gives the unknown status on older platforms.
 * isNotificationEnabled narrows that status to a boolean for the application context.
 * openNotificationSettings builds a settings intent whose action and extras depend on the platform
 * level.
 */
package sg.bigo.cupid.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;

public final class NotificationPermissionUtil {
    private static int cachedStatus = 0;
    private static long lastCheckTime = 0;
    private static final long CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Returns 1 if notifications are enabled, -1 if disabled and 0 if unknown.
     */
    public static final int getNotificationStatus(Context context) {
        AppMethodBeat.i(49589);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int status = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : -1;
            AppMethodBeat.o(49589);
            return status;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int status = checkAppOpsNotification(context);
            AppMethodBeat.o(49589);
            return status;
        }
        AppMethodBeat.o(49589);
        return 0;
    }

    /**
     * Reads the static OP_POST_NOTIFICATION constant (the argument to get is ignored for a static
     * field) and calls checkOpNoThrow(op, uid, package) reflectively; a returned mode of 0,
     * meaning allowed, gives 1 and any other mode gives -1.
     */
    private static int checkAppOpsNotification(Context context) {
        String opFieldName = "OP_POST_NOTIFICATION";
        AppMethodBeat.i(49590);
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String packageName = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        try {
            Class<?> cls = Class.forName(AppOpsManager.class.getName());
            boolean allowed = ((Integer) cls.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(((Integer) cls.getDeclaredField(opFieldName).get(Integer.class)).intValue()), Integer.valueOf(uid), packageName})).intValue() == 0;
            if (allowed) {
                AppMethodBeat.o(49590);
                return 1;
            }
            AppMethodBeat.o(49590);
            return -1;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
            AppMethodBeat.o(49590);
            return 0;
        }
    }

    public static boolean isNotificationEnabled() {
        AppMethodBeat.i(49591);
        int status = getNotificationStatus(AppContext.getApplicationContext());
        // Only a definite -1 gives false; unknown status 0 is treated as enabled, so platforms
        // below KitKat always report true.
        if (status != 1 && status != 0) {
            AppMethodBeat.o(49591);
            return false;
        }
        AppMethodBeat.o(49591);
        return true;
    }

    public static void openNotificationSettings(Context context) {
        AppMethodBeat.i(49592);
        Intent intent = new Intent();
        // From O the package goes under the extra package key. Between Lollipop and N_MR1 the
        // package and uid are passed as app_package and app_uid. Earlier versions open the app
        // details page for the package URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
        AppMethodBeat.o(49592);
    }
}
