package sg.bigo.cupid.permission.compat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's own page in the system settings, where its permissions are; the device families
 * with a screen of their own extend it and fall back to it.
 */
public class CommonCompat implements PermissionCompat {

    @Override
    public void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!tryStartActivity(context, intent)) {
            tryStartActivity(context, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** Starts the activity; false when no activity takes the intent. */
    protected boolean tryStartActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
