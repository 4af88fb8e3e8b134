/*
 * Detects once, when the class loads, whether the device runs MIUI or EMUI by reading system build
 * properties, and keeps the answers in static flags. MIUI is checked first. EMUI is probed only
 * when no MIUI version name is present, so at most one family is flagged.
 */
package live.sg.bigo.svcapi.util;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

public final class RomProperty {
    private static boolean isEmui = false;
    private static boolean isEmuiV2Plus = false;
    private static boolean isEmuiV3 = false;
    private static boolean isMiui = false;
    private static boolean isMiuiV5 = false;
    private static boolean isMiuiV6 = false;
    private static int initState = -1;
    private static String miuiVersion = null;
    private static String emuiVersion = null;

    static {
        AppMethodBeat.i(16830);
        long start = SystemClock.uptimeMillis();
        String miuiV = IpUtil.getSystemProperty("ro.miui.ui.version.name");
        // A value that is blank or only whitespace counts as not MIUI.
        isMiui = miuiV != null && !miuiV.trim().isEmpty();
        if (isMiui) {
            miuiVersion = miuiV;
            isMiuiV5 = "V5".equals(miuiVersion);
            isMiuiV6 = "V6".equals(miuiVersion);
        } else {
            String emuVersion = IpUtil.getSystemProperty("ro.build.version.emui");
            if (emuVersion != null && !emuVersion.trim().isEmpty()) {
                isEmui = true;
                emuiVersion = emuVersion;
                if (emuiVersion.length() > 10) {
                    // The text after the first ten characters is parsed as the major version; for
                    // "EmotionUI_3.0" that text is "3.0". A value of ten characters or fewer
                    // leaves both EMUI version flags false.
                    isEmuiV2Plus = IpUtil.parseInt(emuiVersion.substring(10)) >= 2;
                    if (isEmuiV2Plus) {
                        isEmuiV3 = "EmotionUI_3.0".equals(emuiVersion);
                    }
                }
            }
        }
        Log.i("RomProperty", "[ROM property]isMIUI:" + isMiui + ",isMIUIv5:" + isMiuiV5 + ",isMIUIv6:" + isMiuiV6 + ",isEMUI:" + isEmui + ",sIsEMUIv2p:" + isEmuiV2Plus + ",isEMUIv3:" + isEmuiV3 + ", cost:" + (SystemClock.uptimeMillis() - start));
        initState = -1;
        AppMethodBeat.o(16830);
    }

    public static boolean isMiui() {
        return isMiui;
    }

    public static boolean isEmui() {
        return isEmui;
    }
}
