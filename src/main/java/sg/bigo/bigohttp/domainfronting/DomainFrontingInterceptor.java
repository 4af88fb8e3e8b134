package sg.bigo.bigohttp.domainfronting;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;

public final class DomainFrontingInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        ClientConfig config = GlobalConfig.getConfig();
        if (request.url() == null || config == null) {
            return chain.proceed(request);
        }

        IDomainFrontingSwitcher domainFrontingSwitcher = config.domainFrontingSwitcher;
        if (domainFrontingSwitcher == null) {
            return chain.proceed(request);
        }

        String url = request.url().toString();
        String originHost = request.url().host();

        Map<String, Pair<String, String>> domainFrontingHostMap = domainFrontingSwitcher.getDomainFrontingHostMap();
        // Only non-http URLs are rewritten, and only when the switcher supplies a map.
        if (url.startsWith("http://") || domainFrontingHostMap == null) {
            return chain.proceed(request);
        }

        String cutUrl;
        if (url.startsWith("http://")) {
            cutUrl = url.substring(7);
        } else if (url.startsWith("https://")) {
            cutUrl = url.substring(8);
        } else {
            cutUrl = url;
        }

        for (Map.Entry<String, Pair<String, String>> entry : domainFrontingHostMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }

            if (cutUrl.startsWith(entry.getKey())) {
                Pair<String, String> pair = entry.getValue();
                if (pair == null || TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
                    continue;
                }

                // replaceFirst reads originHost as a regular expression and swaps its first match
                // for pair.first.
                String newUrl = url.replaceFirst(originHost, pair.first);
                Request newRequest = request.newBuilder()
                        .url(newUrl)
                        .header("Host", pair.second).build();
                DomainFrontingHosts.notifyFrontingHappened(newUrl, url, pair.second);

                return chain.proceed(newRequest);
            }
        }
        return chain.proceed(request);
    }
}
