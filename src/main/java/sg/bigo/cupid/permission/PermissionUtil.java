package sg.bigo.cupid.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class PermissionUtil {

    public static boolean hasPermissions(Context context, String... permissions) {
        AppMethodBeat.i(48760);
        // Before Android 6.0, permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppMethodBeat.o(48760);
            return true;
        }
        // An empty list returns true, and the first missing permission returns false.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                AppMethodBeat.o(48760);
                return false;
            }
        }
        AppMethodBeat.o(48760);
        return true;
    }

}
