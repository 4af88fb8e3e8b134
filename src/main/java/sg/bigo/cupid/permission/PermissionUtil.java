package sg.bigo.cupid.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Method;

/**
 * Permission checks, and ROM checks read from the system properties: the vendor ROMs (ColorOS,
 * Funtouch, EMUI, MIUI, Flyme) treat status-bar colours and permission screens their own way.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** The system property's value; "" when it is unset or can't be read. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    /** True on a vendor ROM (the ones PermissionCompatFactory tells apart before the manufacturer checks). */
    public static boolean isCustomRom() {
        return isOppo()
                || !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                || (Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("FLYME"));
    }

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
