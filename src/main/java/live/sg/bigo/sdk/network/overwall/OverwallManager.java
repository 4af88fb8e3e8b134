package live.sg.bigo.sdk.network.overwall;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.channel.ChannelManager;
import live.sg.bigo.sdk.network.overwall.b.ProbeRequest;
import live.sg.bigo.sdk.network.overwall.b.ProbeResponse;
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.sdk.network.tcp.SocketFdUtil;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

/**
 * The anti-blocking ("overwall") strategy: which disguised transport the lbs and linkd links take
 * (plain, the HTTP-framed channel or TLS) and to which addresses. The config comes from the lbs
 * login reply (applyConfig) and is kept AES-encrypted in a file; the config item whose filter
 * names the current network applies, else the first without a filter, else none (plain links).
 * The TLS certificate comes from the server on request and is kept the same way.
 */
public final class OverwallManager {
    private static final String CONFIG_FILE = "overwall_config";
    private static final String CERT_FILE = "overwall_cert";

    /** Switched on by the app for the transports the build carries. */
    public static boolean tlsEnabled = false;
    public static boolean channelEnabled = false;

    public OverwallConfig currentConfig;
    public String configSource = CONFIG_FILE;
    public CertConfig certConfig;
    private OverwallConfig.ConfigItem activeItem;

    public interface ValueGetter<T> {
        T get();
    }

    public enum UpdateFrom {
        LBS,
        LINKD,
        FILE
    }

    /** The transport chosen (0 plain, 1 HTTP-framed channel, 2 TLS) and its "ip:port;port" addresses. */
    public static final class OverwallResult {
        private final int mode;
        private final List<String> addresses;

        OverwallResult(int mode, List<String> addresses) {
            this.mode = mode;
            this.addresses = addresses;
        }

        public int getMode() {
            return mode;
        }

        public List<String> getAddresses() {
            return addresses;
        }

        /** How a link of this strategy disguises itself. */
        public LinkdTcpAddrEntity.Faker getFaker() {
            return mode == 2 ? LinkdTcpAddrEntity.Faker.TLS : mode == 1 ? LinkdTcpAddrEntity.Faker.HTTP : LinkdTcpAddrEntity.Faker.NONE;
        }
    }

    public static final class CertConfig implements CertProvider {
        public String certMd5;
        public String certificate;
        public transient boolean updated;

        @Override
        public String getCertificate() {
            return new Gson().toJson(this);
        }
    }

    /** TLS for linkd: built in, the socket fd reachable, and switched on by the config. */
    public static final class TlsLinkdGetter implements ValueGetter<Boolean> {
        final OverwallManager manager;

        public TlsLinkdGetter(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public Boolean get() {
            return OverwallManager.tlsEnabled && SocketFdUtil.isSupported() && this.manager.getConfig().getTLSLinkdSwitch() > 0;
        }
    }

    public static final class AvailableGetter implements ValueGetter<Boolean> {
        final OverwallManager manager;

        public AvailableGetter(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public Boolean get() {
            return OverwallManager.isAvailable();
        }
    }

    /** Stores the certificate the server sent, when its md5 differs from the one held. */
    static class CertCallback extends RequestCallback<ProbeResponse> {
        final OverwallManager manager;

        CertCallback(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public void onResponse(ProbeResponse probeResponse) {
            if (probeResponse == null || probeResponse.name == null) {
                return;
            }
            if (this.manager.certConfig == null) {
                this.manager.certConfig = new OverwallManager.CertConfig();
            }
            TraceLog.i("OverwallManager", "response cert, mCertCofnig.certMd5:" + this.manager.certConfig.certMd5 + " response.md5: " + probeResponse.name + " response.certificate: " + probeResponse.message);
            // Only replace and persist the certificate when its md5 changed
            if (this.manager.certConfig.certMd5 == null || !this.manager.certConfig.certMd5.equals(probeResponse.name)) {
                this.manager.certConfig.certificate = probeResponse.message;
                this.manager.certConfig.certMd5 = probeResponse.name;
                this.manager.certConfig.updated = true;
                this.manager.saveCertConfig();
            }
        }

        @Override
        public void onTimeout() {
        }
    }

    public static final class LbsChannelGetter implements ValueGetter<Boolean> {
        final OverwallManager manager;

        public LbsChannelGetter(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public Boolean get() {
            return OverwallManager.channelEnabled && this.manager.getConfig().getLbsSwitch();
        }
    }

    public static final class TlsLbsGetter implements ValueGetter<Boolean> {
        final OverwallManager manager;

        public TlsLbsGetter(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public Boolean get() {
            return OverwallManager.tlsEnabled && SocketFdUtil.isSupported() && this.manager.getConfig().getTLSLbsSwitch();
        }
    }

    public static final class FcmLbsGetter implements ValueGetter<Boolean> {
        final OverwallManager manager;

        public FcmLbsGetter(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public Boolean get() {
            return this.manager.getConfig().getFcmLbsSwitch() == 1 && ChannelManager.InstanceHolder.getInstance().enabled;
        }
    }

    public static final class LinkdChannelGetter implements ValueGetter<Boolean> {
        final OverwallManager manager;

        public LinkdChannelGetter(OverwallManager overwallManager) {
            this.manager = overwallManager;
        }

        @Override
        public Boolean get() {
            return OverwallManager.channelEnabled && this.manager.getConfig().getLinkdSwitch() > 0;
        }
    }

    private static final class InstanceHolder {
        private static final OverwallManager instance = new OverwallManager();
    }

    private OverwallManager() {
        currentConfig = loadConfig(configSource);
        Pair<CertConfig, String> cert = OverwallCrypto.loadCert(context(), CERT_FILE, CertConfig.class);
        certConfig = cert == null ? null : cert.first;
        refresh();
    }

    public static OverwallManager getInstance() {
        return InstanceHolder.instance;
    }

    private static Context context() {
        return AppContext.getApplicationContext();
    }

    /** A config is held and one of the disguised transports is built in. */
    public static boolean isAvailable() {
        return (tlsEnabled || channelEnabled) && getInstance().currentConfig != null;
    }

    /** The config item for the current network; an empty one (every switch off) when none applies. */
    public OverwallConfig.ConfigItem getConfig() {
        OverwallConfig.ConfigItem item = activeItem;
        return item != null ? item : new OverwallConfig.ConfigItem();
    }

    public OverwallConfig loadConfig(String source) {
        Pair<OverwallConfig, String> loaded = OverwallCrypto.loadCert(context(), source, OverwallConfig.class);
        return loaded == null ? null : loaded.first;
    }

    /** Picks the config item that applies to the network in use now. */
    public synchronized void refresh() {
        OverwallConfig config = currentConfig;
        OverwallConfig.ConfigItem picked = null;
        if (config != null && config.confs != null) {
            String networkKey = IpUtil.getNetworkKey(context());
            for (OverwallConfig.ConfigItem item : config.confs) {
                if (item == null || item.config == null) {
                    continue;
                }
                if (item.filter == null || item.filter.isEmpty()) {
                    if (picked == null) {
                        picked = item;
                    }
                } else if (item.filter.contains(networkKey)) {
                    picked = item;
                    break;
                }
            }
        }
        activeItem = picked;
    }

    /** Takes a newer config (by version) from its JSON form and stores it; false when it is not newer or not readable. */
    public synchronized boolean applyConfig(String json) {
        OverwallConfig config;
        try {
            config = new Gson().fromJson(json, OverwallConfig.class);
        } catch (RuntimeException e) {
            TraceLog.e("OverwallManager", "applyConfig bad json", e);
            return false;
        }
        if (config == null || (currentConfig != null && config.version <= currentConfig.version)) {
            return false;
        }
        currentConfig = config;
        OverwallCrypto.storeCert(context(), configSource, config);
        return true;
    }

    public void onConfigUpdated(UpdateFrom from) {
        TraceLog.i("OverwallManager", "config updated from " + from);
        refresh();
        if (certConfig == null && getConfig().getTlsConfig() != null && getConfig().getTlsConfig().cert_md5 != null) {
            fetchCert();
        }
    }

    public void onForegroundChanged() {
        refresh();
    }

    /** The TLS server refused our certificate: drop it and ask for the current one. */
    public void onCertInvalid() {
        certConfig = null;
        fetchCert();
    }

    void saveCertConfig() {
        if (certConfig != null) {
            OverwallCrypto.storeCert(context(), CERT_FILE, certConfig);
        }
    }

    private void fetchCert() {
        ProbeRequest request = new ProbeRequest();
        request.token = certConfig == null ? "" : certConfig.certMd5;
        ProtoSourceHelper.getInstance().ensureSend(request, new CertCallback(this), null);
    }

    /**
     * Chooses the transport: TLS when tls says so, else the channel when channel says so, and
     * neither while overwall is unavailable. forLbs takes the lbs addresses instead of linkd's.
     */
    public OverwallResult nextStrategy(ValueGetter<Boolean> channel, ValueGetter<Boolean> tls, ValueGetter<Boolean> available, boolean forLbs) {
        if (!Boolean.TRUE.equals(OverwallCrypto.tryGet(available, () -> Boolean.FALSE))) {
            return new OverwallResult(0, null);
        }
        OverwallConfig.ConfigItem item = getConfig();
        if (Boolean.TRUE.equals(OverwallCrypto.tryGet(tls, () -> Boolean.FALSE))) {
            return new OverwallResult(2, forLbs ? joinIpPorts(item.getTLSLbsIpPort()) : item.getTLSLinkdAddrs());
        }
        if (Boolean.TRUE.equals(OverwallCrypto.tryGet(channel, () -> Boolean.FALSE))) {
            return new OverwallResult(1, forLbs ? joinIpPorts(item.getLbsIpPort()) : item.getLinkdAddrs());
        }
        return new OverwallResult(0, null);
    }

    private static List<String> joinIpPorts(Pair<List<String>, List<Integer>> ipPorts) {
        if (ipPorts == null) {
            return null;
        }
        StringBuilder ports = new StringBuilder();
        for (Integer port : ipPorts.second) {
            ports.append(ports.length() == 0 ? "" : ";").append(port);
        }
        List<String> result = new ArrayList<>();
        for (String ip : ipPorts.first) {
            result.add(ip + ":" + ports);
        }
        return result;
    }
}
