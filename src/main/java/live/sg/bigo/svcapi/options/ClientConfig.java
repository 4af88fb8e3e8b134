package live.sg.bigo.svcapi.options;

import live.sg.bigo.svcapi.network.LbsAddressStore;

public interface ClientConfig {
    void setOnline(boolean isOnline);

    boolean isOnline();

    void setDebugMode(boolean debugging);

    boolean isDebug();

    void setStatus(int newStatus);

    int getStatus();

    void setSecret(byte[] secretBytes);

    void setKey(byte[] keyBytes);

    /**
     * Token is set as bytes but read back as a String.
     */
    void setToken(byte[] tokenBytes);

    byte[] getKey();

    /** The country the account belongs to; empty (the SIM's country is used) unless the config keeps one. */
    default String getCountryCode() {
        return "";
    }

    /** Writes the login state (cookie, token) through to storage, for configs that do not write at once. */
    default void save() {
    }

    String getToken();

    void setTimestamp(long timestamp);

    long getTimestamp();

    void setUid(int uid);

    int getUid();

    void reset();

    LbsAddressStore getNetworkInfo();

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getAppName();

    String getUserAgent();

    Toggleable getSwitchState();

    /**
     * Sets uid and timestamp in one call.
     */
    void setUidAndTime(int uid, long timestamp);

    void release();

    void setExpireTime(long expireTime);

    long getExpireTime();

    void setRetryCount(int retryCount);

    int getRetryCount();

    void setCreateTime(long createTime);

    long getCreateTime();
}
