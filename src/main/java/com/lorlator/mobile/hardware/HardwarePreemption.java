package com.lorlator.mobile.hardware;

/**
 * Process-wide mark that a hardware decoder is held: MediaCodecDecoder2.request sets it, and
 * release clears it, so a second decoder does not take the codec while it is held.
 */
public final class HardwarePreemption {
    private static volatile boolean preempted = false;

    public static boolean isPreempted() {
        return preempted;
    }

    public static void setPreempted(boolean value) {
        preempted = value;
    }
}
