/*
 * Keeps the network layer's saved address data in one process-wide object: default and backup LBS
 * address tables, LBS IP URLs, dropbox LBS proxies, the last successful LBS address and proxy for
 * each network type, resolved host addresses for each network type, hard-coded proxy items, and a
 * feedback operator id. getInstance builds the object once, and its constructor calls load, which
 * reads network.dat, decrypts it with NetworkDataCipher, deserializes a NetworkData and copies its
 * fields in. Setters that accept a change store it and call save, which in the service process
 * posts a delayed task. That task serializes the whole object, encrypts it and writes the file.
 * Other processes read the file but never write or delete it.
 */
package sg.bigo.cupid.proto.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import live.sg.bigo.sdk.network.linkd.AddressPool;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.svcapi.network.LbsAddressStore;
import live.sg.bigo.svcapi.network.LinkdAddressPool;
import live.sg.bigo.svcapi.network.LinkdConnection;
import live.sg.bigo.svcapi.proto.IpInfo;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public class NetworkData implements Serializable, LbsAddressStore {
    private static final int CONFIG_VERSION = 1;

    /**
     * Resolved through AppUtil.getFile against the stored context by load, the save task and
     * delete.
     */
    private static final String FILE_NAME = "network.dat";

    private static final String TAG = "NetworkData";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile NetworkData sInstance = null;

    /**
     * One set of proxy settings stored for each magic key in mHardCodeProxyItems and serialized
     * with the outer object; ipPorts maps an int-encoded IP, turned back into an address by
     * IpUtil.intToIp, to a port held in a signed short.
     */
    static class HardCodeProxyItem implements Serializable {
        int clientIp;
        LinkedHashMap<Integer, Short> ipPorts;
        short proxySwitch;
        int proxyTs;
        short version;

        public HardCodeProxyItem(short ver, LinkedHashMap<Integer, Short> ips, short swc, int ts, int ip) {
            this.version = ver;
            this.ipPorts = ips;
            this.proxySwitch = swc;
            this.proxyTs = ts;
            this.clientIp = ip;
        }
    }

    /**
     * Kept fixed at 1: a different value makes the saved file fail to deserialize, load logs the
     * failure and the instance keeps its empty defaults.
     */
    private static final long serialVersionUID = 1;
    private int mConfigVersion;
    /**
     * transient, so the object read back in load has a null context; the live singleton keeps the
     * one passed to its constructor.
     */
    private transient Context mContext;
    private short mDefaultLbsVersion;
    /**
     * Keys are int-encoded IPs and values are ports as shorts; LinkedHashMap keeps the server's
     * order, and getDefaultLbsAddresses returns addresses in that order.
     */
    private LinkedHashMap<Integer, Short> mDefaultLbsAddresses;
    private short mBackupLbsVersion;
    private LinkedHashMap<Integer, Short> mBackupLbsAddresses;
    /**
     * transient: created new in the constructor and never written to or read back from the file.
     */
    private transient AddressPool mLinkdAddressPool;
    private short mLbsIpUrlVersion;
    private ArrayList<String> mLbsIpUrls;
    /**
     * Within this class it is only copied from loaded data, cleared by delete and printed by
     * toString.
     */
    private List<IpInfo> mLinkAddresses;
    /**
     * Keyed by network type; this map and mLastSuccessLbsProxy are filled together by
     * saveSuccessLbsAddress and share its size cap.
     */
    private LinkedHashMap<String, InetSocketAddress> mLastSuccessLbsAddresses;
    private LinkedHashMap<String, ProxyInfo> mLastSuccessLbsProxy;
    private int mLastFeedbackOperator;
    /**
     * Network type, then host name, then the addresses that host resolved to.
     */
    private HashMap<String, HashMap<String, ArrayList<InetAddress>>> mResolvedLbsAddresses;
    private List<InetSocketAddress> mDropboxLbsProxys;
    private short mDropboxLbsProxyVersion;
    /**
     * Gates every write and delete of the file; only the service process changes what is on disk.
     */
    private final transient boolean mIsServiceProcess;
    private Map<String, HardCodeProxyItem> mHardCodeProxyItems;
    /**
     * A single reused Runnable, so save can cancel a pending write with removeCallbacks before
     * posting it again.
     */
    private transient Runnable mSaveTask;

    /**
     * The first caller's context and flag win; later calls get the same instance and their
     * isServiceProcess argument is ignored. The application context is stored so the singleton
     * does not keep the passed context itself.
     */
    public static NetworkData getInstance(Context context, boolean isServiceProcess) {
        AppMethodBeat.i(48891);
        if (sInstance == null) {
            synchronized (NetworkData.class) {
                if (sInstance == null) {
                    sInstance = new NetworkData(context.getApplicationContext(), isServiceProcess);
                }
            }
        }
        NetworkData instance = sInstance;
        AppMethodBeat.o(48891);
        return instance;
    }

    /**
     * load must run last: it reads mContext and mIsServiceProcess, and copy fills
     * mHardCodeProxyItems, which is set up here first.
     */
    private NetworkData(Context context, boolean isServiceProcess) {
        AppMethodBeat.i(48892);
        this.mConfigVersion = 0;
        this.mLinkdAddressPool = new AddressPool();
        this.mHardCodeProxyItems = new HashMap();
        this.mSaveTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(48890);
                ObjectOutputStream out = null;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    out = new ObjectOutputStream(baos);
                    // Holding the instance lock while serializing stops synchronized setters from
                    // changing fields halfway through; encryption and the file write then run
                    // outside the lock on the in-memory bytes.
                    synchronized (NetworkData.this) {
                        out.writeObject(NetworkData.this);
                    }
                    out.flush();
                    byte[] buf = baos.toByteArray();
                    byte[] cipher = NetworkDataCipher.encrypt(buf);
                    // When encryption fails the write is skipped, so the file keeps its previous
                    // contents.
                    if (cipher == null) {
                        Log.e(NetworkData.TAG, "network data encrypt failed length=" + buf.length);
                    } else {
                        IpUtil.writeFile(AppUtil.getFile(NetworkData.this.mContext, NetworkData.FILE_NAME), cipher);
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.w(NetworkData.TAG, "close NetworkData output stream failed", e);
                    }
                } catch (Exception e2) {
                    Log.w(NetworkData.TAG, "NetworkData save failed", e2);
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e3) {
                            Log.w(NetworkData.TAG, "close NetworkData output stream failed", e3);
                        }
                    }
                } catch (Throwable th) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException closeError) {
                            Log.w(NetworkData.TAG, "close NetworkData output stream failed", closeError);
                        }
                    }
                    AppMethodBeat.o(48890);
                    throw th;
                }
                AppMethodBeat.o(48890);
            }
        };
        this.mContext = context;
        this.mIsServiceProcess = isServiceProcess;
        load();
        AppMethodBeat.o(48892);
    }

    @Override
    public synchronized short getDefaultLbsVersion() {
        return this.mDefaultLbsVersion;
    }

    @Override
    public synchronized void saveDefaultLbsAddress(short ver, LinkedHashMap<Integer, Short> addresses) {
        AppMethodBeat.i(48893);
        // The version must be positive and differ from the stored one, and the map must be
        // non-null. Example: stored 3, incoming 3 is ignored even with new addresses; incoming 4
        // replaces the table and schedules a write; (short) -1 is rejected.
        if (ver > (short) 0 && this.mDefaultLbsVersion != ver && addresses != null) {
            this.mDefaultLbsVersion = ver;
            // The caller's map object itself is stored, not a copy.
            this.mDefaultLbsAddresses = addresses;
            save();
        }
        AppMethodBeat.o(48893);
    }

    @Override
    public ArrayList<InetSocketAddress> getDefaultLbsAddresses() {
        AppMethodBeat.i(48894);
        synchronized (this) {
            if (this.mDefaultLbsAddresses == null) {
                AppMethodBeat.o(48894);
                return null;
            }
            ArrayList<InetSocketAddress> addresses = new ArrayList();
            for (Map.Entry<Integer, Short> entry : this.mDefaultLbsAddresses.entrySet()) {
                Integer key = entry.getKey();
                Short value = entry.getValue();
                addresses.add(new InetSocketAddress(IpUtil.intToIp(key.intValue()), value.shortValue() & 65535));
            }
            AppMethodBeat.o(48894);
            return addresses;
        }
    }

    @Override
    public synchronized short getBackupLbsVersion() {
        return this.mBackupLbsVersion;
    }

    @Override
    public synchronized void saveBackupLbsAddress(short ver, LinkedHashMap<Integer, Short> addresses) {
        AppMethodBeat.i(48895);
        if (ver > (short) 0 && this.mBackupLbsVersion != ver && addresses != null) {
            this.mBackupLbsVersion = ver;
            this.mBackupLbsAddresses = addresses;
            save();
        }
        AppMethodBeat.o(48895);
    }

    @Override
    public synchronized ArrayList<InetSocketAddress> getBackupLbsAddresses() {
        AppMethodBeat.i(48896);
        if (this.mBackupLbsAddresses == null) {
            AppMethodBeat.o(48896);
            return null;
        }
        ArrayList<InetSocketAddress> addresses = new ArrayList();
        for (Map.Entry<Integer, Short> entry : this.mBackupLbsAddresses.entrySet()) {
            Integer key = entry.getKey();
            Short value = entry.getValue();
            addresses.add(new InetSocketAddress(IpUtil.intToIp(key.intValue()), value.shortValue() & 65535));
        }
        AppMethodBeat.o(48896);
        return addresses;
    }

    @Override
    public short getLbsIpUrlVersion() {
        return this.mLbsIpUrlVersion;
    }

    @Override
    public void saveLbsIpUrl(short ver, ArrayList<String> urls) {
        AppMethodBeat.i(48897);
        // Same positive, changed-version, non-null rule as the LBS address setters, but this
        // method runs without the instance lock.
        if (ver > (short) 0 && this.mLbsIpUrlVersion != ver && urls != null) {
            this.mLbsIpUrlVersion = ver;
            this.mLbsIpUrls = urls;
            save();
        }
        AppMethodBeat.o(48897);
    }

    @Override
    public ArrayList<String> getLbsIpUrls() {
        AppMethodBeat.i(48898);
        if (this.mLbsIpUrls == null) {
            AppMethodBeat.o(48898);
            return null;
        }
        // Returns a shallow copy, so adding to or removing from the result leaves the stored list
        // unchanged.
        ArrayList<String> urls = new ArrayList(this.mLbsIpUrls);
        AppMethodBeat.o(48898);
        return urls;
    }

    @Override
    public void saveDropboxLbsProxys(short version, List<InetSocketAddress> proxyList) {
        AppMethodBeat.i(48899);
        // Accepted only for a positive version that differs from the stored one and a non-null
        // list; the list object itself is kept.
        if (version > (short) 0 && this.mDropboxLbsProxyVersion != version && proxyList != null) {
            this.mDropboxLbsProxyVersion = version;
            this.mDropboxLbsProxys = proxyList;
            save();
        }
        AppMethodBeat.o(48899);
    }

    @Override
    public List<InetSocketAddress> getDropboxLbsProxys() {
        AppMethodBeat.i(48900);
        if (this.mDropboxLbsProxys == null) {
            AppMethodBeat.o(48900);
            return null;
        }
        // Shallow copy of the stored list, or null when none was saved.
        ArrayList<InetSocketAddress> dropboxLbsProxys = new ArrayList(this.mDropboxLbsProxys);
        AppMethodBeat.o(48900);
        return dropboxLbsProxys;
    }

    @Override
    public LinkdAddressPool getLinkdAddressPool() {
        return this.mLinkdAddressPool;
    }

    @Override
    public synchronized Pair<InetSocketAddress, LinkdConnection> getLastSuccessLbsAddress(String netType) {
        LinkdConnection proxy = null;
        AppMethodBeat.i(48901);
        if (this.mLastSuccessLbsAddresses == null || TextUtils.isEmpty(netType)) {
            AppMethodBeat.o(48901);
            return null;
        }
        InetSocketAddress address = this.mLastSuccessLbsAddresses.get(netType);
        if (this.mLastSuccessLbsProxy != null) {
            proxy = this.mLastSuccessLbsProxy.get(netType);
        }
        Pair<InetSocketAddress, LinkdConnection> result = new Pair<>(address, proxy);
        AppMethodBeat.o(48901);
        return result;
    }

    @Override
    public synchronized void saveSuccessLbsAddress(String netType, InetSocketAddress address, LinkdConnection proxy) {
        AppMethodBeat.i(48902);
        // Nothing changes when netType is empty or address is null; a null address does not remove
        // an older entry.
        if (!TextUtils.isEmpty(netType)) {
            if (address != null) {
                if (this.mLastSuccessLbsAddresses == null) {
                    this.mLastSuccessLbsAddresses = new LinkedHashMap();
                }
                // Size cap: once a map holds 32 entries the next save wipes it all before
                // inserting, so it never exceeds 32. Example: 32 network types stored, saving a
                // 33rd (or an existing one) leaves just that one entry.
                if (this.mLastSuccessLbsAddresses.size() > 31) {
                    this.mLastSuccessLbsAddresses.clear();
                }
                this.mLastSuccessLbsAddresses.put(netType, address);
                if (this.mLastSuccessLbsProxy == null) {
                    this.mLastSuccessLbsProxy = new LinkedHashMap();
                }
                if (this.mLastSuccessLbsProxy.size() > 31) {
                    this.mLastSuccessLbsProxy.clear();
                }
                // The proxy's IP, port, user name and password are copied into a ProxyInfo and
                // persisted; a null proxy stores a null entry, so later lookups for that network
                // type return a null proxy.
                this.mLastSuccessLbsProxy.put(netType, proxy == null ? null
                        : new ProxyInfo(proxy.getProxyIp(), proxy.getProxyPort(), proxy.getUserName(), proxy.getPassword()));
                save();
            }
        }
        AppMethodBeat.o(48902);
    }

    @Override
    public synchronized ArrayList<InetAddress> getResolvedAddresses(String netType, String host) {
        HashMap<String, ArrayList<InetAddress>> hosts;
        AppMethodBeat.i(48903);
        if (!(this.mResolvedLbsAddresses == null || TextUtils.isEmpty(netType))) {
            if (!TextUtils.isEmpty(host)) {
                hosts = this.mResolvedLbsAddresses.get(netType);
                if (hosts != null) {
                    ArrayList<InetAddress> ipList = hosts.get(host);
                    if (ipList != null) {
                        ArrayList<InetAddress> addresses = new ArrayList();
                        addresses.addAll(ipList);
                        AppMethodBeat.o(48903);
                        return addresses;
                    }
                }
            }
        }
        AppMethodBeat.o(48903);
        return null;
    }

    @Override
    public synchronized void saveResolvedAddresses(String netType, String host, ArrayList<InetAddress> ips) {
        AppMethodBeat.i(48904);
        if (!(TextUtils.isEmpty(netType) || TextUtils.isEmpty(host) || ips == null)) {
            if (this.mResolvedLbsAddresses == null) {
                this.mResolvedLbsAddresses = new HashMap();
            }
            // The 32-entry cap applies only when a new network type is added; the host map under
            // one network type has no cap.
            HashMap<String, ArrayList<InetAddress>> hosts = this.mResolvedLbsAddresses.get(netType);
            if (hosts == null) {
                hosts = new HashMap();
                if (this.mResolvedLbsAddresses.size() > 31) {
                    this.mResolvedLbsAddresses.clear();
                }
                this.mResolvedLbsAddresses.put(netType, hosts);
            }
            // Replaces any earlier list for this host with the caller's list object itself.
            hosts.put(host, ips);
            save();
        }
        AppMethodBeat.o(48904);
    }

    @Override
    public void saveHardCodeProxyFromLbs(String magic, short version, LinkedHashMap<Integer, Short> ipPorts, short proxySwitch, int proxyTs, int clientIp) {
        AppMethodBeat.i(48905);
        new StringBuilder("saveHardCodeProxyFromLbs: magic: ").append(magic).append(", version: ").append(version).append(", ipPorts: ").append(ipPorts).append(", proxySwitch: ").append(proxySwitch).append(", proxyTs: ").append(proxyTs).append(", clientIp: ").append(clientIp);
        HardCodeProxyItem proxyItem = this.mHardCodeProxyItems.get(magic);
        if (proxyItem == null || proxyItem.version != version || ((clientIp != 0 && clientIp != proxyItem.clientIp) || proxySwitch != proxyItem.proxySwitch)) {
            if (clientIp == 0 && proxyItem != null) {
                clientIp = proxyItem.clientIp;
            }
            this.mHardCodeProxyItems.put(magic, new HardCodeProxyItem(version, ipPorts, proxySwitch, proxyTs, clientIp));
            save();
            AppMethodBeat.o(48905);
            return;
        }
        new StringBuilder("saveHardCodeProxyFromLbs ").append(magic).append(", version not changed, not updating");
        AppMethodBeat.o(48905);
    }

    @Override
    public int[] getHardCodeProxyConfig(String magic) {
        AppMethodBeat.i(48906);
        HardCodeProxyItem proxyItem = this.mHardCodeProxyItems.get(magic);
        if (proxyItem != null) {
            int[] iArr = new int[]{proxyItem.proxySwitch, proxyItem.proxyTs, proxyItem.clientIp};
            AppMethodBeat.o(48906);
            return iArr;
        }
        AppMethodBeat.o(48906);
        return null;
    }

    @Override
    public ArrayList<InetSocketAddress> getHardCodeProxyList(String magic) {
        AppMethodBeat.i(48907);
        if (TextUtils.isEmpty(magic)) {
            AppMethodBeat.o(48907);
            return null;
        }
        HardCodeProxyItem proxyItem = this.mHardCodeProxyItems.get(magic);
        if (proxyItem == null || proxyItem.ipPorts == null || proxyItem.ipPorts.size() == 0) {
            AppMethodBeat.o(48907);
            return null;
        }
        ArrayList<InetSocketAddress> result = new ArrayList();
        for (Map.Entry<Integer, Short> entry : proxyItem.ipPorts.entrySet()) {
            result.add(new InetSocketAddress(IpUtil.intToIp(entry.getKey().intValue()), entry.getValue().shortValue()));
        }
        AppMethodBeat.o(48907);
        return result;
    }

    public synchronized int getLastFeedbackOperator() {
        return this.mLastFeedbackOperator;
    }

    /**
     * Unlike the versioned setters, this always schedules a write, even for an unchanged id.
     */
    public synchronized void saveFeedbackOperator(int operatorId) {
        AppMethodBeat.i(48908);
        this.mLastFeedbackOperator = operatorId;
        save();
        AppMethodBeat.o(48908);
    }

    public boolean isUdpEnabled() {
        AppMethodBeat.i(48909);
        boolean hasUdpAddresses = this.mLinkdAddressPool.hasUdpAddresses();
        AppMethodBeat.o(48909);
        return hasUdpAddresses;
    }

    /**
     * Only the service process clears the saved fields and deletes the file; other processes log
     * and keep their in-memory data. The linkd address pool is not touched.
     */
    public synchronized void delete() {
        AppMethodBeat.i(48910);
        Log.i(TAG, "clear network data");
        if (this.mIsServiceProcess) {
            this.mDefaultLbsVersion = (short) 0;
            this.mDefaultLbsAddresses = null;
            this.mBackupLbsVersion = (short) 0;
            this.mBackupLbsAddresses = null;
            this.mLbsIpUrlVersion = (short) 0;
            this.mLbsIpUrls = null;
            this.mLastFeedbackOperator = 0;
            this.mLastSuccessLbsAddresses = null;
            this.mLastSuccessLbsProxy = null;
            this.mResolvedLbsAddresses = null;
            this.mLinkAddresses = null;
            this.mDropboxLbsProxys = null;
            this.mDropboxLbsProxyVersion = (short) 0;
            // A new empty map rather than null, because the hard-code proxy methods call get on it
            // without a null check.
            this.mHardCodeProxyItems = new HashMap();
            IpUtil.deleteFile(AppUtil.getFile(this.mContext, FILE_NAME));
            AppMethodBeat.o(48910);
        } else {
            TraceLog.i("lorlator-cookie", "NetworkData.delete not service process return");
            AppMethodBeat.o(48910);
        }
    }

    /**
     * Takes over the references from the freshly deserialized object, which is then dropped;
     * transient fields such as the context, pool and save task stay those of this instance.
     */
    private void copy(NetworkData that) {
        AppMethodBeat.i(48911);
        this.mDefaultLbsVersion = that.mDefaultLbsVersion;
        this.mDefaultLbsAddresses = that.mDefaultLbsAddresses;
        this.mBackupLbsVersion = that.mBackupLbsVersion;
        this.mBackupLbsAddresses = that.mBackupLbsAddresses;
        this.mLbsIpUrlVersion = that.mLbsIpUrlVersion;
        this.mLbsIpUrls = that.mLbsIpUrls;
        this.mLastFeedbackOperator = that.mLastFeedbackOperator;
        this.mLastSuccessLbsAddresses = that.mLastSuccessLbsAddresses;
        this.mLastSuccessLbsProxy = that.mLastSuccessLbsProxy;
        this.mResolvedLbsAddresses = that.mResolvedLbsAddresses;
        this.mLinkAddresses = that.mLinkAddresses;
        this.mDropboxLbsProxys = that.mDropboxLbsProxys;
        this.mDropboxLbsProxyVersion = that.mDropboxLbsProxyVersion;
        this.mHardCodeProxyItems = that.mHardCodeProxyItems;
        // A file saved without hard-code items yields a null map; replacing it keeps the unguarded
        // map lookups working.
        if (this.mHardCodeProxyItems == null) {
            this.mHardCodeProxyItems = new HashMap();
        }
        doUpgrade(that.mConfigVersion);
        AppMethodBeat.o(48911);
    }

    /**
     * Sets mConfigVersion to 1 only when the loaded value is not 1.
     */
    private void doUpgrade(int configVersion) {
        if (configVersion != 1) {
            this.mConfigVersion = 1;
        }
    }

    @Override
    public String toString() {
        AppMethodBeat.i(48912);
        synchronized (this) {
            StringBuilder objs = new StringBuilder();
            objs.append("NetworkData mConfigVersion=").append(this.mConfigVersion);
            objs.append(", mDefaultLbsVersion=").append(this.mDefaultLbsVersion);
            objs.append(", mDefaultLbsAddresses=").append(this.mDefaultLbsAddresses == null ? "null" : (Object) Integer.valueOf(this.mDefaultLbsAddresses.size()));
            if (this.mDefaultLbsAddresses != null) {
                objs.append("[");
                for (Map.Entry<Integer, Short> entry : this.mDefaultLbsAddresses.entrySet()) {
                    objs.append(IpUtil.intToIp(entry.getKey().intValue())).append(":").append(entry.getValue()).append(";");
                }
                objs.append("]");
            }
            objs.append(", mBackupLbsVersion=").append(this.mBackupLbsVersion);
            objs.append(", mBackupLbsAddresses=").append(this.mBackupLbsAddresses == null ? "null" : (Object) Integer.valueOf(this.mBackupLbsAddresses.size()));
            if (this.mBackupLbsAddresses != null) {
                objs.append("[");
                for (Map.Entry<Integer, Short> entry2 : this.mBackupLbsAddresses.entrySet()) {
                    objs.append(IpUtil.intToIp(entry2.getKey().intValue())).append(":").append(entry2.getValue()).append(";");
                }
                objs.append("]");
            }
            objs.append(", mLbsIpUrlVersion=").append(this.mLbsIpUrlVersion);
            objs.append(", mLbsIpUrls=").append(this.mLbsIpUrls == null ? "null" : (Object) Integer.valueOf(this.mLbsIpUrls.size()));
            if (this.mLbsIpUrls != null) {
                objs.append(this.mLbsIpUrls);
            }
            objs.append(", mLastFeedbackOperator=").append(this.mLastFeedbackOperator);
            objs.append(", mLastSuccessLbsAddresses=").append(this.mLastSuccessLbsAddresses == null ? "null" : (Object) Integer.valueOf(this.mLastSuccessLbsAddresses.size()));
            if (this.mLastSuccessLbsAddresses != null) {
                objs.append("[");
                for (Map.Entry<String, InetSocketAddress> successEntry : this.mLastSuccessLbsAddresses.entrySet()) {
                    objs.append(successEntry.getKey()).append(":").append(successEntry.getValue()).append(";");
                }
                objs.append("]");
            }
            objs.append(", mLastSuccessLbsProxy=").append(this.mLastSuccessLbsProxy == null ? "null" : (Object) Integer.valueOf(this.mLastSuccessLbsProxy.size()));
            if (this.mLastSuccessLbsProxy != null) {
                objs.append("[");
                for (Map.Entry<String, ProxyInfo> proxyEntry : this.mLastSuccessLbsProxy.entrySet()) {
                    objs.append(proxyEntry.getKey()).append(":").append(proxyEntry.getValue()).append(";");
                }
                objs.append("]");
            }
            objs.append(", mResolvedLbsAddresses=").append(this.mResolvedLbsAddresses == null ? "null" : (Object) Integer.valueOf(this.mResolvedLbsAddresses.size()));
            if (this.mResolvedLbsAddresses != null) {
                objs.append("[");
                for (Map.Entry<String, HashMap<String, ArrayList<InetAddress>>> entry3 : this.mResolvedLbsAddresses.entrySet()) {
                    objs.append(entry3.getKey()).append(":");
                    HashMap<String, ArrayList<InetAddress>> hosts = entry3.getValue();
                    if (hosts != null) {
                        objs.append("[");
                        for (Map.Entry<String, ArrayList<InetAddress>> entry4 : hosts.entrySet()) {
                            objs.append(entry4.getKey()).append(":");
                            ArrayList<InetAddress> ipList = entry4.getValue();
                            if (ipList != null) {
                                objs.append("[");
                                Iterator<InetAddress> it = ipList.iterator();
                                while (it.hasNext()) {
                                    objs.append(it.next().getHostAddress()).append(";");
                                }
                                objs.append("]");
                            }
                        }
                        objs.append("]");
                    }
                }
                objs.append("]");
            }
            objs.append(", mLinkAddresses=").append(this.mLinkAddresses == null ? "null" : (Object) Integer.valueOf(this.mLinkAddresses.size()));
            if (this.mLinkAddresses != null) {
                objs.append("[");
                for (IpInfo info : this.mLinkAddresses) {
                    objs.append(info.toString()).append(";");
                }
                objs.append("]");
            }
            String stringBuilder = objs.toString();
            AppMethodBeat.o(48912);
            return stringBuilder;
        }
    }

    /**
     * Called only from the constructor. A missing file leaves the defaults; a file that fails to
     * decrypt is deleted by the service process; any other failure, such as a corrupt stream or
     * class mismatch, is logged and the defaults stay. The early returns still pass through
     * finally.
     */
    private synchronized void load() {
        AppMethodBeat.i(48913);
        ObjectInputStream inputStream = null;
        try {
            File file = AppUtil.getFile(this.mContext, FILE_NAME);
            byte[] fileCipherBytes = IpUtil.readFile(file);
            if (fileCipherBytes == null) {
                Log.i(TAG, "network data file not exist");
                return;
            }
            byte[] decrypted = NetworkDataCipher.decrypt(this.mContext, fileCipherBytes);
            if (decrypted == null) {
                Log.e(TAG, "network data decrypt failed length=" + fileCipherBytes.length);
                if (this.mIsServiceProcess) {
                    file.delete();
                }
                return;
            }
            inputStream = new ObjectInputStream(new ByteArrayInputStream(decrypted));
            // A stream holding some other class throws ClassCastException here, which the catch
            // below logs.
            copy((NetworkData) inputStream.readObject());
        } catch (Exception e) {
            Log.w(TAG, "NetworkData load failed", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "close network data input stream failed", e);
                }
            }
            AppMethodBeat.o(48913);
        }
    }

    /**
     * Debounces writes on the other-handler thread: each call cancels the pending task and posts
     * it again 5000 ms later, so a burst of changes ends in one write 5 s after the last one.
     * Outside the service process changes live only in memory.
     */
    private void save() {
        AppMethodBeat.i(48914);
        if (this.mIsServiceProcess) {
            HandlerThreads.getOtherHandler().removeCallbacks(this.mSaveTask);
            HandlerThreads.getOtherHandler().postDelayed(this.mSaveTask, 5000);
            AppMethodBeat.o(48914);
            return;
        }
        TraceLog.i("lorlator-cookie", "NetworkData.save not service process return");
        AppMethodBeat.o(48914);
    }

    /**
     * Picks one port per linkd entry, preferring a port no earlier entry has used, so consecutive
     * entries spread over different ports. Example: three entries each offering [80, 443] get 80,
     * 443, then 80 again, because once every offered port is taken the used list is reset and the
     * first port is reused. An entry with no ports gets 80. An entry whose host or ports is null, or
     * whose host cannot be resolved, is dropped, so the result can be shorter than the input.
     */
    public static ArrayList<InetSocketAddress> convert(List<LinkdInfo> linkdInfos) {
        AppMethodBeat.i(48915);
        ArrayList<Short> ports = new ArrayList();
        ArrayList<InetSocketAddress> addresses = new ArrayList();
        for (LinkdInfo info : linkdInfos) {
            // Entries missing a host or a port list are skipped without touching the used-port
            // list.
            if (!(info.host == null || info.ports == null)) {
                short port = (short) 0;
                Iterator<Short> it = info.ports.iterator();
                while (it.hasNext()) {
                    Short p = it.next();
                    // contains compares by Short.equals, so equal port values match even when they
                    // are different boxed objects.
                    if (!ports.contains(p)) {
                        ports.add(p);
                        port = p.shortValue();
                        break;
                    }
                }
                // 0 doubles as "no unused port found": a listed port of 0 also lands here and
                // resets the used list.
                if (port == (short) 0) {
                    ports.clear();
                    if (info.ports.size() > 0) {
                        port = info.ports.get(0).shortValue();
                        ports.add(Short.valueOf(port));
                    }
                }
                if (port == (short) 0) {
                    port = (short) 80;
                }
                InetAddress ip = null;
                try {
                    // getByName may do a blocking DNS lookup for a host name; a literal IP string
                    // is parsed without one.
                    ip = InetAddress.getByName(info.host);
                } catch (UnknownHostException e) {
                    Log.w(TAG, "get InetAddress by name failed", e);
                }
                if (ip != null) {
                    // & 65535 widens the signed short port to 0..65535, so a port above 32767 is
                    // not passed as a negative value.
                    addresses.add(new InetSocketAddress(ip, port & 65535));
                }
            }
        }
        AppMethodBeat.o(48915);
        return addresses;
    }
}
