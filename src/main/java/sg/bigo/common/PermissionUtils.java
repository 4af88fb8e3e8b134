/*
 * Checks runtime permissions and opens this app's system settings page, where a user can grant
 * permissions refused earlier.
 */
package sg.bigo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class PermissionUtils {
    /**
     * Below API 23 permissions are granted at install, so the result is true, as it is for a null
     * or empty list. Blank entries are skipped, and the first permission whose status is not 0,
     * PERMISSION_GRANTED, makes the result false.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        AppMethodBeat.i(9795);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || CollectionUtils.isEmpty((Object[]) permissions)) {
            AppMethodBeat.o(9795);
            return true;
        }
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission) && ActivityCompat.checkSelfPermission(context, permission) != 0) {
                AppMethodBeat.o(9795);
                return false;
            }
        }
        AppMethodBeat.o(9795);
        return true;
    }

    public static void openAppSettings(Activity activity) {
        AppMethodBeat.i(9796);
        if (activity == null) {
            AppMethodBeat.o(9796);
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", AppContext.getApplicationContext().getPackageName(), null));
        // The activity's onActivityResult receives request code 1023 when the settings screen
        // closes.
        activity.startActivityForResult(intent, 1023);
        AppMethodBeat.o(9796);
    }
}
