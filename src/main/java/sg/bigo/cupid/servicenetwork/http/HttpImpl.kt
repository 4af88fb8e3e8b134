package sg.bigo.cupid.servicenetwork.http

import sg.bigo.cupid.servicenetwork.http.dns.DnsCacheHelper
import sg.bigo.cupid.servicenetwork.http2.IHttp
import sg.bigo.framework.service.http.HttpProfile
import sg.bigo.framework.service.http.impl.IBigoHttpServiceConfig
import sg.bigo.framework.service.http.impl.IHttpServiceCallback
import sg.bigo.framework.service.http.impl.IHttpServiceConfig

/**
 * Provides the http profile and initializes the DNS cache.
 */
class HttpImpl : IHttp {
    override fun initDnsCache() {
        DnsCacheHelper.registerCallbacks()
    }

    override fun httpProfile(): HttpProfile {
        // Each call builds a new profile, and each getter returns a new config or callback object.
        return object : HttpProfile {
            override fun getHttpManagerConfig(): IHttpServiceConfig {
                return HttpServiceConfig()
            }

            override fun getBigoHttpServiceConfig(): IBigoHttpServiceConfig {
                return BigoHttpServiceConfig()
            }

            override fun getHttpServiceCallback(): IHttpServiceCallback {
                return HttpServiceCallback()
            }

            /**
             * Always reports a release build, whatever the actual build type.
             */
            override fun isReleaseVer(): Boolean {
                return true
            }

        }
    }


}
