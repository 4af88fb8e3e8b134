/*
 * Collects hardware strings for DeviceIdUtils: the Wi-Fi MAC address, the serial number and total
 * memory. Each getter chooses a source by API level and falls back to another source when the
 * first yields nothing usable. Failures are logged, and the result is then left empty or partial.
 * Literal "null" text inside a MAC or serial is stripped, and the MAC getter maps empty results to
 * "".
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.app.ActivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

import rcalc.jni.NativeCalls;

import sg.bigo.log.Log;

final class HardwareInfo {

    /**
     * On API 23 and above only the network interfaces are read. Below that, the WifiManager
     * address is used unless it is null, empty or contains "null", in which case the interfaces
     * are read instead. The result is never null.
     */
    static String getMacAddress2() {
        AppMethodBeat.i(46255);
        String macAddress = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getMacAddressFromInterfaces();
            AppMethodBeat.o(46255);
            return macAddress;
        }
        String tmpMac = "";
        try {
            WifiManager wm = (WifiManager) sg.bigo.common.AppContext.getApplicationContext().getApplicationContext().getSystemService("wifi");
            if (wm != null) {
                tmpMac = wm.getConnectionInfo().getMacAddress();
            }
        } catch (Throwable e) {
            Log.i("获取mac错误", e.toString());
        }
        String macAddress2;
        if (tmpMac == null || "".equals(tmpMac) || tmpMac.contains("null")) {
            macAddress2 = getMacAddressFromInterfaces();
        } else {
            macAddress2 = tmpMac;
        }
        if (TextUtils.isEmpty(macAddress2)) {
            macAddress2 = "";
        }
        AppMethodBeat.o(46255);
        return macAddress2;
    }

    /**
     * Takes the first interface whose name contains "wlan" and has a hardware address. Interfaces
     * with a null address are passed over.
     */
    private static String getMacAddressFromInterfaces() {
        AppMethodBeat.i(46256);
        String tmpMac = "";
        try {
            byte[] mac = null;
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                while (en.hasMoreElements()) {
                    NetworkInterface ni = en.nextElement();
                    if (ni != null && ni.getName().contains("wlan")) {
                        mac = ni.getHardwareAddress();
                        if (mac != null) {
                            break;
                        }
                    }
                }
                if (mac != null) {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits followed by a colon; for Byte
                        // arguments %X prints the unsigned value. For example, bytes 0x0A, 0xAB
                        // give "0A:AB:" before trimming.
                        buf.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (buf.length() > 0) {
                        // Removes the trailing colon, so "0A:AB:" becomes "0A:AB".
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    tmpMac = buf.toString();
                }
            }
        } catch (Throwable ex) {
            Log.i("获取mac >6.0错误", ex.toString());
        }
        if ("".equals(tmpMac)) {
            AppMethodBeat.o(46256);
            return "";
        } else if (tmpMac.contains("null")) {
            tmpMac = tmpMac.replace("null", "");
        }
        AppMethodBeat.o(46256);
        return tmpMac;
    }

    /**
     * On API 26 and above only reflection is used. Below that, the native call is tried first, and
     * reflection is used when it returns empty text or text containing "null". Any throwable is
     * logged and leaves the last assigned value.
     */
    static String getSerialNumber() {
        AppMethodBeat.i(46257);
        String serial = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = getSerialViaReflection();
            } else {
                serial = NativeCalls.GetHardwareSerialNumber();
                if ("".equals(serial) || serial.contains("null")) {
                    serial = getSerialViaReflection();
                }
            }
        } catch (Throwable ex) {
            Log.i("获取sn错误", ex.toString());
        }
        AppMethodBeat.o(46257);
        return serial;
    }

    /**
     * Calls Build.getSerial by reflection. If that throws, Build.SERIAL is used instead. A null or
     * empty value becomes "", and "null" substrings are removed.
     */
    private static String getSerialViaReflection() {
        AppMethodBeat.i(46258);
        String snRet = "";
        try {
            Method m = Build.class.getDeclaredMethod("getSerial");
            if (m != null) {
                snRet = (String) m.invoke(Build.class);
            }
        } catch (Throwable ex) {
            Log.i("获取getSerial错误", ex.toString());
            snRet = Build.SERIAL;
        }
        if (snRet == null || "".equals(snRet)) {
            AppMethodBeat.o(46258);
            return "";
        } else if (snRet.contains("null")) {
            snRet = snRet.replace("null", "");
        }
        AppMethodBeat.o(46258);
        return snRet;
    }

    /**
     * Returns ActivityManager.MemoryInfo.totalMem, the total RAM in bytes, as a decimal string. It
     * is empty below API 16, when the service is absent, or when getMemoryInfo throws.
     */
    static String getTotalMemory() {
        AppMethodBeat.i(46259);
        String mem = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) sg.bigo.common.AppContext.getApplicationContext().getSystemService("activity");
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                try {
                    am.getMemoryInfo(mi);
                    mem = mem + mi.totalMem;
                } catch (Exception e) {
                    Log.i("读取MemInfo失败", "failMemAm with " + e.getMessage());
                }
            }
        }
        AppMethodBeat.o(46259);
        return mem;
    }
}
