/*
 * Declares storage for the addresses used to reach LBS: versioned IP URL and proxy lists, default
 * and backup address lists with their versions, hard-coded proxy data and resolved addresses keyed
 * by ipArea, and a last successful address with its connection keyed by deviceId. Each save of
 * versioned data takes a short version beside the data, and getLinkdAddressPool hands out the pool
 * of linkd addresses.
 */
package live.sg.bigo.svcapi.network;

import android.util.Pair;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface LbsAddressStore {
    short getLbsIpUrlVersion();

    ArrayList<String> getLbsIpUrls();

    List<InetSocketAddress> getDropboxLbsProxys();

    void saveLbsIpUrl(short version, ArrayList<String> lbsResolvedIpUrls);

    void saveDropboxLbsProxys(short version, List<InetSocketAddress> proxys);

    short getDefaultLbsVersion();

    short getBackupLbsVersion();

    ArrayList<InetSocketAddress> getDefaultLbsAddresses();

    ArrayList<InetSocketAddress> getBackupLbsAddresses();

    int[] getHardCodeProxyConfig(String ipArea);

    ArrayList<InetSocketAddress> getHardCodeProxyList(String ipArea);

    ArrayList<InetAddress> getResolvedAddresses(String ipArea, String deviceId);

    /**
     * Returns as one Pair the same two values that saveSuccessLbsAddress takes for a deviceId.
     */
    Pair<InetSocketAddress, LinkdConnection> getLastSuccessLbsAddress(String deviceId);

    void saveSuccessLbsAddress(String deviceId, InetSocketAddress address, LinkdConnection connection);

    void saveBackupLbsAddress(short version, LinkedHashMap<Integer, Short> ips);

    void saveDefaultLbsAddress(short version, LinkedHashMap<Integer, Short> ports);

    void saveHardCodeProxyFromLbs(String ipArea, short version, LinkedHashMap<Integer, Short> ips, short proxyPort, int defaultProxyIp, int defaultProxyFlag);

    void saveResolvedAddresses(String ipArea, String deviceId, ArrayList<InetAddress> list);

    LinkdAddressPool getLinkdAddressPool();
}
