package sg.bigo.cupid.servicenetwork.http2

/**
 * Replaces the hosts of the app's URLs with the backup domains the server hands out.
 */
interface HttpHostReplacer {
    /** Takes up the backup domains kept from the last day. */
    fun init()

    /** Keeps the server's backup domains (the JSON of the domain-replace config). */
    fun setDomain(backupDomainJson: String?)

    /** The URL with its host replaced by its backup domain, or as it was. */
    fun replaceHost(url: String?): String?
}
