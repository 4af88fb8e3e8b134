package com.lorlator.mobile.config;

/**
 * Folders the local player writes to, by index: 0 is the app's folder on external storage, 1 its
 * private files folder (as MediaSdkManager sets them when it loads the player).
 */
public final class PathConfig {
    private static final String[] paths = new String[2];

    private PathConfig() {
    }

    public static synchronized void setPath(int index, String path) {
        if (index >= 0 && index < paths.length) {
            paths[index] = path;
        }
    }

    public static synchronized String getPath(int index) {
        return index >= 0 && index < paths.length ? paths[index] : null;
    }
}
