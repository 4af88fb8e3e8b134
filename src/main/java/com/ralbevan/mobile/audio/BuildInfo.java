/*
 * Exposes fixed build metadata: version name, build number and a build type. The build type is
 * chosen once, when the class loads, from the version string.
 */
package com.ralbevan.mobile.audio;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Build information.
 */

public final class BuildInfo {
    private static String buildType;
    public static boolean isDailyBuild;

    static {
        AppMethodBeat.i(27059);
        // The version 1.0.47 contains no -SNAPSHOT, so this gives release-build with isDailyBuild
        // false.
        if ("1.0.47".contains("-SNAPSHOT")) {
            buildType = "daily-build";
            isDailyBuild = true;
            AppMethodBeat.o(27059);
        } else {
            buildType = "release-build";
            isDailyBuild = false;
            AppMethodBeat.o(27059);
        }
    }

    public static String getBuildType() {
        return buildType;
    }

    public static String getVersionName() {
        return "1.0.47";
    }

    public static int getBuildNumber() {
        return 3178;
    }
}
