/*
 * Abstract source of app and device details such as the version, IP and port lists, hosts, DNS
 * servers and region, all supplied by subclasses. The one concrete piece is the device ID, which
 * is read lazily from the Android secure settings and then cached in this instance.
 */
package sg.bigo.opensdk.rtm.internal;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import sg.bigo.opensdk.rtm.util.NetworkUtil;

import java.util.List;

/**
 * 设备及程序硬件信息
 */
public abstract class DeviceInfoBase {

    private String deviceId;

    private Context context;

    public DeviceInfoBase(Context context) {
        this.context = context;
    }

    /**
     * 程序当前版本名
     */
    public abstract String getVersionName();

    /**
     * 获取IP列表
     */
    public abstract List<String> getIpList();

    /**
     * 获取端口列表
     */
    public abstract List<Integer> getPorts();

    /**
     * 当前应用的语言
     */
    public abstract String getLanguage();

    /**
     * sim卡信息
     */
    public abstract String getCarrier();

    /**
     * 硬件产商信息
     */
    public abstract String getManufacturer();

    /**
     * 返回用户设备ID
     */
    public final String getDeviceId() {
        // A null or empty cached value triggers a fresh read, so a device that reports no
        // ANDROID_ID is queried again on every call.
        if (TextUtils.isEmpty(this.deviceId)) {
            this.deviceId = Settings.Secure.getString(this.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return this.deviceId;
    }

    public abstract boolean isDebugMode();

    public abstract String getAppKey();

    public abstract int getPlatform();

    public abstract String getRegion();

    public abstract List<String> getLinkdHosts();
    public abstract List<String> getDnsServers();

    public abstract List<String> getBackupHosts();
}
