/*
 * Gathers device facts: telephony identifiers and the Android ID cached in static fields, CPU
 * count and peak frequency from sysfs and procfs, total RAM, and operator or country codes. Every
 * telephony getter goes through loadTelephonyInfo, which fills the cache once using double-checked
 * locking on the volatile initialized flag; reset clears the flag so the next getter reloads. The
 * hardware getters reread files on each call and report -1 when nothing usable is found, while the
 * country, carrier, MCC and MNC getters slice strings and return an empty string when the source
 * is too short.
 */
package sg.bigo.cupid.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import live.sg.bigo.svcapi.util.IpUtil;

public class DeviceInfo {

    /**
     * 设备信息
     */
    private static String phoneNumber = "";
    private static String countryIso = "CN";
    private static String softwareVersion = "";
    private static int phoneType = 0;
    private static String deviceId = "";
    private static String subscriberId = "";
    private static String androidId = "";
    private static float ratio = -1;
    private static String extraInfo = "";

    /**
     * volatile so the unlocked first check sees a load finished on another thread.
     */
    private static volatile boolean initialized = false;

    @SuppressLint("HardwareIds")
    private static void loadTelephonyInfo(final Context context) {
        AppMethodBeat.i(49530);
        // Fast path without locking; the repeat check inside the lock stops two threads that both
        // passed here from loading twice.
        if (initialized) {
            AppMethodBeat.o(49530);
            return;
        }

        synchronized (DeviceInfo.class) {
            if (initialized) {
                AppMethodBeat.o(49530);
                return;
            }
            // Any exception here, such as a SecurityException for a missing permission, is
            // swallowed and leaves the remaining fields at their earlier values; initialized still
            // becomes true, so nothing is retried until reset.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // getLine1Number may return null and is normalised to empty; deviceId and
                // subscriberId are stored as returned, null included.
                phoneNumber = tm.getLine1Number();
                if (phoneNumber == null) {
                    phoneNumber = "";
                }
                String iso = tm.getNetworkCountryIso();
                // e.g. "sg" becomes "SG"; an empty ISO becomes "CN".
                countryIso = TextUtils.isEmpty(iso) ? "CN" : iso.toUpperCase();
                softwareVersion = tm.getDeviceSoftwareVersion();
                phoneType = tm.getPhoneType();
                deviceId = tm.getDeviceId();
                subscriberId = tm.getSubscriberId();
            } catch (final Exception e) {
            }

            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            initialized = true;
        }
        AppMethodBeat.o(49530);
    }

    public static String getDeviceId(Context context) {
        AppMethodBeat.i(49531);
        loadTelephonyInfo(context);
        String result = deviceId;
        AppMethodBeat.o(49531);
        return result;
    }

    public static String getSubscriberId(Context context) {
        AppMethodBeat.i(49532);
        loadTelephonyInfo(context);
        String result = subscriberId;
        AppMethodBeat.o(49532);
        return result;
    }

    /**
     * Locks the same class monitor as the load, so it cannot interleave with one in progress;
     * cached values stay until the next getter reloads them.
     */
    public synchronized static void reset() {
        initialized = false;
    }

    /**
     * ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        AppMethodBeat.i(49533);
        loadTelephonyInfo(context);
        String result = androidId;
        AppMethodBeat.o(49533);
        return result;
    }

    /**
     * 获取CPU核心数
     *
     */
    public static int getCpuCount() {
        AppMethodBeat.i(49534);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            AppMethodBeat.o(49534);
            return 1;
        }

        int cpuCount = -1;
        try {
            // Tries possible, then present, then counts cpuN directories; e.g. "0-7" in possible
            // gives 8.
            cpuCount = readCpuIndex("/sys/devices/system/cpu/possible");
            if (cpuCount == -1)
                cpuCount = readCpuIndex("/sys/devices/system/cpu/present");

            if (cpuCount == -1) {
                // listFiles returns null when the directory cannot be listed; the resulting
                // NullPointerException is caught and -1 returned.
                cpuCount = new File("/sys/devices/system/cpu/")
                        .listFiles(cpuDirFilter).length;
            }
        } catch (SecurityException ignored) {
        } catch (NullPointerException ignored) {
        }
        AppMethodBeat.o(49534);
        return cpuCount;
    }

    /**
     * Accepts only a first line of the form "0-N" and returns N+1; a lone "0" or a list such as
     * "0-3,5" gives -1, as does an unreadable file.
     */
    private static int readCpuIndex(String path) {
        AppMethodBeat.i(49535);
        int cpuCount = -1;
        InputStream inputStream = null;
        BufferedReader cpuReader = null;
        try {
            inputStream = new FileInputStream(path);
            cpuReader = new BufferedReader(new InputStreamReader(inputStream));
            String core = cpuReader.readLine();
            cpuReader.close();
            if (core != null && core.matches("0-[\\d]+$")) {
                cpuCount = Integer.valueOf(core.substring(2)) + 1;
            }
        } catch (IOException ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (cpuReader != null) {
                try {
                    cpuReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        AppMethodBeat.o(49535);
        return cpuCount;
    }

    /**
     * Accepts "cpu" followed only by digits, such as cpu0 or cpu12, rejecting cpufreq and cpuidle;
     * a bare "cpu" passes because the digit loop has nothing to check.
     */
    private final static FileFilter cpuDirFilter = new FileFilter() {

        @Override
        public boolean accept(File paramFile) {
            AppMethodBeat.i(49529);
            String cpuName = paramFile.getName();
            if (cpuName.startsWith("cpu")) {
                for (int i = 3; i < cpuName.length(); i++) {
                    if (!Character.isDigit(cpuName.charAt(i))) {
                        AppMethodBeat.o(49529);
                        return false;
                    }
                }
                AppMethodBeat.o(49529);
                return true;
            } else {
                AppMethodBeat.o(49529);
                return false;
            }
        }
    };

    /**
     * Returns the maximum CPU frequency.
     *
     * @return CPU最大频率
     */
    public static int getMaxCpuFreq() {
        AppMethodBeat.i(49536);
        int freq = -1;

        // Result is in kHz: per-core cpuinfo_max_freq files hold kHz, and the /proc/cpuinfo
        // fallback scales MHz by 1000. An IOException on any file returns -1 even if earlier cores
        // were read.
        try {
            int maxFreq = -1;
            // getCpuCount is called on each pass; a count of -1 skips the loop so the fallback
            // runs.
            for (int cpu = 0; cpu < getCpuCount(); cpu++) {
                String path = "/sys/devices/system/cpu/cpu" + cpu
                        + "/cpufreq/cpuinfo_max_freq";
                final File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                // Try to read the frequencies
                final byte[] buffer = new byte[128];
                final FileInputStream stream = new FileInputStream(file);
                try {
                    stream.read(buffer);
                    int endIdx = 0;
                    // Reads the digit prefix, e.g. "1800000\n" parses to 1800000; no digits throws
                    // NumberFormatException and this core is skipped.
                    while (Character.isDigit(buffer[endIdx]) && endIdx < 128)
                        endIdx++;
                    final Integer f = Integer.parseInt(new String(buffer, 0, endIdx));
                    if (f > maxFreq) {
                        maxFreq = f;
                    }
                } catch (final NumberFormatException e) {
                    // Fail
                } finally {
                    stream.close();
                }
            }
            // Only if no core file gave a value. parseMeminfoValue takes the integer part of the
            // first "cpu MHz" line, e.g. "cpu MHz : 1996.250" gives 1996 and so 1996000; a missing
            // line gives -1, and -1000 does not replace -1.
            if (maxFreq == -1) {
                final FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int value = parseMeminfoValue("cpu MHz", stream);
                    if (value * 1000 > maxFreq)
                        maxFreq = value * 1000;
                } finally {
                    stream.close();
                }
            }
            freq = maxFreq;
        } catch (final IOException e1) {
            // Could not read the max freq
        }
        AppMethodBeat.o(49536);
        return freq;
    }

    /**
     * Returns the total amount of physical RAM, in bytes.
     *
     * @return 内存大小
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(final Context context) {
        AppMethodBeat.i(49537);

        long memory = -1;

        // From Jelly Bean on, ActivityManager reports totalMem in bytes; older systems parse
        // MemTotal from /proc/meminfo, which is in kB, hence the 1024 factor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(info);
            memory = info.totalMem;
        } else {
            try {
                final FileInputStream stream = new FileInputStream(
                        "/proc/meminfo");
                try {
                    memory = parseMeminfoValue("MemTotal", stream) * 1024L;
                } finally {
                    stream.close();
                }
            } catch (final IOException e) {
            }
        }
        AppMethodBeat.o(49537);
        return memory;
    }

    /**
     * Examines only what one read returns, at most 1024 bytes, for a line starting with key and
     * returns the first digit run after the key on that line, e.g. "MemTotal:  3882012 kB" gives
     * 3882012. Returns -1 when the key is absent from that chunk or its line has no digit, and
     * Integer.MIN_VALUE when the digits overflow int.
     */
    private static int parseMeminfoValue(String key, FileInputStream stream) {
        AppMethodBeat.i(49538);
        byte[] buffer = new byte[1024];

        try {
            int read = stream.read(buffer);
            for (int i = 0; i < read; i++) {
                // Line starts are offset 0 and the byte after each newline.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n')
                        i++;
                    for (int j = i; j < read; j++) {
                        if (buffer[j] != key.charAt(j - i))
                            break;
                        if (j - i == key.length() - 1) {
                            for (; j < buffer.length && buffer[j] != '\n'; j++) {
                                if (Character.isDigit(buffer[j])) {
                                    int end;
                                    for (end = j + 1; end < buffer.length
                                            && Character.isDigit(buffer[end]); end++) {
                                    }

                                    AppMethodBeat.o(49538);
                                    // The String(byte[], hibyte, offset, count) constructor with
                                    // hibyte 0 turns the ASCII digits from j up to end into text.
                                    return parseIntOr(new String(buffer,
                                            0, j, end - j), Integer.MIN_VALUE);
                                }
                            }
                            AppMethodBeat.o(49538);
                            return -1;
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        AppMethodBeat.o(49538);
        return -1;
    }

    public static String getExtraInfo(Context context){
        AppMethodBeat.i(49539);
        try {
            loadTelephonyInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = extraInfo;
        AppMethodBeat.o(49539);
        return result;
    }

    /**
     * Network operator name，未加密
     *
     * @param context
     * @return
     */
    public static String getUnquoted(Context context) {
        AppMethodBeat.i(49540);
        String operatorName = IpUtil.getCarrierName(context);
        // Strips one pair of surrounding double quotes, e.g. "\"Carrier\"" becomes Carrier; null,
        // strings under 3 characters and one-sided quotes pass through unchanged.
        if (operatorName != null && operatorName.length() >= 3
                && operatorName.indexOf("\"") == 0
                && operatorName.lastIndexOf("\"") == operatorName.length() - 1) {
            operatorName = operatorName.substring(1, operatorName.length() - 1);
        }
        AppMethodBeat.o(49540);
        return operatorName;
    }


    /**
     * 国家码，未加密
     *
     * @param context
     * @return
     */
    public static String getCountryCode(Context context) {
        AppMethodBeat.i(49541);
        String operator = IpUtil.getNetworkOperator(context);
        // The operator string is the 3-digit MCC followed by the MNC, e.g. "12345" gives "123"
        // here and "45" from getCarrierCode.
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            AppMethodBeat.o(49541);
            return "";
        } else {
            String result = operator.substring(0, 3);
            AppMethodBeat.o(49541);
            return result;
        }
    }

    /**
     * 运营商码，未加密
     *
     * @param context
     * @return
     */
    public static String getCarrierCode(Context context) {
        AppMethodBeat.i(49542);
        String operator = IpUtil.getNetworkOperator(context);
        // At least 4 characters so the MNC part is not empty.
        if (TextUtils.isEmpty(operator) || operator.length() < 4) {
            AppMethodBeat.o(49542);
            return "";
        } else {
            String result = operator.substring(3);
            AppMethodBeat.o(49542);
            return result;
        }
    }

    public static String getMcc(Context context) {
        AppMethodBeat.i(49543);
        // Takes the first three digits of the subscriber ID (IMSI), which are the MCC; e.g.
        // "123456789" gives "123".
        String subId = getSubscriberId(context);
        if (subId != null && subId.length() >= 3) {
            String result = subId.substring(0, 3);
            AppMethodBeat.o(49543);
            return result;
        }
        AppMethodBeat.o(49543);
        return "";
    }

    public static String getMnc(Context context) {
        AppMethodBeat.i(49544);
        String subId = getSubscriberId(context);
        if (subId != null && subId.length() >= 6) {
            // Returns the two characters after the MCC, e.g. "123456789" gives "45".
            String result = subId.substring(3, 5);
            AppMethodBeat.o(49544);
            return result;
        }
        AppMethodBeat.o(49544);
        return "";
    }

    /**
     * 将字符串解码为Integer数字<br/>
     * 如果输入的数字字符串为非数字， 则返回默认值
     *
     * @param intStr     数字字符串
     * @param defaultInt 默认值
     * @return 字符串对应的Integer数字
     */
    private static int parseIntOr(String intStr, int defaultInt) {
        // Any NumberFormatException, including a value beyond int range, yields defaultInt.
        AppMethodBeat.i(49545);
        try {
            int parsed = Integer.parseInt(intStr);
            AppMethodBeat.o(49545);
            return parsed;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(49545);
        return defaultInt;
    }
}
