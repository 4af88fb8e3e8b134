/*
 * Stores the device id in three places and reads it back: a file in the app's private files
 * directory, a file under a shared ".bigo" folder on external storage, and a Settings.System
 * entry. Each stored value is DES-encrypted through DesMd5Util with one fixed key. A version
 * suffix keeps copies apart: "" names the current id and "v1" the legacy id, so both can exist
 * side by side. Encryption and decryption turn empty or failing input into null, and callers read
 * null as "nothing stored".
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import sg.bigo.cupid.featurelikeelite.utils.StringUtils;
import sg.bigo.log.Log;

final class DeviceIdStorage {

    /**
     * Returns null for null or empty content and also when DesMd5Util throws, so a failed
     * encryption hands null to the writer.
     */
    private static String encrypt(String content) {
        AppMethodBeat.i(46244);
        if (!TextUtils.isEmpty(content)) {
            try {
                content = com.yy.hiidostatis.inner.util.crypto.DesMd5Util.desEncrypt(content, "DEVICE_ID_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
                content = null;
            }
        } else {
            content = null;
        }
        AppMethodBeat.o(46244);
        return content;
    }

    /**
     * Mirrors encrypt. Missing, empty or undecryptable text yields null, which DeviceIdUtils
     * treats as no stored id.
     */
    static String decrypt(String encryptText) {
        AppMethodBeat.i(46245);
        if (!TextUtils.isEmpty(encryptText)) {
            try {
                encryptText = com.yy.hiidostatis.inner.util.crypto.DesMd5Util.desDecrypt(encryptText, "DEVICE_ID_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
                encryptText = null;
            }
        } else {
            encryptText = null;
        }
        AppMethodBeat.o(46245);
        return encryptText;
    }

    /**
     * Builds the path as the files directory, a separator, "device", the version, then the md5 of
     * the package name. For version "v1" this gives <filesDir>/devicev1<md5 of package>.
     */
    static String getPrivateDeviceFilePath(Context context, String version) {
        AppMethodBeat.i(46246);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir().getAbsolutePath());
        builder.append(File.separator);
        builder.append("device");
        builder.append(version);
        builder.append(StringUtils.md5(context.getPackageName()));
        String f = builder.toString();
        builder.setLength(0);
        AppMethodBeat.o(46246);
        return f;
    }

    /**
     * Same naming under <external storage>/.bigo/. Because the package hash is part of the name,
     * each package gets its own file in that shared folder.
     */
    static String getExternalDeviceFilePath(Context context, String version) {
        AppMethodBeat.i(46247);
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append(File.separator);
        builder.append(".bigo");
        builder.append(File.separator);
        builder.append("device");
        builder.append(version);
        builder.append(StringUtils.md5(context.getPackageName()));
        String f = builder.toString();
        builder.setLength(0);
        AppMethodBeat.o(46247);
        return f;
    }

    /**
     * Reads the Settings.System key "BigoSgDeviceID" plus the version. Any exception from the
     * content resolver is logged and turned into null, the same result as an absent entry.
     */
    static String readDeviceIdFromSettings(Context context, String version) {
        AppMethodBeat.i(46248);
        String d = null;
        try {
            d = Settings.System.getString(context.getApplicationContext().getContentResolver(), "BigoSgDeviceID" + version);
            String result = decrypt(d);
            AppMethodBeat.o(46248);
            return result;
        } catch (Exception e) {
            Log.e("DeviceIDStorageUtils", "Get setting device id failed");
            AppMethodBeat.o(46248);
            return null;
        }
    }

    private static void saveToPrivateFile(Context context, String deviceId, String version) {
        AppMethodBeat.i(46249);
        // Writes the encrypted value. Any exception thrown here is not caught locally and reaches
        // the catch in saveDeviceId or saveV1DeviceId.
        sg.bigo.common.FileUtils.writeStringToFile(new File(getPrivateDeviceFilePath(context, version)), encrypt(deviceId));
        AppMethodBeat.o(46249);
    }

    private static void saveToExternalFile(Context context, String deviceId, String version) {
        AppMethodBeat.i(46250);
        sg.bigo.common.FileUtils.writeStringToFile(new File(getExternalDeviceFilePath(context, version)), encrypt(deviceId));
        AppMethodBeat.o(46250);
    }

    /**
     * Writes only when the WRITE_SETTINGS permission check passes, and otherwise returns silently.
     * A failing putString is logged and swallowed, so it never stops the caller.
     */
    private static void saveToSettings(Context context, String deviceId, String version) {
        AppMethodBeat.i(46251);
        if (sg.bigo.common.PermissionUtils.checkPermissions(context, "android.permission.WRITE_SETTINGS")) {
            try {
                Settings.System.putString(context.getApplicationContext().getContentResolver(), "BigoSgDeviceID" + version, encrypt(deviceId));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DeviceIDStorageUtils", "Save device id in setting failed");
                AppMethodBeat.o(46251);
                return;
            }
            AppMethodBeat.o(46251);
            return;
        }
        AppMethodBeat.o(46251);
    }

    /**
     * Writes in a fixed order: private file, then external file, then settings. An exception in an
     * earlier write skips the later ones; for example, a failing external write leaves the
     * settings entry unwritten.
     */
    static void saveDeviceId(Context context, String deviceId) {
        AppMethodBeat.i(46252);
        try {
            saveToPrivateFile(context, deviceId, "");
            saveToExternalFile(context, deviceId, "");
            saveToSettings(context, deviceId, "");
        } catch (Exception e) {
            Log.e("DeviceIDStorageUtils", "Save failed");
            AppMethodBeat.o(46252);
            return;
        }
        AppMethodBeat.o(46252);
    }

    /**
     * Same three writes under the "v1" names, so the legacy id is kept without touching the
     * current-id copies.
     */
    static void saveV1DeviceId(Context context, String deviceId) {
        AppMethodBeat.i(46253);
        try {
            saveToPrivateFile(context, deviceId, "v1");
            saveToExternalFile(context, deviceId, "v1");
            saveToSettings(context, deviceId, "v1");
        } catch (Exception e) {
            Log.e("DeviceIDStorageUtils", "Save V1DeviceId failed");
            AppMethodBeat.o(46253);
            return;
        }
        AppMethodBeat.o(46253);
    }
}
