/*
 * Offers static helpers that share state across all callers. One is a comparator that orders files
 * by modification time. Another reports whether ProtoConfig.getGender() has changed since it was
 * last checked, storing each new value it sees. The third reads the network country ISO code from
 * the telephony service and falls back to an empty string when that code cannot be read.
 */
package sg.bigo.cupid.featurelikeelite.filetransfer.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.Comparator;

import sg.bigo.cupid.proto.config.ProtoConfig;

public final class FileAgeComparator {
    private static String cacheDirName;
    // Orders files by last-modified time, oldest first; a null file counts as time 0.
    public static Comparator<File> comparator;
    private static String fileDirName;
    private static String interTmpDirName;
    private static volatile boolean initialized;
    private static long lastConfigValue;
    private static volatile String cachedValue;

    static {
        AppMethodBeat.i(45481);
        cacheDirName = "ft_cache";
        fileDirName = "file";
        interTmpDirName = "inter_tmp";
        cachedValue = null;
        lastConfigValue = 0;
        initialized = false;
        comparator = new Comparator<File>() {
            @Override
            public final int compare(File file, File file2) {
                long time;
                AppMethodBeat.i(45478);
                long time2 = 0;
                if (file == null) {
                    time = 0;
                } else {
                    time = file.lastModified();
                }
                if (file2 != null) {
                    time2 = file2.lastModified();
                }
                // Returns -1, 0 or 1 from explicit comparisons rather than subtracting the two
                // longs, so large time gaps can't overflow an int result.
                if (time > time2) {
                    AppMethodBeat.o(45478);
                    return 1;
                } else if (time < time2) {
                    AppMethodBeat.o(45478);
                    return -1;
                } else {
                    AppMethodBeat.o(45478);
                    return 0;
                }
            }
        };
        AppMethodBeat.o(45481);
    }

    // Returns true on the first call and whenever the config value differs from the last one seen.
    public static boolean hasConfigChanged() {
        AppMethodBeat.i(45479);
        long current = ProtoConfig.getGender();
        long last = lastConfigValue;
        // A stored 0 means nothing has been seen yet. So if the config itself yields 0, every call
        // reports a change: with last 0 and current 0 it returns true and stores 0 again.
        if (last == 0 || last != current) {
            lastConfigValue = current;
            AppMethodBeat.o(45479);
            return true;
        }
        AppMethodBeat.o(45479);
        return false;
    }

    public static String getNetworkCountry(Context context) {
        AppMethodBeat.i(45480);
        String countryIso = "";
        // Any exception from the service lookup or its calls is swallowed, which leaves countryIso
        // as an empty string.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            // A missing service or a CDMA phone yields null here, which is then mapped to an empty
            // string, so callers never receive null.
            if (telephonyManager == null || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                countryIso = null;
            } else {
                countryIso = telephonyManager.getNetworkCountryIso();
            }
        } catch (Throwable th) {
        }
        String result = countryIso == null ? "" : countryIso;
        AppMethodBeat.o(45480);
        return result;
    }

    public static void release() {
    }
}
