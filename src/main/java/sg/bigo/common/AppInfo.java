package sg.bigo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * The installed app's package, version and name, read from the package manager.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getPackageName() {
        return AppContext.getApplicationContext().getPackageName();
    }

    private static PackageInfo getPackageInfo() {
        return getPackageInfo(AppContext.getApplicationContext());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppName() {
        Context context = AppContext.getApplicationContext();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * True while the installed package has never been updated.
     */
    public static boolean isNewInstall(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    /**
     * The install channel, from the manifest's HIIDO_CHANNEL meta-data; empty when it has none.
     */
    public static String getChannel() {
        Context context = AppContext.getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = metaData == null ? null : metaData.get("HIIDO_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * One line naming the app and the device, for crash and log reports.
     */
    public static String getSummary() {
        return getPackageName() + " " + getVersionName() + "(" + getVersionCode() + ") channel=" + getChannel()
                + " " + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT;
    }

    /**
     * The process that writes the report.
     */
    public static String getExtraInfo() {
        return "process=" + ProcessUtils.getProcessName();
    }
}
