/*
 * Turns an HTTP reply from the LBS server into updated link, URL and proxy lists on a
 * BaseLbsLinkManager. A 200 reply with a body is decoded as UTF-8 and parsed to JSON through the
 * manager. Then three lists are read in turn: "ip_list" as socket addresses, "url_list" as
 * strings, and "proxy_list" as socket addresses. Each list is handed to the manager only if it
 * passes its own checks. Afterwards the shared addresses list is passed back through
 * notifyAddressesChanged, but only if a new IP list has not cleared it.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.opensdk.rtm.internal.http.HttpFetcher;

/**
 * Handles the LBS server response, which lists link addresses, URLs and proxies.
 */
final class LbsHttpResponseCallback implements HttpFetcher.ResponseCallback {

    final BaseLbsLinkManager manager;
    final List addresses;

    LbsHttpResponseCallback(BaseLbsLinkManager manager, List addresses) {
        this.manager = manager;
        this.addresses = addresses;
    }

    @Override
    public final void onResult(int statusCode, byte[] body) {
        AppMethodBeat.i(28605);
        JSONObject json;
        // Any other status, or a null or empty body, skips all parsing and goes straight to the
        // final notification.
        if (statusCode == 200 && body != null && body.length > 0) {
            String responseStr = new String(body, Charset.forName("UTF-8"));
            json = BaseLbsLinkManager.parseResponse(manager, responseStr.trim());
            if (json != null) {
                short ipVersion;
                JSONArray ipList = json.optJSONArray("ip_list");
                if (ipList != null) {
                    ArrayList addrList = new ArrayList();
                    for (int i = 0; i < ipList.length(); i++) {
                        JSONObject addrObj = ipList.optJSONObject(i);
                        String ip = addrObj.optString("ip");
                        int port = addrObj.optInt("port");
                        try {
                            // getByName may do a name lookup for a hostname. An entry it cannot
                            // resolve is logged and skipped, so the list keeps only the entries
                            // that resolved.
                            InetAddress inetAddr = InetAddress.getByName(ip);
                            addrList.add(new InetSocketAddress(inetAddr, port));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // An empty result leaves the manager's IP list unchanged. Clearing the
                    // caller's list after an update means the notification at the end will not
                    // fire.
                    if (!addrList.isEmpty()) {
                        BaseLbsLinkManager.updateIpList(manager, addrList);
                        this.addresses.clear();
                    }
                }

                // optInt returns 0 when the key is missing, and the cast keeps only the low 16
                // bits. The same local is reused for the proxy version below.
                ipVersion = (short) json.optInt("url_version");
                JSONArray urlList = json.optJSONArray("url_list");
                if (urlList != null) {
                    ArrayList urls = new ArrayList();
                    for (int i = 0; i < urlList.length(); i++) {
                        String url = urlList.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            urls.add(url);
                        }
                    }
                    // The whole list is dropped unless it has 1 to 30 non-empty entries. For
                    // example, 31 valid URLs update nothing. Unlike the proxy list, the URL
                    // version is not checked.
                    if (!urls.isEmpty() && urls.size() <= 30) {
                        BaseLbsLinkManager.updateUrlList(manager, ipVersion, urls);
                    }
                }

                ipVersion = (short) json.optInt("proxy_version");
                JSONArray proxyList = json.optJSONArray("proxy_list");
                if (proxyList != null) {
                    ArrayList proxies = new ArrayList();
                    for (int i = 0; i < proxyList.length(); i++) {
                        JSONObject proxyObj = proxyList.optJSONObject(i);
                        String ip = proxyObj.optString("ip");
                        int port = proxyObj.optInt("port");
                        try {
                            InetAddress inetAddr = InetAddress.getByName(ip);
                            proxies.add(new InetSocketAddress(inetAddr, port));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // A missing or zero "proxy_version" reads as 0, so a proxy list without a
                    // positive version is ignored.
                    if (ipVersion > 0 && !proxies.isEmpty()) {
                        BaseLbsLinkManager.updateProxyList(manager, ipVersion, proxies);
                    }
                }
            }
        }

        if (!this.addresses.isEmpty()) {
            BaseLbsLinkManager.notifyAddressesChanged(manager, this.addresses);
        }

        AppMethodBeat.o(28605);
    }
}
