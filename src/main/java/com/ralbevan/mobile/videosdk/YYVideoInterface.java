/*
 * The video SDK's YYVideoInterface: the callbacks and the
 * seat layout entry that the app exchanges with the native video engine.
 */
package com.ralbevan.mobile.videosdk;

import java.util.Map;

public final class YYVideoInterface {
    private static volatile boolean congestionControlEnabled;

    private YYVideoInterface() {
    }

    public interface StatusCallback {
        void onStatusChange(int handlerId);

        void onStatusChange(int handlerId, long param1);

        void onStatusChange(int handlerId, long param1, long param2);

        void onStatusChange(int handlerId, long denyPL, long sid, int mediaType);

        void onStatusChange(int handlerId, long uid, long sid, short rescode);

        void onStatusChange(int handlerId, long[] params);
    }

    public interface SdkDataListener {
        Map<Integer, Long> getVideoStatistics();
    }

    public interface StatResultReportListener {
    }

    public interface VideoPlaySmoothStatusCallback {
        void onVideoPlaySmoothStatusUpdate(boolean smooth);
    }

    /** Where one seat's video is drawn, in view pixels. */
    public static final class InteractiveUserInfo {
        public long uid;
        public short left;
        public short top;
        public short right;
        public short bottom;
        public short orientation;
    }

    public static void setCongestionControlEnabled(boolean enabled) {
        congestionControlEnabled = enabled;
    }
}
