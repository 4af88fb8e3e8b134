/*
 * Static helpers for device and network probing, plus file storage guarded by a backup copy. A
 * static initializer sorts TelephonyManager subtypes into 2G, 3G and 4G sets, adding newer
 * constants only on SDK levels that define them. getNetworkType uses the 2G and 3G sets to turn
 * the active connection into a numeric code. The CPU helpers read sysfs: the frequency from cpu0's
 * cpufreq file, and the core count from which cpuN directories exist. readFileWithBackup and
 * writeFileWithBackup share the ".bak" name from getBackupFile, so a write that stops before
 * finishing leaves a backup that the next read restores.
 */
package com.ralbevan.mobile.core.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralbevan.mobile.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("InlinedApi") //SDK version

public final class DeviceUtils {

    public static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xff) + "." + (0xff & ipAddress >>> 8)
                + "." + (0xff & ipAddress >>> 16) + "."
                + (0xff & ipAddress >>> 24);
    }

    public static short[] toShortArray(List<Short> list) {
        short[] result = new short[list.size()];
        int i = 0;
        Iterator iterator = list.iterator();
        // Elements are unboxed in list order; a null element throws NullPointerException from the
        // unboxing.
        while (iterator.hasNext())
            result[(i++)] = ((Short) iterator.next()).shortValue();
        return result;
    }

    public final static HashSet<Integer> subtypes2G;
    public final static HashSet<Integer> subtypes3G;
    public final static HashSet<Integer> subtypes4G;

    static {
        subtypes2G = new HashSet<Integer>();
        subtypes3G = new HashSet<Integer>();
        subtypes4G = new HashSet<Integer>();

        subtypes2G.add(TelephonyManager.NETWORK_TYPE_GPRS);//int 1
        subtypes2G.add(TelephonyManager.NETWORK_TYPE_EDGE);//int 2
        subtypes2G.add(TelephonyManager.NETWORK_TYPE_CDMA);//int 4
        subtypes2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);//int 7
        if (Build.VERSION.SDK_INT >= 8) {
            subtypes2G.add(TelephonyManager.NETWORK_TYPE_IDEN);//int 11
        }

        subtypes3G.add(TelephonyManager.NETWORK_TYPE_UMTS);//int 3
        subtypes3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);//int 5
        subtypes3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);//int 6
        subtypes3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);//int 8
        subtypes3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);//int 9
        subtypes3G.add(TelephonyManager.NETWORK_TYPE_HSPA);//int 10

        if (Build.VERSION.SDK_INT >= 9) {
            subtypes3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);//int 12
        }
        if (Build.VERSION.SDK_INT >= 11) {
            // LTE goes into the 4G set, which getNetworkType does not consult. On SDK levels below
            // 11 that set stays empty.
            subtypes4G.add(TelephonyManager.NETWORK_TYPE_LTE);  //int 13
            subtypes3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);//int 14
        }
        if (Build.VERSION.SDK_INT >= 13) {
            subtypes3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);//int 15
        }
    }

    //1 wifi, 2 2G, 3 3G, 7 4G or unknown mobile, 5 no network or other type

    public static int getNetworkType(Context context) {
        // Every path below overwrites this value; a null result or an exception from
        // getActiveNetworkInfo ends as 5.
        int networkType = 1;
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = connectManager.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.warn("sdk-network", "Exception thrown when getActiveNetworkInfo. " + e.getMessage());
            activeNetInfo = null;
        }
        if (activeNetInfo != null) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:   //if network type is mobile,
                    // continue checking the subtype
                    int subType = activeNetInfo.getSubtype();
                    // Subtypes in neither set, including LTE and any newer constants, are logged
                    // and reported as 7.
                    if (subtypes2G.contains(subType)) {
                        networkType = 2;
                    } else if (subtypes3G.contains(subType)) {
                        networkType = 3;
                    } else {
                        Logger.warn("PrintUtils", "[getNetworkType]unknown mobile subtype:" + subType + ", consider as 4G.");
                        networkType = 7;
                    }
                    break;
                default:
                    networkType = 5;
            }
        } else {
            networkType = 5;
        }

        return networkType;
    }




    public static int getMaxCpuFreq() {
        String result = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            // An IOException leaves result as the empty string, which the pattern accepts but
            // parseInt rejects, so the method returns -1.
            result = reader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The pattern allows an optional sign followed by any number of digits, including none.
        // The 32-character limit and the NumberFormatException catch turn values that are too long
        // or out of range into -1; for example, "3000000000" exceeds int range.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (!pattern.matcher(result).matches()) {
            return -1;
        } else if (result.length() > 32) {
            return -1;
        } else {
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException ex) {
                return -1;
            }
        }
    }

    public static boolean isSingleCore() {
        try {
            File cpu1 = new File("/sys/devices/system/cpu/cpu1");
            // A missing cpu1 directory, or an exception while checking for it, counts as a single
            // core.
            if (!cpu1.exists()) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Probes cpu1, cpu3 and cpu4 in turn. A missing cpu1 gives 1, a missing cpu3 gives 2 (so a
     * three-core device reports 2), and a present cpu4 gives 8 (so a six-core device also reports
     * 8); otherwise the result is 4.
     */
    public static int getCoreCount() {
        if (isSingleCore()) {
            return 1;
        }
        if (isAtMostDualCore()) {
            return 2;
        }
        if (hasCpu4()) {
            return 8;
        }
        return 4;
    }

    private static boolean isAtMostDualCore() {
        try {
            File cpu3 = new File("/sys/devices/system/cpu/cpu3");
            if (!cpu3.exists()) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    private static boolean hasCpu4() {
        try {
            // As in the other probes, an exception counts as the directory being absent.
            File cpu3 = new File("/sys/devices/system/cpu/cpu4");
            if (cpu3.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Reads the file, first restoring it from its backup file if one exists.
     */
    public static byte[] readFileWithBackup(final File file) {
        byte[] data = null;
        final File backupFile = getBackupFile(file);
        // A leftover backup means a write through writeFileWithBackup did not reach its final
        // delete, so the backup replaces whatever is at the main path before reading.
        if (backupFile.exists()) {
            file.delete();
            backupFile.renameTo(file);
        }
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                // The buffer is sized to file.length(). Any exception returns null, and a missing
                // file also yields null.
                data = new byte[(int) file.length()];
                is.read(data);
            } catch (final Exception e) {
                Logger.warn("PrintUtils", "read file " + file.getPath() + " failed", e);
                data = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        Logger.info("PrintUtils", "close file " + file.getPath() + " failed", e);
                    }
                }
            }
        }
        return data;
    }

    public static void writeFileWithBackup(final File file, final byte[] data) {
        final File backupFile = getBackupFile(file);
        // When a backup already exists, it is the older complete copy, so the current file is
        // dropped rather than replacing it.
        if (file.exists()) {
            // rename file to backup if there is no backup file
            if (!backupFile.exists()) {
                file.renameTo(backupFile);
            } else {
                // delete file if there is already a backup file
                file.delete();
            }
        }

        try {
            FileOutputStream output = new FileOutputStream(file);
            try {
                output.write(data);
            } finally {
                output.close();
            }
            // The backup is removed only after the write and close succeed, so until then a reader
            // can still restore it.
            backupFile.delete();
        } catch (Exception e) {
            Logger.warn("PrintUtils", "write file " + file.getPath() + " failed", e);
            // On failure the partial file is removed, which leaves any backup for
            // readFileWithBackup to restore.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static File getBackupFile(final File file) {
        // Appends ".bak" to the full path; for example, data.bin becomes data.bin.bak in the same
        // directory.
        return new File(file.getPath() + ".bak");
    }
}
