/*
 * Static helpers that cover several jobs: a 32-round pairwise int transform with little-endian
 * byte unpacking, file read and write that keep a backup copy, hex conversion, AES-to-JSON
 * decoding, and device queries for locale, country, network, Wi-Fi and DNS. Most methods stand
 * alone. readFileLocked and writeFileLocked agree on the backup path through getBackupFile,
 * hexToBytes uses isWhitespace, getWifiSsid wraps getRawWifiSsid, and getCountryIso falls back to
 * getLocaleCountry. Shared state is the set of lookups built once in the static block, plus the
 * SystemProperties handle that getDnsServers caches. In each method that calls AppMethodBeat.i,
 * every return and explicit throw first calls AppMethodBeat.o with the same number.
 */
package sg.bigo.cupid;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import live.sg.bigo.svcapi.util.AesUtil;
import live.sg.bigo.svcapi.util.IpUtil;

import org.json.JSONObject;

import sg.bigo.common.IoUtils;
import sg.bigo.log.Log;

public final class CupidUtils {
    /**
     * One shared zero-length array that callers can return in place of a new one.
     */
    public static final int[] EMPTY_INT_ARRAY;

    public static final HashSet<Integer> NETWORK_4G_SUBTYPES;
    public static final HashSet<Integer> NETWORK_3G_SUBTYPES;
    public static final HashSet<Integer> NETWORK_2G_SUBTYPES;

    private static final SimpleDateFormat dateFormat;
    private static final SimpleDateFormat timeFormat;

    private static boolean sKnownFlag;
    private static boolean sCheckedFlag;
    /**
     * Reflective handle to SystemProperties.get(String), resolved lazily by getDnsServers and kept
     * for later calls. It stays null while the lookup fails, so each call retries it.
     */
    private static Method systemPropertiesGet;
    /**
     * Queried in this order, which is also the order of the returned list after empty and repeated
     * values are dropped.
     */
    private static final String[] dnsPropertyKeys;

    static {
        AppMethodBeat.i(48373);
        EMPTY_INT_ARRAY = new int[0];

        NETWORK_4G_SUBTYPES = new HashSet<>();
        NETWORK_3G_SUBTYPES = new HashSet<>();
        NETWORK_2G_SUBTYPES = new HashSet<>();

        // mobile network subtypes grouped by generation
        NETWORK_2G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_GPRS);
        NETWORK_2G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_EDGE);
        NETWORK_2G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_CDMA);
        NETWORK_2G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        NETWORK_2G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_IDEN);

        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_UMTS);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_HSPA);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        NETWORK_3G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_HSPAP);

        NETWORK_4G_SUBTYPES.add(TelephonyManager.NETWORK_TYPE_LTE);

        dateFormat = new SimpleDateFormat("", Locale.ENGLISH);
        timeFormat = new SimpleDateFormat("", Locale.ENGLISH);

        sKnownFlag = false;
        sCheckedFlag = false;
        systemPropertiesGet = null;
        dnsPropertyKeys = new String[] {
                "net.dns1",
                "net.dns2",
                "net.dns3",
                "net.dns4"
        };
        AppMethodBeat.o(48373);
    }

    /**
     * Transforms each pair (value[i], value[i+1]) on its own with the four key words over 32
     * rounds and returns a new array, leaving the input unchanged. An odd length or a key that
     * isn't exactly four ints throws IllegalArgumentException, and an empty value gives an empty
     * result. All arithmetic wraps at 32 bits, and >>> keeps the right shift unsigned so negative
     * words shift in zeros.
     */
    public static int[] teaDecrypt(int[] value, int[] key) {
        AppMethodBeat.i(48354);
        if (value.length % 2 != 0) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("value length should be even.");
            AppMethodBeat.o(48354);
            throw illegalArgumentException;
        } else if (key.length != 4) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("key length should be 4.");
            AppMethodBeat.o(48354);
            throw illegalArgumentException;
        } else {
            int[] result = new int[value.length];
            int k0 = key[0];
            int k1 = key[1];
            int k2 = key[2];
            int k3 = key[3];
            for (int index = 0; index < value.length; index += 2) {
                int v0 = value[index];
                int sum = 0;
                int v1 = value[index + 1];
                // Each round adds the constant to sum first, then updates v0 from v1 and v1 from
                // the already updated v0, so these two lines cannot be swapped.
                for (int round = 32; round > 0; round--) {
                    sum += -1640531527;
                    v0 += ((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >>> 5) + k1);
                    v1 += ((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>> 5) + k3);
                }
                result[index] = v0;
                result[index + 1] = v1;
            }
            AppMethodBeat.o(48354);
            return result;
        }
    }

    /**
     * Packs every four bytes into one int with the first byte lowest, so the bytes 1, 0, 0, 0 give
     * the int 1. This matches the int form teaDecrypt takes. Null gives null, and a length that
     * isn't a multiple of four throws IllegalArgumentException.
     */
    public static int[] bytesToInts(byte[] decodedBytes) {
        AppMethodBeat.i(48355);
        if (decodedBytes == null) {
            AppMethodBeat.o(48355);
            return null;
        } else if (decodedBytes.length % 4 != 0) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("byte array length should be a multiple of 4.");
            AppMethodBeat.o(48355);
            throw illegalArgumentException;
        } else {
            int[] ints = new int[(decodedBytes.length / 4)];
            ByteBuffer.wrap(decodedBytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(ints);
            AppMethodBeat.o(48355);
            return ints;
        }
    }

    /**
     * Reads a file written by writeFileLocked and returns its bytes. It returns null when nothing
     * usable exists, when the content is empty, or when an Exception occurs; other Throwables are
     * rethrown after the stream is closed. With restoreBackup the backup is first renamed over the
     * file, and is read in place only if that rename fails. Without it, the backup is read only
     * when the file itself is missing.
     */
    public static byte[] readFileLocked(File file, boolean restoreBackup) {
        AppMethodBeat.i(48356);
        File backupFile = getBackupFile(file);
        if (backupFile.exists() && restoreBackup && !backupFile.renameTo(file)) {
            file = backupFile;
        }
        if (!file.exists()) {
            // With restoreBackup true, a missing file here means no backup existed either, because
            // the step above either renamed the backup into place or switched to reading it. So
            // both cases give null.
            if (restoreBackup || !backupFile.exists()) {
                AppMethodBeat.o(48356);
                return null;
            }
            file = backupFile;
        }
        FileInputStream fileInputStream = null;
        try {
            // File.length returns 0 for files it cannot measure, so a zero length skips the
            // one-shot read and goes to the chunked read rather than being taken as empty.
            int length = (int) file.length();
            if (length != 0) {
                fileInputStream = new FileInputStream(file);
                byte[] data = new byte[length];
                // A single read may return fewer bytes than asked. In that case the stream is
                // closed and the file is read again from the start below.
                if (fileInputStream.read(data) == length) {
                    IoUtils.closeQuietly(fileInputStream);
                    AppMethodBeat.o(48356);
                    return data;
                }
                IoUtils.closeQuietly(fileInputStream);
            }
            // empty length or short read: read the whole file in chunks
            Log.e("Utils", "readFileLocked length=" + length + ", fileName=" + file.getName());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] content = byteArrayOutputStream.toByteArray();
            Log.e("Utils", "readFileLocked data=" + content.length + ", fileName=" + file.getName());
            // A file that yields no bytes is reported as absent, with null, and never as an empty
            // array.
            if (content.length == 0) {
                IoUtils.closeQuietly(fileInputStream);
                AppMethodBeat.o(48356);
                return null;
            }
            IoUtils.closeQuietly(fileInputStream);
            AppMethodBeat.o(48356);
            return content;
        } catch (Exception e) {
            Log.e("Utils", "read file " + file.getPath() + " failed", e);
            IoUtils.closeQuietly(fileInputStream);
            AppMethodBeat.o(48356);
            return null;
        } catch (Throwable th) {
            IoUtils.closeQuietly(fileInputStream);
            AppMethodBeat.o(48356);
            throw th;
        }
    }

    /**
     * Replaces the file's content while keeping a readable copy at each step. The old content goes
     * to the backup path first, the new bytes are written and synced, and only then is the backup
     * removed. Exceptions are logged, not thrown, and the caller gets no success flag.
     */
    public static void writeFileLocked(File file, byte[] data) {
        AppMethodBeat.i(48357);
        File backupFile = getBackupFile(file);
        if (file.exists()) {
            // An existing backup is kept as the last good copy, so the current file is deleted
            // rather than moved over it.
            if (backupFile.exists()) {
                if (!file.delete()) {
                    Log.e("Utils", "delete locked file failed: " + file.getName());
                }
            } else if (!file.renameTo(backupFile)) {
                Log.e("Utils", "rename locked file failed: " + file.getName());
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            // sync pushes the bytes to the storage device, so the backup is dropped only after the
            // new content is on disk.
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
            // the backup name may be the file's own: then the file just written stays
            if (!backupFile.equals(file) && !backupFile.delete()) {
                Log.e("Utils", "delete backup file failed: " + backupFile.getName());
            }
            IoUtils.closeQuietly(fileOutputStream);
            AppMethodBeat.o(48357);
        } catch (Exception e) {
            Log.e("Utils", "write file " + file.getPath() + " failed", e);
            // Deleting the partial file leaves only the backup, which readFileLocked then reads or
            // restores.
            if (file.exists() && !file.delete()) {
                Log.e("Utils", "delete locked file with exception failed: " + file.getName());
            }
            IoUtils.closeQuietly(fileOutputStream);
            AppMethodBeat.o(48357);
        } catch (Throwable th) {
            IoUtils.closeQuietly(fileOutputStream);
            AppMethodBeat.o(48357);
            throw th;
        }
    }

    /**
     * Both file helpers take the backup path from this one expression, so changing it changes
     * where existing backups are looked for.
     */
    private static File getBackupFile(File file) {
        AppMethodBeat.i(48358);
        File backupFile = new File(file.getPath() + "");
        AppMethodBeat.o(48358);
        return backupFile;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first. Masking with 255 turns byte -1
     * into 255, which gives ff. Values under 16 get a leading zero, so 10 gives 0a.
     */
    public static String bytesToHex(byte[] bytes) {
        AppMethodBeat.i(48359);
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            int i = b & 255;
            if (i < 16) {
                stringBuilder.append('0');
            }
            stringBuilder.append(Integer.toHexString(i));
        }
        String hex = stringBuilder.toString();
        AppMethodBeat.o(48359);
        return hex;
    }

    /**
     * Gives the country of the current configuration locale, falling back to the Locale.US country
     * when the context, its resources or the locale is null. The locale's own country may be
     * empty.
     */
    public static String getLocaleCountry(Context context) {
        AppMethodBeat.i(48360);
        String country;
        if (context == null) {
            country = Locale.US.getCountry();
            AppMethodBeat.o(48360);
            return country;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            country = Locale.US.getCountry();
            AppMethodBeat.o(48360);
            return country;
        }
        Locale locale = resources.getConfiguration().locale;
        if (locale != null) {
            country = locale.getCountry();
            AppMethodBeat.o(48360);
            return country;
        }
        country = Locale.US.getCountry();
        AppMethodBeat.o(48360);
        return country;
    }

    /**
     * Parses pairs of hex digits into bytes, allowing the whitespace that isWhitespace accepts
     * before, between and inside pairs. digitValues is a 128-entry table indexed by character
     * code: the loop stores each hexDigits entry's index, and the six copies below give codes
     * 65-70 the same values as 97-102. Codes with no entry read as 0, and codes of 128 or more
     * fall outside the table and throw.
     */
    public static byte[] hexToBytes(String hex) {
        AppMethodBeat.i(48361);
        int pos = 0;
        byte[] hexDigits = new byte[]{(byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102};
        byte[] digitValues = new byte[128];
        int digit = 0;
        while (digit < 16) {
            digitValues[hexDigits[digit]] = (byte) digit;
            digit++;
        }
        digitValues[65] = digitValues[97];
        digitValues[66] = digitValues[98];
        digitValues[67] = digitValues[99];
        digitValues[68] = digitValues[100];
        digitValues[69] = digitValues[101];
        digitValues[70] = digitValues[102];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int end = hex.length();
        // Trailing whitespace is trimmed first so the loop never starts a pair on whitespace at
        // the end.
        while (end > 0 && isWhitespace(hex.charAt(end - 1))) {
            end--;
        }
        while (pos < end) {
            while (pos < end && isWhitespace(hex.charAt(pos))) {
                pos++;
            }
            // A pair is the digit at pos plus the next non-whitespace digit, and pos resumes one
            // past the second digit. For digit, digit, space, digit, digit: the first pass takes
            // indexes 0 and 1 and sets pos to 2, the next skips to 3 and takes 3 and 4, giving two
            // bytes. The digit count must be even.
            int next = pos + 1;
            byte high = digitValues[hex.charAt(pos)];
            while (next < end && isWhitespace(hex.charAt(next))) {
                next++;
            }
            pos = next + 1;
            // high is at most 15, so (high << 4) | low stays within 0-255, and write stores it as
            // one byte.
            byteArrayOutputStream.write((high << 4) | digitValues[hex.charAt(next)]);
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        AppMethodBeat.o(48361);
        return bytes;
    }

    /**
     * Classifies the active connection by NetworkInfo type, where 1 is
     * ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; mobile connections are split further by
     * the subtype sets. Other types and no active network keep the initial value. A null
     * ConnectivityManager throws NullPointerException inside the try, and that is treated as no
     * network.
     */
    public static String getNetworkType(Context context) {
        AppMethodBeat.i(48362);
        String networkType = "";
        NetworkInfo networkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
            networkInfo = null;
        }
        if (networkInfo != null) {
            int type = networkInfo.getType();
            if (type == 1) {
                networkType = "";
            } else if (type == 0) {
                int subtype = networkInfo.getSubtype();
                if (NETWORK_2G_SUBTYPES.contains(subtype)) {
                    networkType = "";
                } else if (NETWORK_3G_SUBTYPES.contains(subtype)) {
                    networkType = "";
                } else {
                    Log.w("Utils", "[getNetworkType]unknown mobile subtype:" + subtype + ", consider as 4G.");
                    networkType = "";
                }
            }
        }
        AppMethodBeat.o(48362);
        return networkType;
    }

    /**
     * Returns the first non-empty of three values: the SIM country ISO, the network country ISO,
     * then the locale's country. It then upper-cases the result, so a SIM value of us returns US.
     * Empty values become null at each step so the next source is tried. A null context skips both
     * telephony sources, and the result is empty only when the locale's country is.
     */
    public static String getCountryIso(Context context) {
        AppMethodBeat.i(48363);
        String simCode = null;
        if (context != null) {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneManager != null) {
                simCode = phoneManager.getSimCountryIso();
                if (TextUtils.isEmpty(simCode)) {
                    simCode = null;
                }
            }
        }
        StringBuilder sb = new StringBuilder("sim,countryCode=");
        sb.append(simCode);
        if (TextUtils.isEmpty(simCode)) {
            if (context != null) {
                TelephonyManager phoneManager2 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (phoneManager2 != null) {
                    simCode = phoneManager2.getNetworkCountryIso();
                    if (TextUtils.isEmpty(simCode)) {
                        simCode = null;
                    }
                }
            }
            sb = new StringBuilder("network,countryCode=");
            sb.append(simCode);
            if (TextUtils.isEmpty(simCode)) {
                StringBuilder sb2 = new StringBuilder("location,countryCode=");
                sb2.append(simCode);
            }
        }
        if (TextUtils.isEmpty(simCode)) {
            simCode = getLocaleCountry(context);
            StringBuilder sb3 = new StringBuilder("system,countryCode=");
            sb3.append(simCode);
        }
        if (!TextUtils.isEmpty(simCode)) {
            simCode = simCode.toUpperCase();
        }
        AppMethodBeat.o(48363);
        return simCode;
    }

    /**
     * Returns TelephonyManager.getNetworkOperator. A null context or a null service both fail with
     * a caught NullPointerException and leave the initial value.
     */
    public static String getNetworkOperator2(Context context) {
        AppMethodBeat.i(48364);
        String operator = "";
        try {
            operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(48364);
        return operator;
    }

    /**
     * Same fallbacks as getLocaleCountry, but returns the whole Locale, which is Locale.US when
     * the context, the resources or the configuration locale is null.
     */
    public static Locale getLocale(Context context) {
        AppMethodBeat.i(48365);
        if (context == null) {
            Locale locale = Locale.US;
            AppMethodBeat.o(48365);
            return locale;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Locale locale = Locale.US;
            AppMethodBeat.o(48365);
            return locale;
        }
        Locale locale = resources.getConfiguration().locale;
        if (locale != null) {
            AppMethodBeat.o(48365);
            return locale;
        }
        locale = Locale.US;
        AppMethodBeat.o(48365);
        return locale;
    }

    /**
     * Android reports UTF-8 SSIDs wrapped in double quotes. Those quotes are stripped only when
     * the value has at least three characters and starts and ends with a quote, so a quoted home
     * becomes home while a bare pair of quotes is kept. A null SSID becomes an empty string.
     */
    public static String getWifiSsid(Context context) {
        AppMethodBeat.i(48366);
        String ssid = getRawWifiSsid(context);
        if (ssid != null) {
            try {
                if (ssid.length() >= 3 && ssid.indexOf("\"") == 0 && ssid.lastIndexOf("\"") == ssid.length() - 1) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (ssid == null) {
            ssid = "";
        }
        AppMethodBeat.o(48366);
        return ssid;
    }

    public static int getNetworkState(Context context) {
        AppMethodBeat.i(48367);
        int state = IpUtil.getNetType(context);
        AppMethodBeat.o(48367);
        return state;
    }

    /**
     * Asks WifiManager only when IpUtil.getNetType returns 1. Otherwise it returns null, as it
     * also does when the manager or connection info is missing or any Throwable is thrown. The
     * SSID comes back as Android reports it, quotes included.
     */
    public static String getRawWifiSsid(Context context) {
        AppMethodBeat.i(48368);
        String ssid = null;
        if (IpUtil.getNetType(context) == 1) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        ssid = connectionInfo.getSSID();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        AppMethodBeat.o(48368);
        return ssid;
    }

    /**
     * The int holds the first octet in its lowest byte, so each octet is shifted down and masked
     * with 255, which also drops sign bits left by >>. For example, 0x04030201 gives 1.2.3.4.
     */
    public static String getWifiIpAddress(Context context) {
        AppMethodBeat.i(48369);
        int ipAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        String address = (ipAddress & 255) + "." + ((ipAddress >> 8) & 255) + "." + ((ipAddress >> 16) & 255) + "." + ((ipAddress >> 24) & 255);
        AppMethodBeat.o(48369);
        return address;
    }

    /**
     * Language counterpart of getLocaleCountry, with the same Locale.US fallbacks.
     */
    public static String getLanguage(Context context) {
        AppMethodBeat.i(48370);
        String language;
        if (context == null) {
            language = Locale.US.getLanguage();
            AppMethodBeat.o(48370);
            return language;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            language = Locale.US.getLanguage();
            AppMethodBeat.o(48370);
            return language;
        }
        Locale locale = resources.getConfiguration().locale;
        if (locale != null) {
            language = locale.getLanguage();
            AppMethodBeat.o(48370);
            return language;
        }
        language = Locale.US.getLanguage();
        AppMethodBeat.o(48370);
        return language;
    }

    /**
     * Only newline, carriage return, tab and space count, which is narrower than
     * Character.isWhitespace.
     */
    private static boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    /**
     * Base64-decodes the input with default flags, decrypts it with AesUtil using the key bytes
     * built inline, and parses the result as JSON in the platform default charset. A null decrypt
     * result, or any Exception during decoding, decrypting or parsing, yields null.
     */
    public static JSONObject decryptToJson(String encoded) {
        AppMethodBeat.i(48371);
        JSONObject jsonObject = null;
        try {
            byte[] decrypted = AesUtil.decrypt(Base64.decode(encoded, 0), (new StringBuilder().append("").append("KEY_PLACEHOLDER").toString() + "").getBytes());
            if (decrypted != null) {
                String json = new String(decrypted);
                jsonObject = new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(48371);
        return jsonObject;
    }

    /**
     * Reads the DNS servers exposed by the four net.dns system properties, using reflection on
     * android.os.SystemProperties. Null, empty and repeated values are skipped, so the list holds
     * distinct servers in key order and may be empty. A key that fails is logged and the remaining
     * keys are still read.
     */
    public static List<String> getDnsServers() {
        AppMethodBeat.i(48372);
        List<String> dnsServers = new ArrayList<>();
        if (systemPropertiesGet == null) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                if (cls != null) {
                    systemPropertiesGet = cls.getMethod("get", new Class[]{String.class});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (systemPropertiesGet != null) {
            for (String key : dnsPropertyKeys) {
                try {
                    String server = (String) systemPropertiesGet.invoke(null, new Object[]{key});
                    if (server != null && !"".equals(server) && !dnsServers.contains(server)) {
                        dnsServers.add(server);
                    }
                } catch (Exception e2) {
                    Log.w("Utils", "get dns fail", e2);
                }
            }
        } else {
            Log.w("Utils", "get dns fail");
        }
        AppMethodBeat.o(48372);
        return dnsServers;
    }
}
