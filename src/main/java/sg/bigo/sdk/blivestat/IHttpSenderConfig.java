/*
 * Adds HTTP-specific settings to the shared sender settings. These are report and backup URLs per
 * type, a backup host, a request limit, a user agent, an external DNS, and whether sending may
 * continue in the background.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.sdk.blivestat.config.IDnsConfig;

public interface IHttpSenderConfig extends ISenderConfig {
    void checkAndDelaySend();

    void setBackupHost(String host);

    void setCanSendInBackground(boolean canSend);

    void setExternDns(IDnsConfig dnsConfig);

    void setMaxRequests(int maxRequests);

    void setReportUrl(int type, String url);

    void setReportUrl(int type, String url, String backupUrl);

    void setUserAgent(String userAgent);
}
