/*
 * The media SDK's CallConfig: the process-wide call settings
 * that the app sets before the engine starts.
 */
package com.ralbevan.mobile.common.util;

public final class CallConfig {
    private static final CallConfig INSTANCE = new CallConfig();

    public boolean groupCall;
    public boolean peerAliveCheck;
    public int peerAliveTimeout;

    public static CallConfig getInstance() {
        return INSTANCE;
    }
}
