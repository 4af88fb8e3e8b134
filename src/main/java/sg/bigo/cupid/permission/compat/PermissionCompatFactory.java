/*
 * Picks the PermissionCompat that matches the device ROM and caches it in a shared static, so the
 * choice is made once per process. System properties are tested in a fixed order: OPPO, vivo, EMUI
 * and MIUI. Then the display string is checked for Flyme, and then the manufacturer names. The
 * first hit wins, and a device that matches none of them gets CommonCompat.
 */
package sg.bigo.cupid.permission.compat;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.permission.PermissionUtil;

public class PermissionCompatFactory {

	/**
	 * Declared volatile so that the double-checked lock in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private volatile static PermissionCompat instance;

	public static PermissionCompat getInstance() {
		AppMethodBeat.i(48774);
		if (instance == null) {
			synchronized (PermissionCompatFactory.class) {
				try {
					if (instance == null) {
						// The test is whether the property value is non-empty. A device that
						// exposes several of these properties gets the earliest branch, so a
						// device with both an OPPO and a MIUI property gets OppoCompat.
						if (!TextUtils.isEmpty(PermissionUtil.getSystemProperty("ro.build.version.opporom"))) {
							instance = new OppoCompat();
						} else if (!TextUtils.isEmpty(PermissionUtil.getSystemProperty("ro.vivo.os.version"))) {
							instance = new VivoCompat();
						} else if (!TextUtils.isEmpty(PermissionUtil.getSystemProperty("ro.build.version.emui"))) {
							instance = new EmuiCompat();
						} else if (!TextUtils.isEmpty(PermissionUtil.getSystemProperty("ro.miui.ui.version.name"))) {
							instance = new MiuiCompat();
						} else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
							instance = new FlymeCompat();
						} else if (isManufacturer("Letv") || isManufacturer("lemobile")) {
							instance = new LetvCompat();
						} else if (isManufacturer("samsung")) {
							instance = new SamsungCompat();
						} else {
							instance = new CommonCompat();
						}
					}
				} catch (RuntimeException | Error e) {
					AppMethodBeat.o(48774);
					throw e;
				}
			}
		}
		PermissionCompat permissionCompat = instance;
		AppMethodBeat.o(48774);
		return permissionCompat;
	}

	/**
	 * Does a case-insensitive exact match against Build.MANUFACTURER. "LeMobile" matches
	 * "lemobile", but "samsung electronics" would not match "samsung".
	 */
	private static boolean isManufacturer(String manufacturer) {
		AppMethodBeat.i(48775);
        new StringBuilder("isTargetPhone: ").append(Build.MANUFACTURER);
		boolean isManufacturer = Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
		AppMethodBeat.o(48775);
		return isManufacturer;
	}
}
