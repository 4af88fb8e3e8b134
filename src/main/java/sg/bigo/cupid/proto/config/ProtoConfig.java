package sg.bigo.cupid.proto.config;

import android.os.RemoteException;

import sg.bigo.cupid.ipc.ConfigService;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.log.Log;

/**
 * The current user's state (uid, cookie, profile) as the rest of the app reads it: through the
 * service process's ConfigService while YYService is bound, else through the one ProtoConfigLoader
 * hands in over the stored files. A failed remote call reads as the empty value.
 */
public final class ProtoConfig {
    private static final String TAG = "ProtoConfig";
    static volatile ConfigService config;

    private ProtoConfig() {
    }

    /** the service process's state while YYService is bound, else the stored one */
    private static ConfigService config() {
        if (YYGlobals.isBound()) {
            ConfigService remote = YYGlobals.getCountryCodeService();
            if (remote != null) {
                return remote;
            }
        }
        if (config == null) {
            ProtoConfigLoader.load();
        }
        return config;
    }

    /** the login uid, or the visitor uid when not logged in */
    public static long getUid() {
        try {
            return config().getTimestamp();
        } catch (RemoteException e) {
            Log.e(TAG, "getUid failed", e);
            return 0;
        }
    }

    /** the cookie of the login, or of the visitor when not logged in */
    public static byte[] getPayload() {
        try {
            return config().getPayload();
        } catch (RemoteException e) {
            Log.e(TAG, "getPayload failed", e);
            return null;
        }
    }

    public static boolean isCookieValid() {
        try {
            return config().isEnabled();
        } catch (RemoteException e) {
            Log.e(TAG, "isCookieValid failed", e);
            return false;
        }
    }

    public static int getClientIp() {
        try {
            return config().getStatus();
        } catch (RemoteException e) {
            Log.e(TAG, "getClientIp failed", e);
            return 0;
        }
    }

    public static String getDeviceId() {
        try {
            return config().getHost();
        } catch (RemoteException e) {
            Log.e(TAG, "getDeviceId failed", e);
            return "";
        }
    }

    public static String getCountryCode() {
        try {
            return config().getName();
        } catch (RemoteException e) {
            Log.e(TAG, "getCountryCode failed", e);
            return null;
        }
    }

    public static int getAppId() {
        try {
            return config().getType();
        } catch (RemoteException e) {
            Log.e(TAG, "getAppId failed", e);
            return 0;
        }
    }

    public static int getGender() {
        try {
            return config().getVersion();
        } catch (RemoteException e) {
            Log.e(TAG, "getGender failed", e);
            return 0;
        }
    }

    public static String getNickName() {
        try {
            return config().getAlias();
        } catch (RemoteException e) {
            Log.e(TAG, "getNickName failed", e);
            return null;
        }
    }

    public static String getAvatar() {
        try {
            return config().getSecret();
        } catch (RemoteException e) {
            Log.e(TAG, "getAvatar failed", e);
            return null;
        }
    }

    public static long getShortId() {
        try {
            return config().getUserId();
        } catch (RemoteException e) {
            Log.e(TAG, "getShortId failed", e);
            return 0;
        }
    }

    /** stores the profile of the current user in one write */
    public static void saveBaseInfo(String avatar, String name, long shortId, int gender) {
        try {
            config().store(avatar, name, shortId, gender);
        } catch (RemoteException e) {
            Log.e(TAG, "saveBaseInfo failed", e);
        }
    }

    /**
     * the time now in ms, by the device clock: the app's ServerClock gives the uid, and the IM SDK's
     * clock fails outside the main process, where the stats ask too
     */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    /** reads the stored state again */
    public static void refresh() {
        config = null;
        ProtoConfigLoader.load();
    }
}
