/*
 * Resolves one device id per process and caches it in a static field after the first call. On a
 * cache miss it reads the three stored copies through DeviceIdStorage, takes the first non-empty
 * one, or else builds a new id from HardwareInfo values. It moves pre-v2 ids to the v1 names, then
 * writes the result back to all three stores. The boolean "is_device_id_ver2" in the multiprocess
 * preferences "d_i_b" marks that the id in use follows the v2 scheme.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.UUID;

import sg.bigo.core.pref.MultiprocessSharedPreferences;
import sg.bigo.cupid.featurelikeelite.utils.StringUtils;
import sg.bigo.log.Log;

public final class DeviceIdUtils {
    /**
     * Serial values that are treated as not identifying a device. A case-insensitive match makes
     * isValidSerial return false.
     */
    private static final String[] fakeSerials = new String[]{"0123456789ABCDEF", "unknown", "1234567890ABCDEF", "F", "0123456789", "0123456789012345678901234567890", "ZTEBV0820", "LS5002", "LenovoTAB2A8", "itelit1512012345", "0123456789SYMPHONY", "0123456789AACDEF", "0123456789INTEX", "01234567", "XD00000000", "0123456DE7F7B150", "123456789ABCDEFG", "1234567890ABC", "0000000000000000"};
    /**
     * Guarded by the class lock through the synchronized getDeviceId. An empty or null value means
     * "not resolved", so resolution runs again on the next call.
     */
    private static String cachedDeviceId;

    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different id.
     * Lookup order is private file, then external file, then settings, then a newly generated id.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId;
        AppMethodBeat.i(46260);
        if (TextUtils.isEmpty(cachedDeviceId)) {
            // Stored id is looked up in the private file, then the external file, then the system settings
            String privateDeviceId = DeviceIdStorage.decrypt(sg.bigo.common.FileUtils.readFileToString(new File(DeviceIdStorage.getPrivateDeviceFilePath(context, ""))));
            String externalDeviceId = DeviceIdStorage.decrypt(sg.bigo.common.FileUtils.readFileToString(new File(DeviceIdStorage.getExternalDeviceFilePath(context, ""))));
            String settingsDeviceId = DeviceIdStorage.readDeviceIdFromSettings(context, "");
            context.getApplicationContext();
            SharedPreferences sp = MultiprocessSharedPreferences.getSharedPreferences("d_i_b");
            if (!TextUtils.isEmpty(privateDeviceId)) {
                cachedDeviceId = privateDeviceId;
            } else if (!TextUtils.isEmpty(externalDeviceId)) {
                cachedDeviceId = externalDeviceId;
            } else if (TextUtils.isEmpty(settingsDeviceId)) {
                // A newly generated id is already v2, so the flag is set here and the migration
                // step below leaves it alone.
                cachedDeviceId = generateDeviceId(context);
                Log.w("DeviceIDUtils", "first generate v2 device id " + cachedDeviceId);
                sp.edit().putBoolean("is_device_id_ver2", true).apply();
            } else {
                cachedDeviceId = settingsDeviceId;
            }
            // An id from before the v2 scheme is kept under the v1 name and replaced by a new one
            if (!sp.getBoolean("is_device_id_ver2", false)) {
                Log.w("DeviceIDUtils", "saved v1 device id " + cachedDeviceId);
                DeviceIdStorage.saveV1DeviceId(context, cachedDeviceId);
                cachedDeviceId = generateDeviceId(context);
                Log.w("DeviceIDUtils", "oldVerUpgrade generate v2 device id " + cachedDeviceId);
                sp.edit().putBoolean("is_device_id_ver2", true).apply();
            }
            // Runs on every cache miss, so a copy missing from any store is restored. For example,
            // an id found only in settings gets written back to both files.
            DeviceIdStorage.saveDeviceId(context, cachedDeviceId);
            Log.w("DeviceIDUtils", "latest device id " + cachedDeviceId);
        }
        deviceId = cachedDeviceId;
        AppMethodBeat.o(46260);
        return deviceId;
    }

    /**
     * If at least one of android id, MAC or serial passes its check, the id is the md5 of all six
     * values joined by "_", including the values that failed. For example, android id "abc" with
     * an empty MAC and serial hashes "abc___<model>_<mem>_<package>".
     */
    private static String generateDeviceId(Context context) {
        AppMethodBeat.i(46261);
        String deviceId;
        String androidId = readAndroidId(context);
        String mac = HardwareInfo.getMacAddress2();
        String sn = HardwareInfo.getSerialNumber();
        String model = Build.MODEL;
        String mem = HardwareInfo.getTotalMemory();
        if (isValidAndroidId(androidId) || isValidMacAddress(mac) || isValidSerial(sn)) {
            StringBuilder sb = new StringBuilder();
            sb.append(androidId).append("_").append(mac).append("_").append(sn).append("_").append(model).append("_").append(mem).append("_").append(context.getPackageName());
            deviceId = StringUtils.md5(sb.toString());
            AppMethodBeat.o(46261);
            return deviceId;
        }
        // No usable hardware identifier: fall back to a random one
        deviceId = UUID.randomUUID().toString().replace("-", "") + model + System.currentTimeMillis() + context.getPackageName();
        deviceId = StringUtils.md5(deviceId);
        AppMethodBeat.o(46261);
        return deviceId;
    }

    private static boolean isValidAndroidId(String androidId) {
        AppMethodBeat.i(46262);
        boolean result;
        // Null, empty, or one fixed value (compared case-insensitively) counts as invalid.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equalsIgnoreCase(androidId)) {
            result = false;
            AppMethodBeat.o(46262);
            return result;
        }
        result = true;
        AppMethodBeat.o(46262);
        return result;
    }

    private static boolean isValidMacAddress(String mac) {
        AppMethodBeat.i(46263);
        boolean result;
        // Null, empty, or one fixed address (compared case-insensitively) counts as invalid.
        if (TextUtils.isEmpty(mac) || "00:90:4C:11:22:33".equalsIgnoreCase(mac)) {
            result = false;
            AppMethodBeat.o(46263);
            return result;
        }
        result = true;
        AppMethodBeat.o(46263);
        return result;
    }

    private static boolean isValidSerial(String serial) {
        AppMethodBeat.i(46264);
        boolean result;
        if (TextUtils.isEmpty(serial)) {
            result = false;
            AppMethodBeat.o(46264);
            return result;
        }
        // Any case-insensitive match with an entry in fakeSerials rejects the serial.
        for (String fakeSerial : fakeSerials) {
            if (serial.equalsIgnoreCase(fakeSerial)) {
                result = false;
                AppMethodBeat.o(46264);
                return result;
            }
        }
        result = true;
        AppMethodBeat.o(46264);
        return result;
    }

    private static String readAndroidId(Context context) {
        AppMethodBeat.i(46265);
        try {
            // An exception gives null, which isValidAndroidId rejects.
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            AppMethodBeat.o(46265);
            return androidId;
        } catch (Exception e) {
            Log.e("DeviceIDUtils", "Get android id with exception");
            AppMethodBeat.o(46265);
            return null;
        }
    }
}
