/*
 * Supplies the HTTP framework with its configuration. initDnsCache registers the DNS cache
 * callbacks. httpProfile returns a provider that builds DNS, environment and event-reporting
 * objects and reports itself as always enabled.
 */
package sg.bigo.cupid.servicenetwork.http

import sg.bigo.cupid.servicenetwork.http.dns.DnsCacheHelper
import sg.bigo.cupid.servicenetwork.http2.IHttp
import sg.bigo.framework.http.HttpConfigProvider
import sg.bigo.framework.http2.HttpStatReporter

/**
 * Provides the http profile and initializes the DNS cache.
 */
class HttpImpl : IHttp {
    override fun initDnsCache() {
        DnsCacheHelper.registerCallbacks()
    }

    override fun httpProfile(): HttpConfigProvider {
        // A new anonymous provider is created on each call, and each getter builds a new instance.
        return object : HttpConfigProvider {
            override fun getDnsSettings(): sg.bigo.framework.http2.HttpClientConfig {
                return HttpClientConfig()
            }

            override fun getEnvironment(): sg.bigo.framework.http2.HttpConfigProvider {
                return HttpNetworkConfig()
            }

            override fun getEventHandler(): HttpStatReporter {
                return NetworkEventListener()
            }

            override fun isEnabled(): Boolean {
                return true
            }

        }
    }


}
