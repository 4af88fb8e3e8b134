/*
 * A ClientConfig for tests whose two fields take swapped roles. The 64-bit uid travels through the
 * timestamp accessors and the app id through the uid accessors. Device id and create time are
 * kept. Most other setters drop their argument, and their getters return fixed values.
 */
package sg.bigo.sdk.push;

import live.sg.bigo.svcapi.network.LbsAddressStore;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.Toggleable;

/**
 * Test helper: the logged-in session's settings as the SDKs read them. The uid is kept as the
 * timestamp and the app id as the uid, the way SvcConfigWrapper and the message service read them.
 */
public final class TestClientConfig implements ClientConfig {
    /**
     * Read and written only through getTimestamp, setTimestamp and setUidAndTime.
     */
    private long uid64;
    /**
     * Read and written only through getUid, setUid and setUidAndTime.
     */
    private int appId;
    private String deviceId = "device-1";
    /**
     * This is taken when the object is built, and it changes only through setCreateTime.
     */
    private long createTime = System.currentTimeMillis();

    public TestClientConfig(long uid64, int appId) {
        this.uid64 = uid64;
        this.appId = appId;
    }

    @Override public void setOnline(boolean isOnline) { }
    /**
     * Always true, whatever setOnline was given.
     */
    @Override public boolean isOnline() { return true; }
    @Override public void setDebugMode(boolean debugging) { }
    @Override public boolean isDebug() { return false; }
    @Override public void setStatus(int newStatus) { }
    @Override public int getStatus() { return 0; }
    @Override public void setSecret(byte[] secretBytes) { }
    @Override public void setKey(byte[] keyBytes) { }
    @Override public void setToken(byte[] tokenBytes) { }
    /**
     * Always null: setKey and setToken keep nothing.
     */
    @Override public byte[] getKey() { return null; }
    @Override public String getToken() { return null; }
    @Override public void setTimestamp(long timestamp) { uid64 = timestamp; }
    @Override public long getTimestamp() { return uid64; }
    @Override public void setUid(int uid) { appId = uid; }
    @Override public int getUid() { return appId; }
    @Override public void reset() { }
    /**
     * Network info and, below, the switch state are always null, so this config serves no address
     * store or toggles.
     */
    @Override public LbsAddressStore getNetworkInfo() { return null; }
    @Override public String getDeviceId() { return deviceId; }
    @Override public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    @Override public String getAppName() { return "cupid"; }
    @Override public String getUserAgent() { return "cupid-test"; }
    @Override public Toggleable getSwitchState() { return null; }
    /**
     * This keeps the swapped roles: setUidAndTime(18, 5001) leaves getUid() at 18 and
     * getTimestamp() at 5001.
     */
    @Override public void setUidAndTime(int uid, long timestamp) { appId = uid; uid64 = timestamp; }
    @Override public void release() { }
    @Override public void setExpireTime(long expireTime) { }
    @Override public long getExpireTime() { return 0; }
    @Override public void setRetryCount(int retryCount) { }
    @Override public int getRetryCount() { return 0; }
    @Override public void setCreateTime(long createTime) { this.createTime = createTime; }
    @Override public long getCreateTime() { return createTime; }
}
