/*
 * Interface for a store of LBS server addresses and their short versions, LBS IP URLs, hard-coded
 * proxy lists and configs, LBS proxies, DNS results per host, and the last successful address,
 * several of them keyed by a String. Savers of address sets take a short version with a
 * LinkedHashMap of Integer to Short, while getters hand back InetSocketAddress lists.
 */
package sg.bigo.opensdk.rtm.internal;

import android.util.Pair;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface LbsAddressCache {
    ArrayList<InetSocketAddress> getBackupLbsAddresses();

    short getBackupLbsVersion();

    ArrayList<InetSocketAddress> getDefaultLbsAddresses();

    short getDefaultLbsVersion();

    List<InetSocketAddress> getDropboxLbsProxys();

    int[] getHardCodeProxyConfig(String key);

    ArrayList<InetSocketAddress> getHardCodeProxyList(String key);

    Pair<InetSocketAddress, ProxyConfig> getLastSuccessLbsAddress(String key);

    short getLbsIpUrlVersion();

    ArrayList<String> getLbsIpUrls();

    ArrayList<InetAddress> getResolvedAddresses(String host, String key);

    void saveBackupLbsAddress(short version, LinkedHashMap<Integer, Short> addresses);

    void saveDefaultLbsAddress(short version, LinkedHashMap<Integer, Short> addresses);

    void saveDropboxLbsProxys(short version, List<InetSocketAddress> proxies);

    /**
     * Takes the address map and its version, plus a separate proxy version and two int config
     * values; getHardCodeProxyConfig returns configs for a key as an int array.
     */
    void saveHardCodeProxyFromLbs(String key, short version, LinkedHashMap<Integer, Short> addresses, short proxyVersion, int proxyConfig1, int proxyConfig2);

    void saveLbsIpUrl(short version, ArrayList<String> urls);

    void saveResolvedAddresses(String host, String key, ArrayList<InetAddress> addresses);

    void saveSuccessLbsAddress(String key, InetSocketAddress address, ProxyConfig proxyConfig);
}
