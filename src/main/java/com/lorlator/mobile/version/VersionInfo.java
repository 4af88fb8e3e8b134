package com.lorlator.mobile.version;

/**
 * Version of the local player SDK. LibraryLoader names its extracted-library markers with it, so a
 * new version extracts the libraries again.
 */
public final class VersionInfo {
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    public static String getVersion() {
        return VERSION_NAME + "." + VERSION_CODE;
    }
}
