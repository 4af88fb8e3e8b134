/*
 * Adds a token header to each request and retries on HTTP 401. On the first pass a non-empty
 * cached token from ITokenHelper is used; otherwise, and on every retry, a token is fetched
 * through a lazily built AsynToSyn wrapper, and the fetch and its success are noted on the current
 * HttpStat. A failed fetch skips sending on that pass but still counts toward the attempt limit.
 */
package sg.bigo.bigohttp.token;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.stat.HttpStat;
import sg.bigo.bigohttp.stat.HttpStatManager;
import sg.bigo.bigohttp.utils.AsynToSyn;

public final class TokenInterceptor implements Interceptor {
    private AsynToSyn<TokenResponse, IOException> tokenCall;
    /**
     * Given to AsynToSyn as its fallback value; its code 1103 is not 0, so isSuccess() treats it
     * as a failure.
     */
    private TokenResponse fallbackResult;
    private TokenResponse lastResult;
    private ITokenHelper tokenHelper;

    public TokenInterceptor(ITokenHelper tokenHelper) {
        AppMethodBeat.i(10245);
        this.tokenCall = null;
        this.fallbackResult = new TokenResponse("", 1103);
        this.lastResult = null;
        this.tokenHelper = tokenHelper;
        AppMethodBeat.o(10245);
    }

    public final Response intercept(Interceptor.Chain chain) throws IOException {
        int i;
        AppMethodBeat.i(10246);
        Request.Builder builder = chain.request().newBuilder();
        Response response = null;
        int i2 = 0;
        // a retry always fetches a fresh token; at most four attempts in total
        while (true) {
            // i is 1 on any pass after the first, which forces a fetch instead of using the cached
            // token.
            i = i2 != 0 ? 1 : 0;
            Request request = chain.request();
            int i3 = 1;
            // With no helper, no header is set and the request goes out as it is, still retried on
            // 401.
            if (this.tokenHelper != null) {
                String token = this.tokenHelper.getToken();
                if (i == 0 && !TextUtils.isEmpty(token)) {
                    builder.header("bigo-cookie", token);
                } else {
                    HttpStat current;
                    HttpLogger.debug("HttpTokenInterceptor", "req token:" + request);
                    // Built once and reused, with a 30000 ms limit passed to AsynToSyn.
                    if (this.tokenCall == null) {
                        this.tokenCall = new AsynToSyn<>(new TokenFetchCall(this.tokenHelper), this.fallbackResult, 30000L);
                    }
                    HttpStatManager instance = HttpStatManager.getInstance();
                    current = instance.getCurrent();
                    if (current != null) {
                        HttpLogger.info(instance.tag, "mark->onUpdateToken->statType:" + current.statType);
                        current.hasUpdateToken = true;
                    }
                    TokenResponse result = this.tokenCall.get();
                    this.lastResult = result;
                    HttpLogger.debug("HttpTokenInterceptor", "req token res:" + result);
                    if (result.isSuccess()) {
                        instance = HttpStatManager.getInstance();
                        current = instance.getCurrent();
                        if (current != null) {
                            HttpLogger.info(instance.tag, "mark->onUpdateTokenResponse->statType:" + current.statType);
                            current.hasTokenResponse = true;
                        }
                    } else {
                        HttpLogger.error("HttpTokenInterceptor", "req token fail:" + result);
                    }
                    if (!result.isSuccess()) {
                        HttpLogger.error("HttpTokenInterceptor", "req http token fail:" + result.code);
                        // i3 = 0 means this pass sends nothing; an earlier response, if any, is
                        // kept.
                        i3 = 0;
                    } else {
                        builder.header("bigo-cookie", result.token == null ? "" : result.token);
                    }
                }
            }
            if (i3 == 0) {
                i = i2 + 1;
            } else {
                // Closes the previous 401 response before replacing it, so its resources are
                // released.
                if (!(response == null || response.body() == null)) {
                    response.close();
                }
                response = chain.proceed(builder.build());
                i = i2 + 1;
            }
            // Example with a server that always answers 401: each of passes 1 to 4 sends once, and
            // after the fourth i is 4, so the last 401 is returned.
            if (response != null && response.code() != 401) {
                AppMethodBeat.o(10246);
                return response;
            } else if (i > 3) {
                // Reached only when every fetch failed: one final send goes out with whatever
                // headers the builder holds.
                if (response == null) {
                    response = chain.proceed(builder.build());
                }
                if (response.code() == 401) {
                    HttpLogger.error("HttpTokenInterceptor", "token invalid, retry 3 times");
                }
                AppMethodBeat.o(10246);
                return response;
            } else {
                i2 = i;
            }
        }
    }
}
