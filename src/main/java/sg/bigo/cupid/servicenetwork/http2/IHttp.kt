package sg.bigo.cupid.servicenetwork.http2

import sg.bigo.framework.http.HttpConfigProvider

/**
 * The app's HTTP: the profile the HTTP client is built with, and the DNS cache kept with the server.
 */
interface IHttp {
    /** Starts keeping the DNS cache once the service is bound and the long connection is up. */
    fun initDnsCache()

    /** The client's settings, environment and event handler. */
    fun httpProfile(): HttpConfigProvider
}
