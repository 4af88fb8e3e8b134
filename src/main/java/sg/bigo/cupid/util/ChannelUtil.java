/*
 * Resolves the app's distribution channel once and keeps it in two static fields. initChannel
 * stores the channel read from the installed APK as apkChannel, but sets channel to the value
 * already saved in the "channel" store when there is one, so the first resolved channel sticks
 * across runs. With nothing saved it falls back from the APK value to the UMENG_CHANNEL meta-data,
 * then to "official", and saves the result.
 */
package sg.bigo.cupid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.io.File;
import java.util.Map;

import sg.bigo.log.Log;

public final class ChannelUtil {

    /**
     * 原始渠道号
     */
    public static String channel;

    /**
     * 当前渠道号（从 apk 文件读取）
     */
    public static String apkChannel;

    /**
     * 获取原始渠道
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 获取当前设置渠道
     */
    public static String getApkChannel() {
        // Set from the installed APK on every run, so it can differ from getChannel, which keeps
        // the first saved value; null if reading the APK threw.
        return apkChannel;
    }

    /**
     * 获取渠道号并赋值到 {@link #channel}
     */
    public static void initChannel(Context context) {
        AppMethodBeat.i(48349);
        // Below Lollipop a multi-process SharedPreferences file is used, otherwise an MMKV store
        // with the same id; either way the value lives under "channelName".
        SharedPreferences preferences = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? context
            .getSharedPreferences("channel", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
            : MMKVSharedPreferences.mmkvWithID("channel");
        String savedChannelName = preferences.getString("channelName", "");
        String cur = readChannelFromApk(context);
        apkChannel = cur;
        if (TextUtils.isEmpty(savedChannelName)) {
            // readChannelFromApk already turns a missing channel block into "official", so this
            // fallback runs only when reading threw or gave an empty name.
            if (TextUtils.isEmpty(cur)) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // A missing metaData bundle or a non-string value throws here; the catch
                    // leaves cur empty so the default below applies.
                    cur = (String) appInfo.metaData.get("UMENG_CHANNEL");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(cur)) {
                    Log.w("ChannelUtil", "can't get channel name. use default channel:official");
                    cur = "official";
                } else {
                    StringBuilder logMessage = new StringBuilder("initChannelName from metaData CHANNEL string. channel:");
                    logMessage.append(cur);
                }
            } else {
                StringBuilder logMessage = new StringBuilder("initChannelName from getChannelNameFromZipFile. channel:");
                logMessage.append(cur);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("channelName", cur);
            editor.apply();
        } else {
            cur = savedChannelName;
            StringBuilder logMessage = new StringBuilder("initChannelName from sharedPreferences. channel:");
            logMessage.append(savedChannelName);
        }
        // Example: saved "a" and APK "b" give channel "a" and apkChannel "b".
        channel = cur;
        Log.i("ChannelUtil", "init channel. original channel:" + channel + ", cur channel:" + apkChannel);
        AppMethodBeat.o(48349);
    }

    /**
     * Reads the key/value map embedded in the APK file; its "channel" entry becomes the name and
     * the other keys the extras. Returns "official" when the APK path is empty or no map is found,
     * the "channel" entry otherwise, and null if any step throws.
     */
    private static String readChannelFromApk(Context context) {
        AppMethodBeat.i(48350);
        long begin = System.currentTimeMillis();
        String cur = null;
        try {
            final String path = WalleChannelReader.getApkPath(context.getApplicationContext());
            ChannelInfo channelInfo;
            if (TextUtils.isEmpty(path)) {
                channelInfo = null;
            } else {
                Map<String, String> map = ChannelReader.getMap(new File(path));
                if (map == null) {
                    channelInfo = null;
                } else {
                    String channelName = map.get("channel");
                    map.remove("channel");
                    channelInfo = new ChannelInfo(channelName, map);
                }
            }
            cur = (channelInfo == null) ? "official" : channelInfo.getChannel();
        } catch (Exception e) {
            Log.e("ChannelUtil", "getChannelNameFromApkFile", e);
        }
        long end = System.currentTimeMillis();
        StringBuilder logMessage = new StringBuilder("completed init channel from apk file cost time:");
        logMessage.append(end - begin);
        logMessage.append(" millisecond, channelName:");
        logMessage.append(cur);
        AppMethodBeat.o(48350);
        return cur;
    }
}
