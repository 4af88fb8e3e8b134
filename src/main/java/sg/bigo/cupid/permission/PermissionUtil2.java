package sg.bigo.cupid.permission;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM checks read from the system properties: the vendor ROMs (ColorOS, Funtouch, EMUI, MIUI, Flyme)
 * treat status-bar colours and permission screens their own way.
 */
public final class PermissionUtil2 {

    private PermissionUtil2() {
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
}
