/*
 * Collects static string and device helpers: hex MD5 and decimal CRC32 of strings, a
 * case-insensitive .webp test on a URL's path, the current language code with an English fallback,
 * and a delegate for the network type. The static block fills three disjoint integer sets and two
 * English-locale time formats.
 */
package sg.bigo.cupid.featurelikeelite.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.zip.CRC32;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.log.Log;

public final class StringUtils {
    public static final int[] keys;
    public static final HashSet<Integer> otherTypes;
    public static final HashSet<Integer> primaryTypes;
    private static final SimpleDateFormat fileTimeFormat;
    private static final SimpleDateFormat timeFormat;
    private static boolean enabled;
    private static boolean ready;
    public static final HashSet<Integer> extraTypes;

    static {
        AppMethodBeat.i(45337);
        keys = new int[]{0, 0, 0, 0};
        extraTypes = new HashSet<>();
        otherTypes = new HashSet<>();
        primaryTypes = new HashSet<>();
        // The sets do not overlap: 1, 2, 4, 7 and 11 are primary, 3, 5, 6, 8, 9, 10, 12, 14 and 15
        // are other, and 13 is extra; values such as 0 or 16 are in none.
        primaryTypes.add(Integer.valueOf(1));
        primaryTypes.add(Integer.valueOf(2));
        primaryTypes.add(Integer.valueOf(4));
        primaryTypes.add(Integer.valueOf(7));
        primaryTypes.add(Integer.valueOf(11));
        otherTypes.add(Integer.valueOf(3));
        otherTypes.add(Integer.valueOf(5));
        otherTypes.add(Integer.valueOf(6));
        otherTypes.add(Integer.valueOf(8));
        otherTypes.add(Integer.valueOf(9));
        otherTypes.add(Integer.valueOf(10));
        otherTypes.add(Integer.valueOf(12));
        otherTypes.add(Integer.valueOf(14));
        otherTypes.add(Integer.valueOf(15));
        extraTypes.add(Integer.valueOf(13));
        fileTimeFormat = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH);
        timeFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
        enabled = false;
        ready = false;
        AppMethodBeat.o(45337);
    }

    /**
     * Each byte is masked to 0–255 and written as two lowercase hex digits, so 0x0A becomes "0a"
     * and -1 becomes "ff"; a 16-byte MD5 digest yields 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        AppMethodBeat.i(45330);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int v = b & 255;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        String hex = sb.toString();
        AppMethodBeat.o(45330);
        return hex;
    }

    public static int getNetworkType(Context context) {
        AppMethodBeat.i(45331);
        int networkType = IpUtil.getNetworkType(context);
        AppMethodBeat.o(45331);
        return networkType;
    }

    /**
     * Falls back to Locale.US's language, "en", when the context, its resources or the configured
     * locale is null.
     */
    public static String getLanguage(Context context) {
        AppMethodBeat.i(45332);
        String language;
        if (context == null) {
            language = Locale.US.getLanguage();
            AppMethodBeat.o(45332);
            return language;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            language = Locale.US.getLanguage();
            AppMethodBeat.o(45332);
            return language;
        }
        Locale locale = resources.getConfiguration().locale;
        if (locale != null) {
            language = locale.getLanguage();
            AppMethodBeat.o(45332);
            return language;
        }
        language = Locale.US.getLanguage();
        AppMethodBeat.o(45332);
        return language;
    }

    public static String md5(String str) {
        AppMethodBeat.i(45333);
        // Null and empty input both return null rather than a digest.
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(45333);
            return null;
        }
        // getBytes() uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        String md5Digest = md5Digest(str.getBytes());
        AppMethodBeat.o(45333);
        return md5Digest;
    }

    private static String md5Digest(byte[] bytes) {
        AppMethodBeat.i(45334);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            stringBuilder.append(bytesToHex(MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            // A digest failure is only logged, and the caller then gets an empty string instead of
            // null.
            Log.e("Utils", "md5", e);
        }
        String result = stringBuilder.toString();
        AppMethodBeat.o(45334);
        return result;
    }

    public static String crc32(String str) {
        String result = null;
        AppMethodBeat.i(45335);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(45335);
        } else {
            CRC32 crc32 = new CRC32();
            crc32.update(str.getBytes());
            // getValue() returns the unsigned 32-bit checksum, so the decimal string ranges from
            // "0" to "4294967295"; null or empty input returns null.
            result = "" + crc32.getValue();
            AppMethodBeat.o(45335);
        }
        return result;
    }

    public static boolean isWebpUrl(String url) {
        AppMethodBeat.i(45336);
        Uri uri = UriUtil.parseUriOrNull(url);
        if (uri == null) {
            AppMethodBeat.o(45336);
            return false;
        }
        String path = uri.getPath();
        // Only the path is tested, case-insensitively, so a path ending "/a.WEBP" followed by a
        // query still passes, while ".webp" appearing only in the query does not.
        if (TextUtils.isEmpty(path) || !path.toLowerCase().endsWith(".webp")) {
            AppMethodBeat.o(45336);
            return false;
        }
        AppMethodBeat.o(45336);
        return true;
    }
}
