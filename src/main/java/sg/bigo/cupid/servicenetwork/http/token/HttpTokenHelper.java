/*
 * Supplies the HTTP layer with a cookie token and keeps it current. getToken returns the cached
 * cookie only while it is valid; otherwise it returns "". fetchToken requests a new cookie over
 * the proto channel. It stores the reply in both HttpTokenCache memory and the persisted store,
 * then reports a result code to the caller. Being a long-connection listener, the singleton also
 * fetches on its own when the connection reports status 2 and the cached token is not valid.
 */
package sg.bigo.cupid.servicenetwork.http.token;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Date;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.listener.LinkdConnListener;

import sg.bigo.bigohttp.Callback;
import sg.bigo.bigohttp.token.ITokenHelper;
import sg.bigo.bigohttp.token.TokenResponse;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHttpsCookieReq;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHttpsCookieRes;

/**
 * 1.长连接连上后若令牌无效则自动拉取令牌，存入Token缓存
 * 2.提供主动拉取令牌的方法。
 */
public final class HttpTokenHelper implements LinkdConnListener, ITokenHelper {
    private static HttpTokenHelper instance;

    private static HttpTokenCache tokenCache;

    static {
        AppMethodBeat.i(47499);
        instance = new HttpTokenHelper();
        tokenCache = new HttpTokenCache();
        AppMethodBeat.o(47499);
    }

    public static HttpTokenHelper getInstance() {
        return instance;
    }

    /**
     * Runs during class initialisation, so the first use of the class also subscribes it to
     * connection status changes.
     */
    private HttpTokenHelper() {
        AppMethodBeat.i(47494);
        YYGlobals.getLinkdReceiver().addListener(this);
        AppMethodBeat.o(47494);
    }

    @Override // ITokenHelper
    public final String getToken() {
        AppMethodBeat.i(47495);
        HttpTokenCache.Token token = tokenCache.getToken();
        if (!isValid(token)) {
            AppMethodBeat.o(47495);
            return "";
        }
        String cookie = token.cookie;
        AppMethodBeat.o(47495);
        return cookie;
    }

    /**
     * A token is valid only if all three hold: the cookie is non-empty, the current time in
     * milliseconds is before expireAt, and its uid equals the current uid. A token saved under
     * another account is therefore rejected after a switch.
     */
    private static boolean isValid(HttpTokenCache.Token token) {
        AppMethodBeat.i(47496);
        long now = new Date().getTime();
        if (token == null || TextUtils.isEmpty(token.cookie)) {
            AppMethodBeat.o(47496);
            return false;
        }
        if (now < token.expireAt && ProtoConfig.getUid() == (long) token.uid) {
            AppMethodBeat.o(47496);
            return true;
        }
        AppMethodBeat.o(47496);
        return false;
    }

    @Override // ITokenHelper
    public final void fetchToken(final Callback<TokenResponse> cupidCallback) {
        AppMethodBeat.i(47497);
        GetHttpsCookieReq GetHttpsCookieReq = new GetHttpsCookieReq();
        new StringBuilder("fetch token req:").append(GetHttpsCookieReq);
        // Captured at send time, so the saved token is bound to the uid that asked, even if the
        // uid changes before the reply.
        final long uid = ProtoConfig.getUid();
        if (!ProtoSourceHelper.getInstance().send(GetHttpsCookieReq, new RequestCallback<GetHttpsCookieRes>() {
            @Override
            public void onResponse(GetHttpsCookieRes response) {
                AppMethodBeat.i(47491);
                new StringBuilder("fetch token res:").append(response.toString());
                String cookies = response.cookies;
                long now = new Date().getTime();
                // during is in seconds. For example, during 3600 with now 1,000,000 gives expireAt
                // 3,601,000.
                long expiredAt = (((long) response.during) * 1000) + now;
                HttpTokenCache.Token token = new HttpTokenCache.Token(cookies, expiredAt, uid);
                // 保存
                HttpTokenCache cache = tokenCache;
                // Assigns the cache field directly instead of going through loadToken. Since
                // loadToken only fills a null field, this value is kept.
                cache.token = new HttpTokenCache.Token(token.cookie, token.expireAt, token.uid);
                String encoded = HttpTokenCache.encodeToken(cache.token);
                // Writes to the same store and key that HttpTokenCache.loadToken reads; both the
                // name and the key must stay in step.
                Context context = AppContext.getApplicationContext();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    context.getSharedPreferences("https_token", Context.MODE_PRIVATE).edit().putString("token", encoded).apply();
                } else {
                    MMKVSharedPreferences.mmkvWithID("https_token").edit().putString("token", encoded).apply();
                }
                new StringBuilder("save token:").append(token).append(", encode:").append(encoded);
                // 接口通知
                if (cupidCallback != null) {
                    // An empty cookie is still saved but reported with code 1102. isValid will
                    // reject the saved token.
                    if (TextUtils.isEmpty(response.cookies)) {
                        cupidCallback.onFinish(new TokenResponse(response.cookies, 1102));
                        AppMethodBeat.o(47491);
                        return;
                    }
                    cupidCallback.onFinish(new TokenResponse(response.cookies, 0));
                }
                AppMethodBeat.o(47491);
            }

            @Override
            public void onTimeout() {
                AppMethodBeat.i(47492);
                if (cupidCallback != null) {
                    // Timeout is reported as code 1100 with an empty cookie.
                    cupidCallback.onFinish(new TokenResponse("", 1100));
                }
                AppMethodBeat.o(47492);
            }
        }) && cupidCallback != null) {
            cupidCallback.onFinish(new TokenResponse("", 1101));
        }
        AppMethodBeat.o(47497);
    }

    @Override
    public final void onLinkdConnCookieChanged(int id, byte[] cookie) {
    }

    @Override
    public final void onLinkdConnStat(int stat) {
        AppMethodBeat.i(47498);
        // Fetches only for status value 2, and only when the cached token fails isValid. It passes
        // no callback, so the result is just cached.
        if (!isValid(tokenCache.getToken()) && stat == 2) {
            fetchToken(null);
        }
        AppMethodBeat.o(47498);
    }
}
