/*
 * Keeps, in memory, the client config and lbs address store the connection reads. It holds a uid,
 * a cookie and a status that its setters change, the proxy list and flags the test sets, and the
 * linkd address pool. Every other setter does nothing, and every other getter returns a fixed
 * value, null or an empty list. getNetworkInfo returns this same object, so the config and the
 * address store share one set of fields. The changing fields are volatile, so a write on one
 * thread is seen by another.
 */
package live.sg.bigo.sdk.network.linkd;

import android.util.Pair;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import live.sg.bigo.svcapi.network.LbsAddressStore;
import live.sg.bigo.svcapi.network.LinkdAddressPool;
import live.sg.bigo.svcapi.network.LinkdConnection;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.Toggleable;

/**
 * The app's side of the connection's config, as the app's own config holder would keep it in
 * memory: the uid and cookie the lbs hands out, and the linkd addresses in the project's AddressPool.
 */
final class LinkdTestConfig implements ClientConfig, LbsAddressStore {
    /**
     * The one pool that getLinkdAddressPool hands out, so addresses the connection stores there
     * are still there on the next read.
     */
    final AddressPool pool = new AddressPool();
    /**
     * Also written and read through setTimestamp and getTimestamp, so a timestamp the connection
     * stores replaces the uid, and the reverse.
     */
    volatile long uid;
    /**
     * Set by both setKey and setToken, so the later of the two calls wins; null until one of them
     * runs, and again after release.
     */
    volatile byte[] cookie;
    /** The lbs's proxy setting for the network: its proxy list and flags (4 forces the proxy). */
    final ArrayList<InetSocketAddress> proxies = new ArrayList<>();
    /**
     * Null until the test sets it, then handed out as the same array on every
     * getHardCodeProxyConfig call, whatever the area.
     */
    volatile int[] proxyFlags;
    /**
     * What setUid and getUid keep, apart from the uid field above.
     */
    private volatile int appId;
    private volatile int status;

    @Override public void setOnline(boolean isOnline) { }
    @Override public boolean isOnline() { return true; }
    @Override public void setDebugMode(boolean debugging) { }
    @Override public boolean isDebug() { return false; }
    @Override public void setStatus(int newStatus) { status = newStatus; }
    @Override public int getStatus() { return status; }
    @Override public void setSecret(byte[] secretBytes) { }
    @Override public void setKey(byte[] keyBytes) { cookie = keyBytes; }
    @Override public void setToken(byte[] tokenBytes) { cookie = tokenBytes; }
    @Override public byte[] getKey() { return cookie; }
    /**
     * The cookie bytes read as text in the platform's default charset; null when no cookie is
     * kept.
     */
    @Override public String getToken() { return cookie == null ? null : new String(cookie); }
    @Override public void setTimestamp(long timestamp) { uid = timestamp; }
    @Override public long getTimestamp() { return uid; }
    @Override public void setUid(int id) { appId = id; }
    @Override public int getUid() { return appId; }
    @Override public void reset() { }
    /**
     * The config is its own address store, so reads through either one see the same fields.
     */
    @Override public LbsAddressStore getNetworkInfo() { return this; }
    @Override public String getDeviceId() { return "device-1"; }
    @Override public void setDeviceId(String deviceId) { }
    @Override public String getAppName() { return "cupid"; }
    @Override public String getUserAgent() { return "Cupid-Android"; }
    /**
     * A new toggle on each call, always enabled, that ignores setEnabled.
     */
    @Override public Toggleable getSwitchState() {
        return new Toggleable() {
            @Override public void setEnabled(boolean openOrClose) { }
            @Override public boolean isEnabled() { return true; }
        };
    }
    @Override public void setUidAndTime(int uid, long timestamp) { }
    @Override public void release() { cookie = null; }
    @Override public void setExpireTime(long expireTime) { }
    @Override public long getExpireTime() { return 0; }
    @Override public void setRetryCount(int retryCount) { }
    @Override public int getRetryCount() { return 0; }
    @Override public void setCreateTime(long createTime) { }
    @Override public long getCreateTime() { return 0; }

    @Override public short getLbsIpUrlVersion() { return 0; }
    /**
     * Empty lists and version 0 here: no lbs url or address is kept, and the save methods below
     * drop what they are given.
     */
    @Override public ArrayList<String> getLbsIpUrls() { return new ArrayList<>(); }
    @Override public List<InetSocketAddress> getDropboxLbsProxys() { return new ArrayList<>(); }
    @Override public void saveLbsIpUrl(short version, ArrayList<String> urls) { }
    @Override public void saveDropboxLbsProxys(short version, List<InetSocketAddress> proxys) { }
    @Override public short getDefaultLbsVersion() { return 0; }
    @Override public short getBackupLbsVersion() { return 0; }
    @Override public ArrayList<InetSocketAddress> getDefaultLbsAddresses() { return new ArrayList<>(); }
    @Override public ArrayList<InetSocketAddress> getBackupLbsAddresses() { return new ArrayList<>(); }
    @Override public int[] getHardCodeProxyConfig(String ipArea) { return proxyFlags; }
    /**
     * A fresh copy on each call, so a caller changing its list leaves the test's proxies as they
     * are; the area is not looked at.
     */
    @Override public ArrayList<InetSocketAddress> getHardCodeProxyList(String ipArea) { return new ArrayList<>(proxies); }
    @Override public ArrayList<InetAddress> getResolvedAddresses(String ipArea, String deviceId) { return new ArrayList<>(); }
    /**
     * No lbs address is remembered as the last one that worked, and saveSuccessLbsAddress keeps
     * none.
     */
    @Override public Pair<InetSocketAddress, LinkdConnection> getLastSuccessLbsAddress(String deviceId) { return null; }
    @Override public void saveSuccessLbsAddress(String deviceId, InetSocketAddress address, LinkdConnection connection) { }
    @Override public void saveBackupLbsAddress(short version, LinkedHashMap<Integer, Short> ips) { }
    @Override public void saveDefaultLbsAddress(short version, LinkedHashMap<Integer, Short> ports) { }
    @Override public void saveHardCodeProxyFromLbs(String ipArea, short version, LinkedHashMap<Integer, Short> ips, short proxyPort, int defaultProxyIp, int defaultProxyFlag) { }
    @Override public void saveResolvedAddresses(String ipArea, String deviceId, ArrayList<InetAddress> list) { }
    @Override public LinkdAddressPool getLinkdAddressPool() { return pool; }
}
