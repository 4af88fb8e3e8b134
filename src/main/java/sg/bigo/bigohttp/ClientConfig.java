/*
 * Holds every setting and helper the HTTP layer reads through GlobalConfig; all fields default to
 * null except tag and fallbackEnabled. The private constructor leaves ClientConfigBuilder as the
 * only way to make one. Its setters fill the config in place, and build() attaches the application
 * context and returns that same instance, so builder calls made after build() still change it.
 */
package sg.bigo.bigohttp;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.dns.DNSFetcher;
import sg.bigo.bigohttp.dns.DnsEventListener;
import sg.bigo.bigohttp.dns.IDnsConfig;
import sg.bigo.bigohttp.domainfronting.DomainFrontingEventListener;
import sg.bigo.bigohttp.domainfronting.IDomainFrontingSwitcher;
import sg.bigo.bigohttp.helper.IBigoHashHelper;
import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.helper.ISchemeChangeHelper;
import sg.bigo.bigohttp.helper.ISignHelper;
import sg.bigo.bigohttp.hostreplace.HostReplaceEventListener;
import sg.bigo.bigohttp.hostreplace.IHostSwitcher;
import sg.bigo.bigohttp.linkd.LinkdChannel;
import sg.bigo.bigohttp.stat.IReportHttpStat;
import sg.bigo.bigohttp.token.ITokenHelper;

public final class ClientConfig {
    Context context = null;
    /**
     * Used by buildClient as the client name when RequestOptions gives none.
     */
    public String tag = "BigoHttpClient";
    /**
     * Read through GlobalConfig.isFallbackEnabled; when false, buildClient also adds
     * NetworkLogInterceptor.
     */
    public boolean fallbackEnabled = true;
    /**
     * This helper, signHelper and bigoHashHelper are passed to CommonFieldsInterceptor only for
     * requests whose matching option is on, and as null otherwise.
     */
    ICommonFieldsHelper commonFieldsHelper = null;
    /**
     * A non-null tokenHelper adds TokenInterceptor for requests with useToken, and keeps
     * RetryInterceptor out of those requests.
     */
    public ITokenHelper tokenHelper = null;
    ISignHelper signHelper = null;
    IBigoHashHelper bigoHashHelper = null;
    public IHostSwitcher hostSwitcher = null;
    public HostReplaceEventListener hostReplaceListener = null;
    public IDnsConfig dnsConfig = null;
    public DNSFetcher dnsFetcher = null;
    public DnsEventListener dnsListener = null;
    public ISchemeChangeHelper schemeChangeHelper = null;
    /**
     * A non-null reporter makes init() set up stat tracking and lets buildClient add the stat
     * interceptors.
     */
    public IReportHttpStat statReporter = null;
    public LinkdChannel linkdChannel = null;
    public IDomainFrontingSwitcher domainFrontingSwitcher = null;
    public DomainFrontingEventListener domainFrontingListener = null;

    private ClientConfig() {}

    public static final class ClientConfigBuilder {
        public ClientConfig config;

        public ClientConfigBuilder() {
            AppMethodBeat.i(10121);
            this.config = new ClientConfig();
            AppMethodBeat.o(10121);
        }

        public final ClientConfig build(Context context) {
            AppMethodBeat.i(10122);
            // Keeping only the application context means the config never holds on to an Activity;
            // a null context throws here.
            this.config.context = context.getApplicationContext();
            ClientConfig obj2 = this.config;
            AppMethodBeat.o(10122);
            return obj2;
        }

        public final ClientConfigBuilder setCommonFieldsHelper(ICommonFieldsHelper iCommonFieldsHelper) {
            this.config.commonFieldsHelper = iCommonFieldsHelper;
            return this;
        }

        public final ClientConfigBuilder setSignHelper(ISignHelper iSignHelper) {
            this.config.signHelper = iSignHelper;
            return this;
        }

        public final ClientConfigBuilder setBigoHashHelper(IBigoHashHelper iBigoHashHelper) {
            this.config.bigoHashHelper = iBigoHashHelper;
            return this;
        }

        public final ClientConfigBuilder setHostSwitcher(IHostSwitcher iHostSwitcher, HostReplaceEventListener hostReplaceEventListener) {
            this.config.hostSwitcher = iHostSwitcher;
            this.config.hostReplaceListener = hostReplaceEventListener;
            return this;
        }

        public final ClientConfigBuilder setDnsConfig(IDnsConfig iDnsConfig, DnsEventListener dnsEventListener) {
            AppMethodBeat.i(10123);
            this.config.dnsConfig = iDnsConfig;
            this.config.dnsListener = dnsEventListener;
            // The fetcher is taken once, at set time. Passing null clears dnsConfig and the
            // listener but leaves any earlier dnsFetcher in place.
            if (iDnsConfig != null) {
                this.config.dnsFetcher = iDnsConfig.fetcher();
            }
            AppMethodBeat.o(10123);
            return this;
        }

        public final ClientConfigBuilder setDomainFrontingSwitcher(IDomainFrontingSwitcher iDomainFrontingSwitcher, DomainFrontingEventListener domainFrontingEventListener) {
            this.config.domainFrontingSwitcher = iDomainFrontingSwitcher;
            this.config.domainFrontingListener = domainFrontingEventListener;
            return this;
        }
    }
}
