/*
 * Holds process-wide SDK flags and a log-tag helper; getLogTag(ChannelUserManager.class) returns
 * "AV_SDK_ChannelUserManager".
 */
package sg.bigo.opensdk.api.impl;

public class Constants {
    public static final boolean RELEASE_VER = true;
    /**
     * This is false while RELEASE_VER is true, and Debugger.enableDebug rewrites it at runtime.
     */
    public static boolean DEBUG_ENABLED = RELEASE_VER == false;
    public static final boolean DEBUG_RT_MODE = false;
    public static boolean SUPPORT_VIDEO = true;
    public static boolean CONSTRAIN_THREAD = false;
    public static final String TAG = "AV_SDK";

    public static String getLogTag(Class clazz) {
        return Constants.TAG + "_" + clazz.getSimpleName();
    }
}
