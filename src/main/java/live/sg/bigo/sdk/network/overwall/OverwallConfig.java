/*
 * Holds a network configuration tree that maps to JSON through Gson: LBS, linkd, TLS, header, HTTP
 * LBS, update, FCM, domain and SOCKS5 sections. setConfig installs one process-wide Config and
 * wraps that same object in a static ConfigItem. ConfigItem's chained builder methods write into
 * the Config, and its getters read values back, returning null, 0 or false when a section is
 * absent. Config's LBS and domain getters fall back to the static Config, so setConfig must run
 * first. getCertificate serializes an instance to JSON, and encrypt AES-encrypts a string into a
 * stream.
 */
package live.sg.bigo.sdk.network.overwall;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import live.sg.bigo.sdk.network.lbs.NetworkConfig;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;

public class OverwallConfig implements CertProvider {
    /**
     * Raw AES key bytes taken from the platform default charset; Cipher.init in encrypt accepts
     * only 16, 24 or 32 bytes and throws InvalidKeyException for any other length.
     */
    public static final byte[] aesKey = "REPLACE_WITH_KEY".getBytes();
    public static String TAG = "OverwallConfig";
    @SerializedName("version")
    public int version;
    @SerializedName("confs")
    public List<ConfigItem> confs;
    /**
     * Global Config read by Config.getLbsConfig and Config.getDomain as the fallback; it stays
     * null until setConfig runs.
     */
    public static Config config;
    /**
     * Wraps the same object as config, so builder calls made through it change the global Config
     * directly.
     */
    public static ConfigItem configItem;

    public OverwallConfig() {
        // AppMethodBeat.i and AppMethodBeat.o bracket method bodies for Matrix tracing; every
        // early return below calls o before returning so entries and exits stay paired.
        AppMethodBeat.i(14793);
        // Starts with an empty list so serialization and callers see [] rather than null when no
        // items have been added.
        this.confs = new ArrayList();
        AppMethodBeat.o(14793);
    }

    public static Config getConfig() {
        return config;
    }

    public static ConfigItem getConfigItem() {
        return configItem;
    }

    public static void setConfig(Config newConfig) {
        AppMethodBeat.i(14794);
        config = newConfig;
        // A fresh ConfigItem each time drops any earlier filter list; its constructor builds a
        // throwaway Config that the next line replaces with newConfig.
        configItem = new ConfigItem();
        configItem.config = newConfig;
        AppMethodBeat.o(14794);
    }

    @Override
    public final String getCertificate() {
        AppMethodBeat.i(14795);
        // Gson skips static fields by default, so the output holds only version and confs, not
        // aesKey, TAG, config or configItem; null fields are left out as well.
        String value = new GsonBuilder().create().toJson(this);
        AppMethodBeat.o(14795);
        return value;
    }

    public static void encrypt(String content, OutputStream outputStream) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        AppMethodBeat.i(14796);
        try {
            // The key and cipher use the same transformation string; ECB mode needs no IV, so init
            // gets only the key.
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES/ECB/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            // PKCS5 padding rounds the output up to the next 16-byte block, e.g. 20 UTF-8 bytes
            // become 32 bytes and exactly 16 bytes also become 32.
            cipherOutputStream.write(content.getBytes("utf-8"));
            // Closing the cipher stream writes the final padded block and also closes the caller's
            // outputStream.
            cipherOutputStream.close();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt exception", e);
            AppMethodBeat.o(14796);
            return;
        }
        AppMethodBeat.o(14796);
    }

    /**
     * Gson can fill these holders despite the private no-arg constructors because it uses
     * reflection; inside this file only the ConfigItem builders create them.
     */
    static final class FcmConfig {
        @SerializedName("linkd")
        public int linkdSwitch;
        @SerializedName("lbs")
        public int lbsSwitch;

        private FcmConfig() {
        }
    }

    static class HttpLbs implements Serializable {
        /**
         * Unlike Lbs and Linkd, this switch is a String, and getHttpLbsSwitch returns it unparsed.
         */
        @SerializedName("switch")
        public String switch_;
        @SerializedName("urls")
        public String urls;
        @SerializedName("url")
        public String url;

        private HttpLbs() {
        }
    }

    static class Header implements Serializable {
        @SerializedName("host")
        public List<String> host;
        @SerializedName("path")
        public List<String> path;
        @SerializedName("ua")
        public List<String> ua;
        @SerializedName("content_type")
        public List<String> content_type;

        private Header() {
        }
    }

    static class Update implements Serializable {
        /**
         * Both defaults of 5.0 are kept when update() receives a value that is zero or negative.
         */
        @SerializedName("gap")
        public float gap = 5.0F;
        @SerializedName("delay")
        public float delay = 5.0F;

        private Update() {
        }
    }

    static class Linkd implements Serializable {
        @SerializedName("switch")
        public int switch_;
        @SerializedName("addr")
        public List<String> addr;

        private Linkd() {
        }
    }

    static class Lbs implements Serializable {
        @SerializedName("switch")
        public int switch_;
        /**
         * IPv4 addresses stored as ints; getLbsIpPortByConfig turns them into dotted strings with
         * IpUtil.intToIp when they are read.
         */
        @SerializedName("ip")
        public List<Integer> ip;
        @SerializedName("port")
        public List<Integer> port;

        private Lbs() {
        }
    }

    public static class Config implements Serializable {
        /**
         * serialVersionUID is fixed so Java serialization of Config stays compatible while fields
         * are added.
         */
        private static final long serialVersionUID = 10000L;
        @SerializedName("lbs")
        public Lbs lbs;
        @SerializedName("linkd_conf")
        public Linkd linkd;
        @SerializedName("tlsConfig")
        public TLSConfig tlsConfig;
        @SerializedName("domain")
        public DomainConfig domain;
        @SerializedName("header")
        public Header header;
        @SerializedName("fcm")
        public FcmConfig fcmConfig;
        @SerializedName("httplbs")
        public HttpLbs httplbs;
        @SerializedName("update")
        public Update update;
        @SerializedName("lbsConfig")
        public LbsConfig lbsConfig;
        @SerializedName("socks5")
        public Socks5Config socks5;

        /**
         * Overwall 需要用到的 LBS 配置，本配置无效时使用全局配置
         */
        public LbsConfig getLbsConfig() {
            // Falls back when the item's own LBS config is missing or fails isValid. Called on the
            // global config itself, it returns its own lbsConfig even if invalid, and the result
            // may still be null.
            AppMethodBeat.i(14762);
            LbsConfig result = lbsConfig;
            if ((lbsConfig == null) || (!lbsConfig.isValid())) {
                // Throws NullPointerException if setConfig was never called.
                result = OverwallConfig.getConfig().lbsConfig;
            }
            AppMethodBeat.o(14762);
            return result;
        }

        public void setLbsConfig(LbsConfig lbsConfig) {
            this.lbsConfig = lbsConfig;
        }

        public DomainConfig getDomain() {
            // Unlike getLbsConfig, this checks only for null, so an empty DomainConfig still wins
            // over the global one.
            AppMethodBeat.i(14763);
            if (this.domain != null) {
                AppMethodBeat.o(14763);
                return this.domain;
            }
            DomainConfig globalDomain = OverwallConfig.getConfig().domain;
            AppMethodBeat.o(14763);
            return globalDomain;
        }

        public void setDomain(DomainConfig domain) {
            this.domain = domain;
        }
    }

    public static final class DomainConfig {
        @SerializedName("log")
        public List<String> log;
        @SerializedName("statistics")
        public List<String> statistics;
    }

    public static final class LbsConfig {
        /**
         * LBS 域名列表
         */
        @SerializedName("hostNames")
        public List<String> hostNames;
        /**
         * 硬编码 IP 地址
         */
        @SerializedName("hardcodeIps")
        public List<String> hardcodeIps;
        @SerializedName("ipUrls")
        public List<String> ipUrls;
        /**
         * 端口号
         */
        @SerializedName("ports")
        public List<Short> ports;
        /**
         * 硬编码 IP 版本号
         **/
        @SerializedName("hardcodeIpVersion")
        public short hardcodeIpVersion = 0;
        /**
         * 备用线路列表
         **/
        @SerializedName("backupIps")
        public List<String> backupIps;
        /**
         * 备用线路列表 IP 版本号
         **/
        @SerializedName("backupIpVersion")
        public short backupIpVersion = 0;

        public final boolean isValid() {
            AppMethodBeat.i(14792);
            // Connection type read from NetworkConfig at call time; only the values 1 and 2 add a
            // hard-coded IP rule, and any other value is checked for host names only.
            final int i = NetworkConfig.sConnectType;
            // LBS 域名至少要有3个
            if (this.hostNames == null || this.hostNames.size() < 3) {
                Log.e(TAG, "NetworkConfig.lbsHostNames at least 3 items");
                AppMethodBeat.o(14792);
                return false;
            }
            // 如果是国内 && 硬编码 IP 地址 < 4 个
            if ((i == 1) && (this.hardcodeIps == null || this.hardcodeIps.size() < 4)) {
                Log.e(TAG, "NetworkConfig.hardcodedIps must be 4+ for domestic:cm,cu,ct,hk,edu");
                AppMethodBeat.o(14792);
                return false;
            }
            // 如果是：海外 && 硬编码IP地址 < 3 个
            if ((i == 2) && (this.hardcodeIps == null || this.hardcodeIps.size() < 3)) {
                Log.e(TAG, "NetworkConfig.hardcodedIps must be 3+ for international");
                AppMethodBeat.o(14792);
                return false;
            }
            AppMethodBeat.o(14792);
            return true;
        }
    }

    public static class TLSConfig implements Serializable {
        /**
         * Same fixed-version reason as in Config.
         */
        private static final long serialVersionUID = 10000L;
        @SerializedName("lbs")
        public Lbs lbs;
        @SerializedName("linkd")
        public Linkd linkd;
        @SerializedName("cert_md5")
        public String cert_md5;
        @SerializedName("cert_url")
        public List<String> cert_url;
    }

    public final static class Socks5Config {
        @SerializedName("urls")
        public List<String> urls;
    }

    public static class ConfigItem implements Serializable {
        /**
         * Defaults to an empty list; filter() replaces it with a fixed-size list backed by the
         * caller's array, so add or remove on it throws UnsupportedOperationException.
         */
        @SerializedName("filter")
        public List<String> filter;
        @SerializedName("config")
        public Config config;

        public ConfigItem() {
            AppMethodBeat.i(14764);
            this.filter = new ArrayList();
            this.config = new Config();
            AppMethodBeat.o(14764);
        }

        public ConfigItem filter(String[] filters) {
            AppMethodBeat.i(14765);
            this.filter = Arrays.asList(filters);
            AppMethodBeat.o(14765);
            return this;
        }

        public TLSConfig getTlsConfig() {
            AppMethodBeat.i(14766);
            // Creates an empty TLS section on first access, so even the read-only TLS getters
            // below add a tlsConfig object that then shows up in serialized JSON.
            if (this.config.tlsConfig == null) {
                this.config.tlsConfig = new TLSConfig();
            }
            TLSConfig tlsConfig = this.config.tlsConfig;
            AppMethodBeat.o(14766);
            return tlsConfig;
        }

        public ConfigItem certUrl(String[] certUrls) {
            AppMethodBeat.i(14767);
            getTlsConfig().cert_url = Arrays.asList(certUrls);
            AppMethodBeat.o(14767);
            return this;
        }

        public ConfigItem cert(String certMd5) {
            AppMethodBeat.i(14768);
            getTlsConfig().cert_md5 = certMd5;
            AppMethodBeat.o(14768);
            return this;
        }

        /**
         * Replaces any earlier TLS LBS entry; it is stored separately from the plain LBS set by
         * lbs().
         */
        public ConfigItem tlsLbs(int lbsSwitch, int[] ips, int[] ports) {
            AppMethodBeat.i(14769);
            getTlsConfig().lbs = new Lbs();
            ConfigItem item = commonLbs(getTlsConfig().lbs, lbsSwitch, ips, ports);
            AppMethodBeat.o(14769);
            return item;
        }

        public ConfigItem lbs(int lbsSwitch, int[] ips, int[] ports) {
            AppMethodBeat.i(14770);
            this.config.lbs = new Lbs();
            ConfigItem item = commonLbs(this.config.lbs, lbsSwitch, ips, ports);
            AppMethodBeat.o(14770);
            return item;
        }

        private ConfigItem commonLbs(Lbs lbs, int lbsSwitch, int[] ips, int[] ports) {
            AppMethodBeat.i(14771);
            // A null ips or ports array leaves that list null, and getLbsIpPortByConfig then
            // returns null for the whole entry.
            lbs.switch_ = lbsSwitch;
            int i;
            int k;
            if (ips != null) {
                // Each int is boxed into the list one by one, because Arrays.asList on an int[]
                // would give a list holding the array itself.
                lbs.ip = new ArrayList(ips.length);
                k = ips.length;
                for (i = 0; i < k; i++) {
                    lbs.ip.add(ips[i]);
                }
            }
            if (ports != null) {
                lbs.port = new ArrayList(ports.length);
                k = ports.length;
                for (i = 0; i < k; i++) {
                    lbs.port.add(ports[i]);
                }
            }
            // Returns this so builder calls chain, e.g. new
            // ConfigItem().lbs(...).linkd(...).update(...).
            AppMethodBeat.o(14771);
            return this;
        }

        public ConfigItem linkd(int linkdSwitch, String[] addrs) {
            AppMethodBeat.i(14772);
            this.config.linkd = new Linkd();
            ConfigItem item = commonLinkd(this.config.linkd, linkdSwitch, addrs);
            AppMethodBeat.o(14772);
            return item;
        }

        public ConfigItem tlsLinkd(int linkdSwitch, String[] addrs) {
            AppMethodBeat.i(14773);
            getTlsConfig().linkd = new Linkd();
            ConfigItem item = commonLinkd(getTlsConfig().linkd, linkdSwitch, addrs);
            AppMethodBeat.o(14773);
            return item;
        }

        private ConfigItem commonLinkd(Linkd linkd, int linkdSwitch, String[] addrs) {
            AppMethodBeat.i(14774);
            linkd.switch_ = linkdSwitch;
            if (addrs != null) {
                // Arrays.asList wraps the caller's array, so later writes to that array show
                // through addr.
                linkd.addr = Arrays.asList(addrs);
            }
            AppMethodBeat.o(14774);
            return this;
        }

        public ConfigItem header(String[] hosts, String[] paths, String[] uas, String[] contentTypes) {
            AppMethodBeat.i(14775);
            // Each call builds a new Header, so lists omitted here become null even if an earlier
            // call set them, and the matching pick method returns null.
            this.config.header = new Header();
            if (hosts != null) {
                this.config.header.host = Arrays.asList(hosts);
            }
            if (paths != null) {
                this.config.header.path = Arrays.asList(paths);
            }
            if (uas != null) {
                this.config.header.ua = Arrays.asList(uas);
            }
            if (contentTypes != null) {
                this.config.header.content_type = Arrays.asList(contentTypes);
            }
            AppMethodBeat.o(14775);
            return this;
        }

        public ConfigItem httpLbs(String lbsSwitch, String url, String urls) {
            AppMethodBeat.i(14776);
            this.config.httplbs = new HttpLbs();
            // Empty or null strings leave the field null, and the getHttp getters below then
            // return null for it.
            if (!TextUtils.isEmpty(lbsSwitch)) {
                this.config.httplbs.switch_ = lbsSwitch;
            }
            if (!TextUtils.isEmpty(url)) {
                this.config.httplbs.url = url;
            }
            if (!TextUtils.isEmpty(urls)) {
                this.config.httplbs.urls = urls;
            }
            AppMethodBeat.o(14776);
            return this;
        }

        public ConfigItem update(float gap, float delay) {
            AppMethodBeat.i(14777);
            this.config.update = new Update();
            // Example: update(0, 10) keeps gap at 5.0 and sets delay to 10.0.
            if (gap > 0.0F) {
                this.config.update.gap = gap;
            }
            if (delay > 0.0F) {
                this.config.update.delay = delay;
            }
            AppMethodBeat.o(14777);
            return this;
        }

        public ConfigItem fcm(int lbsSwitch, int linkdSwitch) {
            AppMethodBeat.i(14778);
            // Stores the raw ints; getFcmLbsSwitch and getFcmLinkdSwitch return them unchanged,
            // with 0 when no FCM section exists.
            this.config.fcmConfig = new FcmConfig();
            this.config.fcmConfig.lbsSwitch = lbsSwitch;
            this.config.fcmConfig.linkdSwitch = linkdSwitch;
            AppMethodBeat.o(14778);
            return this;
        }

        public String getHttpLbsSwitch() {
            String value = null;
            AppMethodBeat.i(14779);
            if (this.config.httplbs != null) {
                // An empty switch string is reported as null, the same as a missing httplbs
                // section.
                if (!TextUtils.isEmpty(this.config.httplbs.switch_)) {
                    value = this.config.httplbs.switch_;
                    AppMethodBeat.o(14779);
                    return value;
                }
            }
            AppMethodBeat.o(14779);
            return value;
        }

        public String getHttpUrl() {
            String value = null;
            AppMethodBeat.i(14780);
            if (this.config.httplbs != null) {
                if (!TextUtils.isEmpty(this.config.httplbs.url)) {
                    value = this.config.httplbs.url;
                    AppMethodBeat.o(14780);
                    return value;
                }
            }
            AppMethodBeat.o(14780);
            return value;
        }

        public String getHttpUrls() {
            String value = null;
            AppMethodBeat.i(14781);
            if ((this.config.httplbs != null) && (!TextUtils.isEmpty(this.config.httplbs.urls))) {
                value = this.config.httplbs.urls;
                AppMethodBeat.o(14781);
                return value;
            }
            AppMethodBeat.o(14781);
            return value;
        }

        public boolean getLbsSwitch() {
            // Only a positive switch counts as on; zero, negative or a missing section give false.
            return (this.config.lbs != null) && (this.config.lbs.switch_ > 0);
        }

        public boolean getTLSLbsSwitch() {
            AppMethodBeat.i(14782);
            // Goes through getTlsConfig, so this check creates an empty TLS section if none
            // exists.
            boolean bool = (getTlsConfig().lbs != null) && (getTlsConfig().lbs.switch_ > 0);
            AppMethodBeat.o(14782);
            return bool;
        }

        public Pair<List<String>, List<Integer>> getTLSLbsIpPort() {
            AppMethodBeat.i(14783);
            // Returns null unless the TLS LBS entry has both IP and port lists.
            Pair<List<String>, List<Integer>> ipPort = getLbsIpPortByConfig(getTlsConfig().lbs);
            AppMethodBeat.o(14783);
            return ipPort;
        }

        public int getTLSLinkdSwitch() {
            AppMethodBeat.i(14784);
            int i;
            // Returns the raw switch value, not a boolean as getTLSLbsSwitch does; 0 means no TLS
            // linkd section.
            if (getTlsConfig().linkd != null) {
                i = getTlsConfig().linkd.switch_;
                AppMethodBeat.o(14784);
                return i;
            }
            i = 0;
            AppMethodBeat.o(14784);
            return i;
        }

        public List<String> getTLSLinkdAddrs() {
            AppMethodBeat.i(14785);
            List<String> addrs;
            if (getTlsConfig().linkd != null) {
                // May be null even when the section exists, if tlsLinkd was given a null address
                // array.
                addrs = getTlsConfig().linkd.addr;
                AppMethodBeat.o(14785);
                return addrs;
            }
            addrs = null;
            AppMethodBeat.o(14785);
            return addrs;
        }

        public Pair<List<String>, List<Integer>> getLbsIpPort() {
            AppMethodBeat.i(14786);
            Pair<List<String>, List<Integer>> ipPort = getLbsIpPortByConfig(this.config.lbs);
            AppMethodBeat.o(14786);
            return ipPort;
        }

        /**
         * Builds new lists, so callers can change the returned Pair without touching the config.
         * The two lists are not matched by index and may differ in length, e.g. ips {a, b} with
         * ports {80} gives two addresses and one port.
         */
        private Pair<List<String>, List<Integer>> getLbsIpPortByConfig(Lbs lbs) {
            AppMethodBeat.i(14787);
            if ((lbs == null) || (lbs.ip == null) || (lbs.port == null)) {
                AppMethodBeat.o(14787);
                return null;
            }
            List<String> ips = new ArrayList<>(lbs.ip.size());
            for (Integer ip : lbs.ip) {
                // Unboxing here throws NullPointerException if Gson read a null element into the
                // ip list.
                ips.add(IpUtil.intToIp(ip.intValue()));
            }
            List<Integer> ports = new ArrayList<>(lbs.port.size());
            ports.addAll(lbs.port);
            Pair<List<String>, List<Integer>> ipPort = new Pair<>(ips, ports);
            AppMethodBeat.o(14787);
            return ipPort;
        }

        public int getFcmLbsSwitch() {
            if (this.config.fcmConfig != null) {
                return this.config.fcmConfig.lbsSwitch;
            }
            return 0;
        }

        public int getFcmLinkdSwitch() {
            if (this.config.fcmConfig != null) {
                return this.config.fcmConfig.linkdSwitch;
            }
            return 0;
        }

        /**
         * Returns the raw switch value unlike getLbsSwitch; 0 means the linkd section is absent.
         */
        public int getLinkdSwitch() {
            if (this.config.linkd != null) {
                return this.config.linkd.switch_;
            }
            return 0;
        }

        public List<String> getLinkdAddrs() {
            if (this.config.linkd != null) {
                return this.config.linkd.addr;
            }
            return null;
        }

        public String pickHeaderHost() {
            String value = null;
            AppMethodBeat.i(14788);
            if ((this.config.header != null) && (this.config.header.host != null) && (this.config.header.host.size() > 0)) {
                // Picks one host uniformly at random on every call, so repeated requests can get
                // different hosts; a new Random is made per call.
                value = this.config.header.host.get(new Random().nextInt(this.config.header.host.size()));
                AppMethodBeat.o(14788);
                return value;
            }
            AppMethodBeat.o(14788);
            return value;
        }

        public String pickHeaderPath() {
            String value = null;
            AppMethodBeat.i(14789);
            if ((this.config.header != null) && (this.config.header.path != null) && (this.config.header.path.size() > 0)) {
                // Same random pick as pickHeaderHost; null when the path list is absent or empty.
                value = this.config.header.path.get(new Random().nextInt(this.config.header.path.size()));
                AppMethodBeat.o(14789);
                return value;
            }
            AppMethodBeat.o(14789);
            return value;
        }

        public String pickHeaderUA() {
            String value = null;
            AppMethodBeat.i(14790);
            if ((this.config.header != null) && (this.config.header.ua != null) && (this.config.header.ua.size() > 0)) {
                // Same random pick; null when no user-agent list is set.
                value = this.config.header.ua.get(new Random().nextInt(this.config.header.ua.size()));
                AppMethodBeat.o(14790);
                return value;
            }
            AppMethodBeat.o(14790);
            return value;
        }

        public String pickHeaderContentType() {
            String value = null;
            AppMethodBeat.i(14791);
            if ((this.config.header != null) && (this.config.header.content_type != null) && (this.config.header.content_type.size() > 0)) {
                // Same random pick; null when no content-type list is set.
                value = this.config.header.content_type.get(new Random().nextInt(this.config.header.content_type.size()));
                AppMethodBeat.o(14791);
                return value;
            }
            AppMethodBeat.o(14791);
            return value;
        }

        public float getUpdateDelay() {
            if (this.config.update != null) {
                return this.config.update.delay;
            }
            // Returns 0 when no update section exists, not the 5.0 default an Update object
            // carries.
            return 0.0F;
        }

        public float getUpdateGap() {
            if (this.config.update != null) {
                return this.config.update.gap;
            }
            // Same rule as getUpdateDelay: 0 when absent, otherwise the stored gap, 5.0 unless
            // update() set a positive value.
            return 0.0F;
        }
    }
}
