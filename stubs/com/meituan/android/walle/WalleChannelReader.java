/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle, served by no registry): where the
 * installed APK lies, so that its channel can be read with ChannelReader.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The installed APK's path; null when the context has none. */
    public static String getApkPath(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info == null ? null : info.sourceDir;
    }
}
