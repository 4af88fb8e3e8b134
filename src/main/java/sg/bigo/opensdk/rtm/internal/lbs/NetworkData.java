/*
 * Keeps LBS server address lists, an LBS URL list, a proxy address list, the last successful LBS
 * address and proxy per app id, resolved host addresses and per-app hardcoded proxy settings, and
 * persists them all in one encrypted file. The constructor loads the file synchronously by
 * deserializing a whole NetworkData and copying its fields into this instance. Each save method
 * first changes the in-memory fields and then calls save(), which schedules a single delayed write
 * on a shared handler thread. That write serializes every non-transient field, encrypts the bytes
 * and overwrites the file that load() reads.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;
import sg.bigo.opensdk.rtm.internal.LbsAddressCache;
import sg.bigo.opensdk.rtm.internal.ProxyConfig;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil;
import sg.bigo.opensdk.rtm.util.FileUtils;
import sg.bigo.opensdk.rtm.util.NativeRunner;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

/**
 * Persists LBS addresses, proxy settings and resolved host addresses in an encrypted file.
 */
class NetworkData implements Serializable, LbsAddressCache {
    public static final String TAG = "NetworkData";

    /**
     * Transient, so it is never written to the file; load() and the save task both need it, with
     * mNetworkConfig, to locate the file.
     */
    private transient Context mContext;
    private transient DeviceInfoBase mNetworkConfig;

    private static final String FILE_NAME = "network.dat";
    /**
     * Fixed, so files written earlier still deserialize; a class mismatch throws inside load(),
     * where it is caught and logged, and the defaults are kept.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Written to the file with the other fields; a fresh instance with no file keeps 0, and only
     * doUpgrade changes it.
     */
    private int mConfigVersion = 0;
    private static final int CONFIG_VERSION = 1;
    @Override
    public synchronized short getDefaultLbsVersion() {
        return mDefaultLbsVersion;
    }

    @Override
    public synchronized void saveDefaultLbsAddress(short version, LinkedHashMap<Integer, Short> addresses) {
        if (version <= 0 || mDefaultLbsVersion == version || addresses == null) {
            return;
        }
        mDefaultLbsVersion = version;
        mDefaultLbsAddresses = addresses;
        save();
    }

    @Override
    public ArrayList<InetSocketAddress> getDefaultLbsAddresses() {
        synchronized (this) {
            if (mDefaultLbsAddresses != null) {
                ArrayList<InetSocketAddress> ipPorts = new ArrayList<>();
                for(Map.Entry<Integer, Short> entry : mDefaultLbsAddresses.entrySet()) {
                    Integer ip = entry.getKey();
                    Short port = entry.getValue();
                    String ipStr = NetworkUtils.intToIp(ip);
                    // Ports are stored as signed shorts; masking with 65535 restores the unsigned
                    // value, so a stored short of -25536 becomes port 40000.
                    ipPorts.add(new InetSocketAddress(ipStr, port & 65535));
                }
                return ipPorts;
            }
            return null;
        }
    }
    @Override
    public synchronized short getBackupLbsVersion() {
        return mBackupLbsVersion;
    }

    @Override
    public synchronized void saveBackupLbsAddress(short version, LinkedHashMap<Integer, Short> addresses) {
        if (version <= 0 || mBackupLbsVersion == version || addresses == null) {
            return;
        }
        mBackupLbsVersion = version;
        mBackupLbsAddresses = addresses;
        save();
    }

    @Override
    public ArrayList<InetSocketAddress> getBackupLbsAddresses() {
        if (mBackupLbsAddresses == null) {
            return null;
        }
        ArrayList<InetSocketAddress> ipPorts = new ArrayList<>();
        for(Map.Entry<Integer, Short> entry : mBackupLbsAddresses.entrySet()) {
            Integer ip = entry.getKey();
            Short port = entry.getValue();
            String ipStr = NetworkUtils.intToIp(ip);
            ipPorts.add(new InetSocketAddress(ipStr, port & 65535));
        }
        return ipPorts;
    }

    @Override
    public short getLbsIpUrlVersion() {
        return mLbsIpUrlVersion;
    }

    @Override
    public void saveLbsIpUrl(short version, ArrayList<String> urls) {
        if (version <= 0 || mLbsIpUrlVersion == version || urls == null) {
            return;
        }
        mLbsIpUrlVersion = version;
        mLbsIpUrls = urls;
        save();
    }

    @Override
    public ArrayList<String> getLbsIpUrls() {
        if (mLbsIpUrls == null) {
            return null;
        } else {
            return new ArrayList<>(mLbsIpUrls);
        }
    }

    @Override
    public void saveDropboxLbsProxys(short version, List<InetSocketAddress> proxys) {
        if (version <= 0 || mDropboxLbsProxyVersion == version || proxys == null) {
            return;
        }
        mDropboxLbsProxyVersion = version;
        mDropboxLbsProxys = proxys;
        save();
    }

    @Override
    public List<InetSocketAddress> getDropboxLbsProxys() {
        if (mDropboxLbsProxys == null) {
            return null;
        } else {
            return new ArrayList<>(mDropboxLbsProxys);
        }
    }
    @Override
    public synchronized void saveSuccessLbsAddress(String appId, InetSocketAddress address,
                                                   ProxyConfig proxyConfig) {
        if (TextUtils.isEmpty(appId) || address == null) {
            return;
        }
        if (mLastSuccessLbsAddresses == null) {
            mLastSuccessLbsAddresses = new LinkedHashMap<>();
        }
        if (mLastSuccessLbsAddresses.size() > 31) {
            mLastSuccessLbsAddresses.clear();
        }
        mLastSuccessLbsAddresses.put(appId, address);
        // save proxy config
        if (mLastSuccessLbsProxy == null) {
            mLastSuccessLbsProxy = new LinkedHashMap<>();
        }
        if (mLastSuccessLbsProxy.size() > 31) {
            mLastSuccessLbsProxy.clear();
        }
        // Copies the four proxy fields into a new ProxyInfo; a null config stores a null entry,
        // which overwrites any earlier proxy for that app.
        mLastSuccessLbsProxy.put(appId, (proxyConfig == null ? null :
                new ProxyInfo(proxyConfig.getProxyIp(), proxyConfig.getProxyPort(),
                              proxyConfig.getUserName(), proxyConfig.getPassword())));
        save();
    }
    @Override
    public synchronized Pair<InetSocketAddress, ProxyConfig> getLastSuccessLbsAddress(String appId) {
        if (mLastSuccessLbsAddresses == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        InetSocketAddress lbsAddress = mLastSuccessLbsAddresses.get(appId);
        ProxyInfo proxyConfig = null;
        if (mLastSuccessLbsProxy != null) {
            proxyConfig = mLastSuccessLbsProxy.get(appId);
        }
        return new Pair<InetSocketAddress, ProxyConfig>(lbsAddress, proxyConfig);
    }
    private LinkedHashMap<String, InetSocketAddress> mLastSuccessLbsAddresses;
    private LinkedHashMap<String, ProxyInfo> mLastSuccessLbsProxy;
    /**
     * Two levels: host, then IP address string, then the addresses resolved for that pair.
     */
    private HashMap<String, HashMap<String, ArrayList<InetAddress>>> mResolvedLbsAddresses;

    @Override
    public synchronized void saveResolvedAddresses(String host, String ipAddr,
                                      ArrayList<InetAddress> inetAddresses) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ipAddr)
                || inetAddresses == null) {
            return;
        }
        if (mResolvedLbsAddresses == null) {
            mResolvedLbsAddresses = new HashMap<String, HashMap<String, ArrayList<InetAddress>>>();
        }

        HashMap<String, ArrayList<InetAddress>> cache = mResolvedLbsAddresses.get(host);
        if (cache == null) {
            cache = new HashMap<>();
            if (mResolvedLbsAddresses.size() > 31) {
                mResolvedLbsAddresses.clear();
            }
            mResolvedLbsAddresses.put(host, cache);
        }
        cache.put(ipAddr, inetAddresses);

        save();
    }

    @Override
    public synchronized ArrayList<InetAddress> getResolvedAddresses(String host, String ipAddr) {
        if ((mResolvedLbsAddresses == null) || TextUtils.isEmpty(host) || TextUtils.isEmpty(ipAddr)) {
            return null;
        }

        HashMap<String, ArrayList<InetAddress>> cache = mResolvedLbsAddresses.get(host);
        if (cache != null) {
            ArrayList<InetAddress> inets = cache.get(ipAddr);
            if (inets != null) {
                // wrap here to be thread-safe
                ArrayList<InetAddress> inetAddresses = new ArrayList<>();
                inetAddresses.addAll(inets);
                return inetAddresses;
            }
        }
        return null;
    }

    /**
     * Carried only through load and save; no other method here reads or assigns it.
     */
    private List<IpInfo> mLinkAddresses;
    private List<InetSocketAddress> mDropboxLbsProxys;
    private short mDropboxLbsProxyVersion;
    private short mDefaultLbsVersion;
    private short mBackupLbsVersion;
    private LinkedHashMap<Integer, Short> mDefaultLbsAddresses;
    private LinkedHashMap<Integer, Short> mBackupLbsAddresses;
    private short mLbsIpUrlVersion;
    private ArrayList<String> mLbsIpUrls;
    /**
     * Assigned only by copy() from the loaded file.
     */
    private int mLastFeedbackOperator;
    /**
     * Loads on the calling thread, so construction includes a file read, a decrypt and a
     * deserialization.
     */
    public NetworkData(Context context, DeviceInfoBase config) {
        mContext = context;
        mNetworkConfig = config;
        load();
    }

    public int getLastFeedbackOperator() {
        return mLastFeedbackOperator;
    }

    /**
     * Per-app proxy settings from LBS; it must be Serializable because the map holding it is
     * written as part of this object.
     */
    static class HardCodeProxyItem implements Serializable {
        short version;
        LinkedHashMap<Integer, Short> ipPorts;
        short proxySwitch;
        int proxyTs;
        int clientIp;

        public HardCodeProxyItem(short v, LinkedHashMap<Integer, Short> ipPorts,
                                 short s, int ts, int cip) {
            version = v;
            this.ipPorts = ipPorts;
            proxySwitch = s;
            proxyTs = ts;
            clientIp = cip;
        }
    }
    /**
     * Initialized non-null here, and copy() keeps it non-null when the loaded data lacks it.
     */
    private Map<String, HardCodeProxyItem> mHardCodeProxyItems = new HashMap<>();

    @Override
    public synchronized void saveHardCodeProxyFromLbs(String appId, short version, LinkedHashMap<Integer, Short> ipPorts,
                                          short swit, int ts, int cip) {
        Logger.debug(TAG, "saveHardCodeProxyFromLbs: magic: "+appId+", version: " + version+
              ", ipPorts: "+ipPorts+", proxySwitch: "+swit+", proxyTs: "+ts+", clientIp: "+cip);
        HardCodeProxyItem oldItem = mHardCodeProxyItems.get(appId);
        if (oldItem != null) {
            if ((oldItem.version == version)
                    && ((cip <= 0) || (cip == oldItem.clientIp))
                    && (swit == oldItem.proxySwitch)) {
                // version和clientIp都没有变化，则不对hardcodeProxy进行修改
                Logger.debug(TAG, "saveHardCodeProxyFromLbs " + appId +
                        ", version not changed, not updating");
                return;
            }
        }

        // 若本次lbs下发 clientIp=0，则沿用之前lbs下发的clientIp
        int clientIp = (cip == 0 && oldItem != null)? oldItem.clientIp : cip;
        HardCodeProxyItem item = new HardCodeProxyItem(version, ipPorts, swit, ts, clientIp);
        mHardCodeProxyItems.put(appId, item);
        save();
    }

    @Override
    public ArrayList<InetSocketAddress> getHardCodeProxyList(String appId) {
        return null;
    }

    @Override
    public int[] getHardCodeProxyConfig(String appId) {
        HardCodeProxyItem item = mHardCodeProxyItems.get(appId);
        if (item != null) {
            return new int[]{item.proxySwitch, item.proxyTs, item.clientIp};
        }
        return null;
    }

    /**
     * A missing file leaves every field at its default. Decryption runs through
     * NativeRunner.runWithRetry, and its result comes back through a one-element array because the
     * anonymous Runnable cannot assign a local variable.
     */
    private synchronized void load(){
        ObjectInputStream ois = null;
        try {
            File f = FileUtils.getFile(mContext, mNetworkConfig.getVersionName(), FILE_NAME);
            final byte[] saveList = FileUtils.readFile(f);
            if (saveList == null) {
                Logger.info(TAG, "network data file not exist");
            } else {
                final byte[][] deSaveList = new byte[1][1];
                NativeRunner.runWithRetry(new Runnable() {
                    @Override
                    public void run() {
                        deSaveList[0] = SignUtil.decrypt(saveList, new byte[0]);
                    }
                });
                // A file that fails to decrypt is deleted, so the next start begins empty instead
                // of failing again.
                if (deSaveList[0] == null) {
                    Logger.error(TAG, "network data decrypt failed length=" + saveList.length);
                    f.delete();
                    return;
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(deSaveList[0]);
                ois = new ObjectInputStream(bais);
                // Deserialization builds a separate instance whose transient fields and field
                // initializers are not set, so its data is copied into this instance instead of
                // replacing it. If reading or casting throws, copy() never runs and the fields
                // stay at their defaults.
                NetworkData networkData = (NetworkData) ois.readObject();
                copy(networkData);
            }
        } catch (Exception ex) {
            Logger.warn(TAG, "NetworkData load failed", ex);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, "close network data input stream failed", ex);
                }
            }
        }
    }

    /**
     * Takes over the deserialized collections by reference; the temporary instance is then
     * discarded.
     */
    private void copy(NetworkData networkData) {
        mDefaultLbsVersion = networkData.mDefaultLbsVersion;
        mDefaultLbsAddresses = networkData.mDefaultLbsAddresses;
        mBackupLbsVersion = networkData.mBackupLbsVersion;
        mBackupLbsAddresses = networkData.mBackupLbsAddresses;
        mLbsIpUrlVersion = networkData.mLbsIpUrlVersion;
        mLbsIpUrls = networkData.mLbsIpUrls;
        mLastFeedbackOperator = networkData.mLastFeedbackOperator;
        mLastSuccessLbsAddresses = networkData.mLastSuccessLbsAddresses;
        mLastSuccessLbsProxy = networkData.mLastSuccessLbsProxy;
        mResolvedLbsAddresses = networkData.mResolvedLbsAddresses;
        mLinkAddresses = networkData.mLinkAddresses;
        mDropboxLbsProxys = networkData.mDropboxLbsProxys;
        mDropboxLbsProxyVersion = networkData.mDropboxLbsProxyVersion;
        mHardCodeProxyItems = networkData.mHardCodeProxyItems;
        // Field initializers do not run on deserialization, so data written without this map reads
        // back as null here.
        if (mHardCodeProxyItems == null) {
            mHardCodeProxyItems = new HashMap<>();
        }
        doUpgrade(networkData.mConfigVersion);
    }

    /**
     * Stamps this instance with CONFIG_VERSION when the stored version differs; when they match it
     * returns without assigning mConfigVersion.
     */
    private void doUpgrade(int lastVersion) {
        if (lastVersion == CONFIG_VERSION) {
            return;
        }
        mConfigVersion = CONFIG_VERSION;
    }

    /**
     * Debounces writes: each call cancels the pending task and reposts it 5000 ms later, so a
     * burst of saves produces one write with the latest state. Saves at 0, 2 and 4 seconds give a
     * single write at about 9 seconds.
     */
    private void save() {
        HandlerThreads.getOtherHandler().removeCallbacks(mSaveTask);
        HandlerThreads.getOtherHandler().postDelayed(mSaveTask, 5000);
    }

    /**
     * Transient because a Runnable is not serializable; it runs on the shared handler thread, not
     * on the caller's thread.
     */
    private transient Runnable mSaveTask = new Runnable() {
        @Override
        public void run() {
            ObjectOutputStream oos = null;
            try {
                // write to internal storage
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                // Writes every non-transient field, holding the same lock as the save methods.
                synchronized (NetworkData.this) {
                    oos.writeObject(NetworkData.this);
                }
                // ObjectOutputStream buffers block data, so it must be flushed before toByteArray
                // or the byte array can be incomplete.
                oos.flush();
                byte[] saveList = baos.toByteArray();
                // save to internal storage
                byte[] endSaveList = SignUtil.encrypt(saveList, new byte[0]);
                // A null or empty encryption result writes nothing, so the previous file stays as
                // it was.
                if (endSaveList != null && endSaveList.length > 0) {
                    // Overwrites the same file that load() reads.
                    FileUtils.writeFile(FileUtils.getFile(mContext, mNetworkConfig.getVersionName(), FILE_NAME), endSaveList);
                } else {
                    Logger.error(TAG, "network data encrypt failed length=" + saveList.length);
                }
            } catch (Exception ex) {
                Logger.warn(TAG, "NetworkData save failed", ex);
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException ex) {
                    Logger.warn(TAG, "close NetworkData output stream failed", ex);
                }
            }

        }
    };
}
