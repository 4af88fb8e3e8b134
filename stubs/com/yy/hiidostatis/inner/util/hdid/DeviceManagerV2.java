package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * The device's identifiers; the IMEI is read only where the app may read it.
 */
public final class DeviceManagerV2 {
    public static final DeviceManagerV2 instance = new DeviceManagerV2();

    public static final class Device {
        public String imei = "";
        public String mac = "";
        public String hdid = "";
    }

    @SuppressWarnings("deprecation")
    public Device getDevice(Context context) {
        Device device = new Device();
        try {
            android.telephony.TelephonyManager tm =
                    (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            device.imei = imei == null ? "" : imei;
        } catch (SecurityException e) {
            // no phone state permission
        }
        device.mac = MacAddressUtil.getMacAddress(context);
        device.hdid = HdidHelper.getHdid(context);
        return device;
    }
}
